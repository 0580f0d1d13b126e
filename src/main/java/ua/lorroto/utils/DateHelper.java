package ua.lorroto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateHelper {

    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_PATTERN = "dd.MM.yyyy";

    /**
     * Seconds, then an optional fraction of any length (milliseconds are kept) and an optional "Z".
     */
    private static final Pattern UTC_DATE = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d{1,3})\\d*)?Z?");

    /**
     * Reads a server UTC date such as "2016-03-01T10:15:30", "2016-03-01T10:15:30.5Z". Returns null
     * for null or any other text.
     */
    public static Date getDateFromUtc(String utcDate) {
        if (utcDate == null) {
            return null;
        }
        Matcher matcher = UTC_DATE.matcher(utcDate.trim());
        if (!matcher.matches()) {
            return null;
        }
        try {
            Date date = getUtcFormat().parse(matcher.group(1));
            String fraction = matcher.group(2);
            long millis = fraction == null ? 0 : Long.parseLong((fraction + "00").substring(0, 3));
            return new Date(date.getTime() + millis);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date in UTC to the second, in the form getDateFromUtc reads. Null for null.
     */
    public static String getUtcDate(Date date) {
        return date == null ? null : getUtcFormat().format(date);
    }

    /**
     * Local day as "dd.MM.yyyy"; "" for null.
     */
    public static String getFormattedDate(Date date) {
        return getFormattedDate(date, DATE_PATTERN);
    }

    /**
     * Local time in the given SimpleDateFormat pattern; "" for null.
     */
    public static String getFormattedDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date shown on the transaction filter's period fields.
     */
    public static String getFormatedDateFilter(Date date) {
        return getFormattedDate(date, DATE_PATTERN);
    }

    private static SimpleDateFormat getUtcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }
}
