/*
 * Formats and parses timestamps with two shared SimpleDateFormat instances, one fixed to UTC and
 * one to the default time zone captured at class load, and builds epoch milliseconds from calendar
 * fields. Every public method is synchronized because the shared formatters and the lazily created
 * Calendar must not be used by two threads at once.
 */
package app.log;

import com.jalvibex.library.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String TAG = "s";

    private static final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.UK);
    private static final DateFormat localFormat = new SimpleDateFormat("MM-ddHH:mm:ss.SSS", Locale.UK);

    private static Calendar calendar;

    static {
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localFormat.setTimeZone(TimeZone.getDefault());
    }

    public synchronized static String formatUtc(long timestamp) {
        return utcFormat.format(new Date(timestamp)) + "Z";
    }

    public synchronized static String formatLocal(long timestamp) {
        return localFormat.format(new Date(timestamp));
    }

    /**
     * Returns 0 for null, empty, "null" in any case, or unparsable text; the trailing Z from
     * formatUtc is ignored because DateFormat.parse stops after the pattern.
     */
    public synchronized static long parseUtc(String timestamp) {
        long result = 0;

        if (!StringUtils.isNullOrEmpty(timestamp)) {
            if (!"null".equalsIgnoreCase(timestamp)) {
                try {

                    Date date = utcFormat.parse(timestamp);
                    result = date.getTime();

                } catch (ParseException error) {
                    Logger.error(TAG, "Failed to parse string: " + timestamp, error);
                }
            }
        }

        return result;
    }

    public synchronized static long toMillis(int year, int month, int day, int hours, int minutes, int seconds, int millis) {
        if (calendar == null) { // initialize on demand
            calendar = Calendar.getInstance();
        }

        // Clearing drops fields left by the previous call; the result is in the default time zone,
        // with millis added afterwards.
        calendar.clear();
        // please note that month must be 0 based
        calendar.set(year, month, day, hours, minutes, seconds);

        return calendar.getTimeInMillis() + millis;
    }
}
