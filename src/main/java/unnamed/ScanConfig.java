/*
 * Immutable holder of scan settings: an enabled flag, interval, version, count and a package list.
 * Its toString gives a short form with single-letter field labels.
 */
package unnamed;

import java.util.Arrays;

public class ScanConfig {
    public static final String[] EMPTY_STRINGS = new String[0];

    public final boolean enabled;

    public final long interval;

    public final String[] packages;

    public final long version;

    public final int count;

    public ScanConfig(boolean enabled, long interval, long version, int count, String[] packages) {
        this.enabled = enabled;
        this.interval = interval;
        this.version = version;
        this.count = count;
        // The packages field holds the array returned by StringArrays.copyOf, not the argument
        // itself.
        this.packages = StringArrays.copyOf(packages);
    }

    @Override
    public String toString() {
        return "SC{e=" + this.enabled + ", i=" + this.interval + ", v=" + this.version + ", c=" + this.count + ", ps=" + Arrays.toString(this.packages) + '}';
    }
}
