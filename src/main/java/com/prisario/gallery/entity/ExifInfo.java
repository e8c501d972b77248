/*
 * Reads one image's EXIF tags once in parse and keeps them as ready-to-show values, so the getters
 * never touch the file again. parse fills the fields in order, and an exception partway through
 * keeps what was already set and leaves the rest at their defaults. The static helpers build the
 * camera, lens and exposure texts, and trim values. Location and date take a Context because their
 * text comes from app resources and the user's date and time settings.
 */
package com.prisario.gallery.entity;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.resources.R;

/**
 * EXIF fields of one image for the label/details screen: title, camera, software, lens, GPS
 * position, original date and exposure. Missing fields read as null (the title as empty).
 */
public class ExifInfo {
    private String title = "";
    private String cameraModel;
    private String software;
    private String lens;
    private double[] latLong;
    private Date date;
    private String exposure;

    /**
     * Instances come only from parse.
     */
    private ExifInfo() {
    }

    /** Reads the EXIF block of the file at {@code path}; an unreadable file gives empty fields. */
    public static ExifInfo parse(String path) {
        ExifInfo info = new ExifInfo();
        // A null or empty path returns at once: the title is "" and every other field is null.
        if (TextUtils.isEmpty(path)) {
            return info;
        }
        try {
            ExifInterface in = new ExifInterface(path);
            String description = in.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            // The title is trimmed, and a missing tag leaves it as "" rather than null.
            info.title = description == null ? "" : description.trim();
            info.cameraModel = joinMakeModel(in.getAttribute(ExifInterface.TAG_MAKE), in.getAttribute(ExifInterface.TAG_MODEL));
            info.software = emptyToNull(in.getAttribute(ExifInterface.TAG_SOFTWARE));
            info.lens = joinMakeModel(in.getAttribute("LensMake"), in.getAttribute("LensModel"));
            float[] position = new float[2];
            // getLatLong fills position with latitude then longitude, and returns false when there
            // are no GPS tags, which leaves latLong null.
            if (in.getLatLong(position)) {
                info.latLong = new double[]{position[0], position[1]};
            }
            String dateValue = in.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            // The general date tag is the fallback when the original-capture date is missing or
            // empty.
            if (TextUtils.isEmpty(dateValue)) {
                dateValue = in.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (!TextUtils.isEmpty(dateValue)) {
                try {
                    // The pattern matches EXIF's colon-separated date form, and Locale.US keeps
                    // the parsing independent of the device locale; a parse failure leaves date
                    // null.
                    info.date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateValue);
                } catch (ParseException ignored) {
                    info.date = null;
                }
            }
            StringBuilder builder = new StringBuilder();
            // A missing tag reads as the default 0, so each part is added only when positive; for
            // example, f-number 2.0 and focal length 26 with no exposure or ISO give "f/2, 26 mm".
            double exposureTime = in.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            if (exposureTime > 0) {
                builder.append(formatExposure(exposureTime)).append(" s");
            }
            double fNumber = in.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            if (fNumber > 0) {
                appendPart(builder, "f/" + trimNumber(fNumber));
            }
            String iso = in.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (!TextUtils.isEmpty(iso)) {
                appendPart(builder, "ISO " + iso);
            }
            double focal = in.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            if (focal > 0) {
                appendPart(builder, trimNumber(focal) + " mm");
            }
            // With no parts found, the field is null rather than an empty string.
            info.exposure = builder.length() == 0 ? null : builder.toString();
        } catch (Exception ignored) {
            // an unreadable file has no EXIF fields
        }
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public String getSoftware() {
        return software;
    }

    public String getLens() {
        return lens;
    }

    /** GPS position as "latitude, longitude", or null when the file has none. */
    public String getLocation(Context context) {
        if (latLong == null) {
            return null;
        }
        // The resource format string receives latitude and longitude as two doubles.
        return context.getString(R.string.data_exif_location, latLong[0], latLong[1]);
    }

    /** Original date and time in the user's date and time format, or null. */
    public String getDateText(Context context) {
        if (date == null) {
            return null;
        }
        // Date and time are formatted separately and joined by one space.
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /** Exposure summary such as "1/125 s, f/1.8, ISO 100, 4.2 mm", or null. */
    public String getExposure() {
        return exposure;
    }

    static String joinMakeModel(String make, String model) {
        make = emptyToNull(make);
        model = emptyToNull(model);
        if (make == null) {
            return model;
        }
        // A model that already starts with the make (ignoring case) is used alone: "Canon" with
        // "Canon EOS R" gives "Canon EOS R", and "Sony" with "ILCE-7" gives "Sony ILCE-7".
        if (model == null || model.toLowerCase(Locale.ROOT).startsWith(make.toLowerCase(Locale.ROOT))) {
            return model == null ? make : model;
        }
        return make + " " + model;
    }

    /** 0.008 becomes "1/125"; one second or more stays a decimal such as "2". */
    static String formatExposure(double seconds) {
        if (seconds >= 1) {
            return trimNumber(seconds);
        }
        // Below one second the reciprocal is rounded, so 0.0166 becomes "1/60"; callers pass only
        // positive values, so there is no division by zero.
        return "1/" + Math.round(1 / seconds);
    }

    static String trimNumber(double value) {
        // Whole values print with no decimals, so 2.0 gives "2"; other values keep one decimal
        // with a dot, so 1.8 gives "1.8".
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    private static void appendPart(StringBuilder builder, String part) {
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(part);
    }

    private static String emptyToNull(String value) {
        // Blank strings become null and others are trimmed, so callers only need a null check.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
