/*
 * Converts date strings between SimpleDateFormat patterns and formats the current time, always
 * with the Korean locale; text is parsed into a Date, then formatted with the target pattern.
 */
package com.pelnono.android.library.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CoreDateUtils {

    public static String getDateFrom(String fromPattern, String toPattern, String dateStr) {
        Date fromDate = fromString(fromPattern, dateStr);

        String newDateStr = "";

        // A string that does not match fromPattern is logged and gives "" instead of an exception.
        if (fromDate != null) {
            newDateStr = fromDate(toPattern, fromDate);
        }

        return newDateStr;
    }

    public static String translate(String fromPattern, String toPattern, String fromDate){
        String toDate = "";

        try {
            Date date = fromString(fromPattern, fromDate);
            // If parsing failed, date is null and formatting throws; the catch turns that into "".
            toDate = fromDate(toPattern, date);
        }catch (Exception e){
            e.printStackTrace();
        }



        return toDate;
    }

    private static String fromDate(String patten, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(patten, Locale.KOREA);
        // Text fields such as month or weekday names follow Locale.KOREA; the Calendar round trip
        // keeps the same instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String dateStr = format.format(calendar.getTime());

        return dateStr;
    }

    private static Date fromString(String patten, String dateStr) {
        SimpleDateFormat input = null;
        Date date = null;

        try {
            input = new SimpleDateFormat(patten, Locale.KOREA);
            date = input.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getToday(String patten) {
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(patten, Locale.KOREA);
        // Uses the current time in the device's default time zone.
        String date = dateFormat.format(new Date());
        return date;
    }
}
