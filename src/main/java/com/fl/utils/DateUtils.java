package com.fl.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The hours and minutes of date, as {hours, minutes}.
     */
    public static String[] dateToStringNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new String[]{String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), String.valueOf(calendar.get(Calendar.MINUTE))};
    }
}
