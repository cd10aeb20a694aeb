package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.dormeto.atrium.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatHelper {

    /**
     * DateFormat is not synchronized, so these shared instances must not be used from several
     * threads at once.
     */
    private final static DateFormat dateFormat = DateFormat.getDateInstance();

    private final static DateFormat shortDateFormat = new SimpleDateFormat("MMM d");

    private final static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    private final static DateFormat dateTimeFormat = new SimpleDateFormat("HH:mm, d MMMMM yyyy");

    private static char datePunctuation;

    private static String yesterdayText;

    private static String lessThanMinuteText;

    private static String minutesAgoFormat;

    private static String hourAgoText;

    private static String hours4AgoFormat;

    private static String hours5AgoFormat;

    public static void init(Context context) {}

    /**
     * Must run before the format methods, or their text fields are still null.
     */
    public static void loadStrings(Resources res) {
        yesterdayText = res.getString(R.string.yesterday);
        lessThanMinuteText = res.getString(R.string.less_than_minute_ago);
        minutesAgoFormat = res.getString(R.string.minutes_ago);
        hourAgoText = res.getString(R.string.hour_ago);
        hours4AgoFormat = res.getString(R.string.hour4_ago);
        hours5AgoFormat = res.getString(R.string.hour5_ago);

        final String formattedDate = shortDateFormat.format(new Date());
        // The date is formatted in the default locale. If the second character is a digit, the
        // string must have a third character, or charAt throws and loading stops here.
        if (Character.isDigit(formattedDate.charAt(1))) {
            datePunctuation = formattedDate.charAt(2);
        }
        else {
            datePunctuation = formattedDate.charAt(1);
        }
    }

    /**
     * Uses atTimeMillis as reference and formats given timeMillis
     * by whether it was posted in the day of reference or in other day
     * than reference
     *
     * @param timeMillis Time stamp to be formatted
     * @return Formatted string
     */
    public static String formatDateOrTime(long timeMillis, long atTimeMillis) {

        // Any Throwable leaves the result as "".
        String posted = "";
        try {

            final Date now = new Date(atTimeMillis);
            final Date commentDate = new Date(timeMillis);

            //if difference of time is less than 24 hours, we show only the time
            if (commentDate.getYear() < now.getYear()) {
                // Date getters use the default time zone. Any earlier calendar year gets the full
                // date.
                posted = dateFormat.format(commentDate);
            }
            else if (now.getTime() - commentDate.getTime() < 86400000 && commentDate.getDate() == now.getDate()) {
                // Same day of month and under 24 h (86,400,000 ms) apart shows the time only.
                posted = timeFormat.format(commentDate);
            }
            else if (commentDate.getDate() == new Date(atTimeMillis - 86400000).getDate()) {
                // getDate() is the day of month only, so it is compared with the day of month a
                // day before the reference; on the 1st that is the last day of the month before.
                final long upperBound = 172800000; // 2 days
                //otherwise we add 'yesterday' if date is on the previous day and less than 48 hours ago
                if (now.getTime() - commentDate.getTime() < upperBound) {
                    posted = yesterdayText;
                }
                else {
                    posted = shortDateFormat.format(commentDate);
                }
            }
            else {
                posted = shortDateFormat.format(commentDate);
            }
        }
        catch (Throwable ignored) {}

        return posted;
    }

    public static String formatRelativeTime(long timeMillis, long atTimeMillis) {

        String description = "";
        // Any Throwable leaves the result as "".
        try {
            final Date now = new Date(atTimeMillis);
            final Date commentDate = new Date(timeMillis);
            long duration = atTimeMillis - timeMillis;
            long limit = 60000;

            // Also covers negative durations, i.e. timestamps later than atTimeMillis.
            if (duration <= limit) {
                description = lessThanMinuteText;
            }
            else if (duration < 3600000) {
                // Minutes are truncated: 150,000 ms gives 2.
                description = String.format(minutesAgoFormat, duration / 60000);
            }
            else if (commentDate.getDate() == now.getDate() && duration < 172800000) {
                // Truncated hours: 7,200,000 ms gives 2. Exactly 1 uses its own text, 2 to 4 the
                // first format, 5 and up the second.
                final int durationInHours = (int) (duration / 3600000);
                if (durationInHours == 1) {
                    description = hourAgoText;
                }
                else {
                    description = String.format(durationInHours < 5 ? hours4AgoFormat : hours5AgoFormat, durationInHours);
                }
            }
            else if (commentDate.getYear() == now.getYear()) {
                description = shortDateFormat.format(commentDate);
            }
            else {
                description = dateFormat.format(commentDate);
            }
        }
        catch (Throwable ignored) {}

        return description;
    }

    public static String formatDateTime(long timeMillis) {
        // 24-hour time, then the full month name and a four-digit year.
        return dateTimeFormat.format(new Date(timeMillis));
    }
}
