package app.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities to reformat, compare and describe dates
 */
public class DateUtils {

    /**
     * Converts the given date in format "yyyy-MM-dd" to the US date format.
     * 
     * @param date Date to be reformatted
     * @return Reformatted date
     */
    public static String toUsDate(String date) {
        // Returns "MM/dd/yyyy" text, or null when the input is null, empty or unparseable.
        return reformatDate(date, "yyyy-MM-dd", "MM/dd/yyyy");
    }

    /**
     * Simple helper to reformat a date.
     * 
     * @param date Date to reformat
     * @param oldFormat Current format of the date
     * @param newFormat New format of the date
     * @return Reformatted date
     */
    public static String reformatDate(String date, String oldFormat, String newFormat) {
        // Any null or empty argument returns null. Parse failures print a stack trace and also
        // return null.
        if (date != null && oldFormat != null && newFormat != null
                && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(oldFormat)
                && !TextUtils.isEmpty(newFormat)) {
            SimpleDateFormat format = new SimpleDateFormat(oldFormat);
            try {
                // parse the date in the old format
                Date oldDate = format.parse(date);

                // format it with the new format
                format.applyPattern(newFormat);
                return format.format(oldDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Compares two dates
     * 
     * @param dateToCompare Date that may be after the other date
     * @param dateTarget The date to compare with
     * @return true if dateToCompare is after the date dateTarget, or false otherwise
     */
    public static boolean isAfter(String dateToCompare, String dateTarget) {
        // Both strings are parsed with the default time zone. Equal dates, missing input or
        // unparseable input return false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (dateToCompare != null && !TextUtils.isEmpty(dateToCompare) && dateTarget != null
                && !TextUtils.isEmpty(dateTarget)) {
            try {
                Date dateB = format.parse(dateToCompare);
                Date dateA = format.parse(dateTarget);
                if (dateB.compareTo(dateA) > 0) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Describes a number of seconds that is behind the current time.
     * 
     * @param secondsAgo Total seconds in the past
     * @return {@link String} describing the number of seconds
     */
    public static String describeSecondsAgo(int secondsAgo) {
        Calendar now = Calendar.getInstance();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.SECOND, secondsAgo * -1);

        long diffInSeconds = (now.getTimeInMillis() - past.getTimeInMillis()) / 1000;
        String timeUnit;
        int multiplier = 1;
        if (diffInSeconds < 0) {
            multiplier = -1;
        }
        diffInSeconds = Math.abs(diffInSeconds);
        // Buckets use fixed lengths: a week is 604800 s, a month 31 days (2678400 s) and a year
        // 365 days. The week bucket tops out at 4, since 2678399 / 604800 is 4.43. Division
        // truncates, e.g. 90000 s gives "1 day".
        if (diffInSeconds < 60) {
            timeUnit = " second";
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else if (diffInSeconds < 3600) {
            timeUnit = " minute";
            diffInSeconds /= 60;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else if (diffInSeconds < 86400) {
            timeUnit = " hour";
            diffInSeconds /= 3600;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else if (diffInSeconds < 604800) {
            timeUnit = " day";
            diffInSeconds /= 86400;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else if (diffInSeconds < 2678400) {
            timeUnit = " week";
            diffInSeconds /= 604800;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else if (diffInSeconds < 31536000) {
            timeUnit = " month";
            diffInSeconds /= 2678400;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        } else {
            timeUnit = " year";
            diffInSeconds /= 31536000;
            diffInSeconds *= multiplier;
            if (diffInSeconds != 1) {
                timeUnit += "s";
            }
        }
        // " ago" is appended even for negative counts.
        return String.format(Locale.getDefault(), "%d%s", diffInSeconds, timeUnit + " ago");
    }
    
    /**
     * Shared by every call. describeUtcTimeAgo sets it to UTC before each parse.
     */
    private static SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static Date lastParsedDate = new Date();
    
    /**
     * Parses a date in UTC format and describes it as human readable information, e.g.
     * 10 minutes ago.
     * 
     * @param utcDate Date to parse in UTC and describe
     * @return {@link String} describing the date
     */
    public static String describeUtcTimeAgo(String utcDate) {
        // Null or empty input returns "" without parsing. Unparseable input also returns "".
        if (utcDate == null || utcDate.isEmpty()) return "";
        
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Assigned only when parsing succeeds, so a failure leaves the previous value.
            lastParsedDate = utcFormatter.parse(utcDate);
            
            long currentTime = new Date().getTime();
            long parsedTime = lastParsedDate.getTime();
            // A date in the future gives a negative count through the same buckets as
            // describeSecondsAgo.
            long diffInSeconds = (currentTime - parsedTime) / 1000;
            String timeUnit;
            int multiplier = 1;
            if (diffInSeconds < 0) {
                multiplier = -1;
            }
            diffInSeconds = Math.abs(diffInSeconds);
            if (diffInSeconds < 60) {
                timeUnit = " second";
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else if (diffInSeconds < 3600) {
                timeUnit = " minute";
                diffInSeconds /= 60;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else if (diffInSeconds < 86400) {
                timeUnit = " hour";
                diffInSeconds /= 3600;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else if (diffInSeconds < 604800) {
                timeUnit = " day";
                diffInSeconds /= 86400;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else if (diffInSeconds < 2678400) {
                timeUnit = " week";
                diffInSeconds /= 604800;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else if (diffInSeconds < 31536000) {
                timeUnit = " month";
                diffInSeconds /= 2678400;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            } else {
                timeUnit = " year";
                diffInSeconds /= 31536000;
                diffInSeconds *= multiplier;
                if (diffInSeconds != 1) {
                    timeUnit += "s";
                }
            }
            return String.format(Locale.getDefault(), "%d%s", diffInSeconds, timeUnit + " ago");
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
