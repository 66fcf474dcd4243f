package com.norsadex;

import android.net.Uri;

/**
 * One saved alarm; the seven days run from index 0, Sunday, to 6, Saturday.
 */
public class AlarmEntry {
    public long id = -1;
    public String name;
    public int hour;
    public int minute;
    public boolean weekly;
    public Uri tone;
    public boolean enabled;
    private final boolean[] days = new boolean[7];

    /**
     * day runs from 0, Sunday, to 6; any other index throws ArrayIndexOutOfBoundsException.
     */
    public boolean isDayEnabled(int day) {
        return days[day];
    }

    /**
     * Same 0 to 6 range; every day starts off.
     */
    public void setDayEnabled(int day, boolean enabled) {
        days[day] = enabled;
    }
}
