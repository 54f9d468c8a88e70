/*
 * Static helpers for formatting and parsing dates with patterns the caller supplies, converting dp
 * to pixels, and producing a time-based random number.
 */
package com.selvatia.selvatia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Helper {

    public static String getCurrentDate(String formatType) {
        Calendar c = Calendar.getInstance();
        // Uses the device's default locale, unlike customizedDate, which fixes Locale.US.
        SimpleDateFormat df = new SimpleDateFormat(formatType);
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    public static Calendar convertToCalendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    /**
     * Returns null when the text does not match formatType, so callers must check the result
     * before using it.
     */
    public static Date parseDate(String date, String formatType) {
        SimpleDateFormat df = new SimpleDateFormat(formatType);
        Date dateObj = null;
        try {
            dateObj = df.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return dateObj;
    }

    public static String getFormattedDate(Calendar cal, String formatType) {
        SimpleDateFormat df = new SimpleDateFormat(formatType);
        String formattedDate = df.format(cal.getTime());

        return formattedDate;
    }

    /**
     * Mutates the caller's Calendar before formatting. Month is zero-based as in Calendar.MONTH,
     * so 0 is January.
     */
    public static String customizedDate(String formatType, Calendar cal, int year, int month, int date) {

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, date);

        SimpleDateFormat sdf = new SimpleDateFormat(formatType, Locale.US);
        return sdf.format(cal.getTime());
    }

    public static long currentTimeMills() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static int toPixels(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 10 dp at a density of 2.625 gives 26.25 and returns 26.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Returns the current epoch milliseconds plus 10000 plus a random offset from 0 to 89999, so
     * the result lies between now+10000 and now+99999.
     */
    public static long generateRandomPassword() {

        int min = 10000, max = 90000;
        Date now = new Date();
        Random random = new SecureRandom();
        int offset = random.nextInt(max);
        return (now.getTime() + offset + min);
    }
}
