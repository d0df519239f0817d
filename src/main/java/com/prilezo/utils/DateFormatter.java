package com.prilezo.utils;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Formats the server's dates (yyyy-MM-dd) for display.
 */
public class DateFormatter {

    public static String getDD_MM_YY_Date(String date) {
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd/MM/yy", Locale.ENGLISH));
    }

    public static String getMMM_DD_YYYY_Date(String date) {
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH));
    }

    /**
     * Whole months and the days left over from currentDate to expireDate: [0] days, [1] months.
     * Both are "0" once expireDate has passed.
     */
    public static String[] getMonthsAndDays(String expireDate, String currentDate) {
        Period period = Period.between(LocalDate.parse(currentDate), LocalDate.parse(expireDate));
        if (period.isNegative()) {
            return new String[]{"0", "0"};
        }
        return new String[]{String.valueOf(period.getDays()), String.valueOf(period.toTotalMonths())};
    }
}
