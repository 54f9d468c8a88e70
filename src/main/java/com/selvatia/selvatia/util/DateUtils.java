/*
 * Turns a time-of-day string into a Date for today and checks whether that moment has not yet
 * passed.
 */
package com.selvatia.selvatia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public Date makeDate(String timeToEnd) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // If parsing fails, this current moment is returned instead of the requested time.
        Date date = new Date();
        try {
            // Parse the time of day and move it onto today's date
            date = sdf.parse(timeToEnd);
            // Date.setYear counts from 1900, hence the subtraction. The parsed Date starts on the
            // epoch day in the default time zone, so all three date parts must be replaced.
            date.setYear(c.get(Calendar.YEAR) - 1900);
            date.setMonth(c.get(Calendar.MONTH));
            date.setDate(c.get(Calendar.DAY_OF_MONTH));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public boolean isBettingTimeRemaining(Date maxTime) {
        boolean isRemaining;
        Date currentTime = new Date();
        // The end moment itself still counts as remaining; a null maxTime throws.
        isRemaining = maxTime.getTime() >= currentTime.getTime();
        return isRemaining;
    }
}
