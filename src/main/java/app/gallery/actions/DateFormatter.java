package app.gallery.actions;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Per-task date helper: builds the day and month keys the photo lists are grouped by, and reads
 * EXIF date strings. One instance is made per loading task and used on that task's thread.
 */
public class DateFormatter {

    /**
     * SimpleDateFormat is not thread-safe, hence one instance per task and thread.
     */
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat exifFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
    private final SimpleDateFormat exifZoneFormat = zoneFormat();
    private final SimpleDateFormat exifMillisFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss.SSS", Locale.US);

    @SuppressWarnings("deprecation")
    public DateFormatter(Context context) {
        Locale locale;
        // The English setting overrides the device locale.
        if (SettingsStore.getInstance().isUseEnglish()) {
            locale = Locale.ENGLISH;
        } else if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // getBestDateTimePattern puts the skeleton's fields in the locale's own order and
        // punctuation.
        dayFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "yMMMdEEE"), locale);
        monthFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "yMMMM"), locale);
        // Non-lenient, so month 13 or hour 25 is rejected instead of rolling over into a later
        // date.
        exifFormat.setLenient(false);
        exifZoneFormat.setLenient(false);
        exifMillisFormat.setLenient(false);
    }

    /** The day of the timestamp as shown above a day's photos (for example "Fri, Jan 5, 2024"). */
    public String formatDay(long timeMillis) {
        return dayFormat.format(new Date(timeMillis));
    }

    /** The month of the timestamp as shown above a month's photos (for example "January 2024"). */
    public String formatMonth(long timeMillis) {
        return monthFormat.format(new Date(timeMillis));
    }

    /**
     * Reads an EXIF date ("2024:01:05 13:45:10") in the device's time zone; null when the text is
     * not such a date.
     */
    public Date parse(String text) {
        return parse(exifFormat, text);
    }

    /**
     * Reads a long EXIF date that carries a zone offset ("2024:01:05 13:45:10+08:00") or
     * milliseconds ("2024:01:05 13:45:10.250"); null when it is neither.
     */
    public Date parseFull(String text) {
        Date date = parse(exifZoneFormat, text);
        return date != null ? date : parse(exifMillisFormat, text);
    }

    /** "+08:00" offsets: pattern letter X where the platform has it (API 24), ZZZZZ before that. */
    private static SimpleDateFormat zoneFormat() {
        try {
            // Older releases throw IllegalArgumentException for pattern letter X.
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ssXXX", Locale.US);
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ssZZZZZ", Locale.US);
        }
    }

    private static Date parse(SimpleDateFormat format, String text) {
        if (text == null) {
            return null;
        }
        try {
            // parse(String) only needs a matching start, so trailing text passes. "2024:01:05
            // 13:45:10+08:00" is therefore also accepted by the plain format.
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
