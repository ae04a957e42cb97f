package com.taldario.loadingpage.battery;

/** One item of the work the page shows, and how long it takes. */
public class TimedItem {
    private final String name;
    private final long duration;

    public TimedItem(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    /**
     * Milliseconds. BatteryResultActivity waits this long before the next step.
     */
    public long getDuration() {
        return duration;
    }
}
