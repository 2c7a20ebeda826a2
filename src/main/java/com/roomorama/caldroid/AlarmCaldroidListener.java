/*
 * Turns Caldroid's month-change callback into one that also carries the day count, so subclasses
 * implement only the three-argument form.
 */
package com.roomorama.caldroid;

import hirondelle.date4j.DateTime;

/**
 * CaldroidListener whose month change also hands on the number of days of the new month.
 */
public abstract class AlarmCaldroidListener extends CaldroidListener {

    /**
     * @param month   1..12
     * @param dateCnt number of days in that month
     */
    public abstract void onChangeMonth(int month, int year, int dateCnt);

    @Override
    public void onChangeMonth(int month, int year) {
        // Example: month 2, year 2024 gives 29 days.
        onChangeMonth(month, year, new DateTime(year, month, 1, 0, 0, 0, 0).getNumDaysInMonth());
    }
}
