package org.welmero;

/**
 * Neptune internal resource.
 */
public final class R {
    public static final class string {
        public static final int neptune_empty = 0x7f08039e;
    }
}
