package com.prisario.gallery.entity;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import app.resources.R;

/**
 * EXIF fields of one image for the details screen: title, camera model, aperture, ISO, exposure
 * time, flash and GPS position. A field the file does not carry reads as null (the title as
 * empty); a file that cannot be read gives an object with every field missing.
 */
public class ImageExif {
    private String title = "";
    private String model;
    private String aperture;
    private String iso;
    private String exposureTime;
    /**
     * -1 marks "no flash tag". Real EXIF flash values are never negative, so getFlashMode can test
     * flash < 0.
     */
    private int flash = -1;
    private double[] latLong;

    private ImageExif() {
    }

    /** Reads the EXIF block of the file at {@code path}. */
    public static ImageExif fromPath(String path) {
        ImageExif exif = new ImageExif();
        if (TextUtils.isEmpty(path)) {
            return exif;
        }
        // Any exception ends reading. Fields filled before the failure keep their values, so an
        // object can be partly filled.
        try {
            ExifInterface in = new ExifInterface(path);
            String description = in.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            // A missing description becomes "", so the title is never null.
            exif.title = description == null ? "" : description.trim();
            exif.model = ExifInfo.joinMakeModel(in.getAttribute(ExifInterface.TAG_MAKE),
                    in.getAttribute(ExifInterface.TAG_MODEL));
            // A default of 0 means the tag is missing. Zero or negative f-numbers are treated as
            // absent.
            double fNumber = in.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            if (fNumber > 0) {
                exif.aperture = "f/" + ExifInfo.trimNumber(fNumber);
            }
            String isoValue = in.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (!TextUtils.isEmpty(isoValue)) {
                exif.iso = "ISO " + isoValue;
            }
            double exposure = in.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            if (exposure > 0) {
                exif.exposureTime = ExifInfo.formatExposure(exposure);
            }
            exif.flash = in.getAttributeInt(ExifInterface.TAG_FLASH, -1);
            float[] position = new float[2];
            // getLatLong fills the array and returns true only when the file has a usable GPS
            // position.
            if (in.getLatLong(position)) {
                exif.latLong = new double[]{position[0], position[1]};
            }
        } catch (Exception ignored) {
            // an unreadable file has no EXIF fields
        }
        return exif;
    }

    public String getTitle() {
        return title;
    }

    public String getModel() {
        return model;
    }

    public String getAperture() {
        return aperture;
    }

    public String getIso() {
        return iso;
    }

    /** Exposure time such as "1/125 s", or null. */
    public String getExposureTime(Context context) {
        return exposureTime == null ? null : context.getString(R.string.data_exif_exposure_seconds, exposureTime);
    }

    /** "Flash fired" or "No flash" from bit 0 of the EXIF flash value, or null when absent. */
    public String getFlashMode(Context context) {
        if (flash < 0) {
            return null;
        }
        // Only bit 0 matters. For example, 25 & 1 = 1 gives "fired", and 16 & 1 = 0 gives "no
        // flash".
        return context.getString((flash & 1) != 0 ? R.string.data_exif_flash_fired : R.string.data_exif_flash_off);
    }

    /** GPS position as "latitude, longitude" in degrees, or null. */
    public String getLocation() {
        if (latLong == null) {
            return null;
        }
        // Locale.US keeps "." as the decimal mark on every device. Five decimals: 12.3456789 →
        // "12.34568".
        return String.format(java.util.Locale.US, "%.5f, %.5f", latLong[0], latLong[1]);
    }
}
