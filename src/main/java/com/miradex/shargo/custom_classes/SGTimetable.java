/*
 * Holds a date and the start and end SGHour of its schedulable hours. All three are set in the
 * constructor and never replaced, though the Calendar is kept by reference.
 */
package com.miradex.shargo.custom_classes;

import java.util.Calendar;

/**
 * The hours of one day in which deliveries can be scheduled.
 */
public class SGTimetable {

    private Calendar date;
    private SGHour startHour;
    private SGHour endHour;

    public SGTimetable(Calendar date, SGHour startHour, SGHour endHour) {
        this.date = date;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public Calendar getDate() {
        return date;
    }

    public SGHour getStartHour() {
        return startHour;
    }

    public SGHour getEndHour() {
        return endHour;
    }
}
