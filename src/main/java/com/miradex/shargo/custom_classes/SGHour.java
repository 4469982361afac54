package com.miradex.shargo.custom_classes;

/**
 * A time of day, hour 0-23 and minute 0-59.
 */
public class SGHour {

    private int hour;
    private int minute;

    public SGHour(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
