// Stand-in for the utility library's bit-flag helper.
package org.uma.utils;

public class UMaFlagUtils {
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
