/*
 * Copies the capture date, location and duration from image EXIF data or video metadata into an
 * ImageEntity. Each method swallows its own exceptions. When that happens, the date and duration
 * are left unchanged, while the location falls back to -360 for both coordinates, the same value
 * used when no location is found.
 */
package app.gallery.actions;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Date;

public abstract class MediaMetadataReader {

    public static void readExifDate(ImageEntity imageEntity, ExifInterface exifInterface, DateFormatter dateFormatter) {
        try {
            String dateStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateStr)) {
                Date date = null;
                // Only strings longer than 20 characters try the full pattern first; shorter ones,
                // or a failed full parse, fall back to parse.
                if (dateStr.length() > 20) {
                    date = dateFormatter.parseFull(dateStr);
                }
                if (date == null) {
                    date = dateFormatter.parse(dateStr);
                }
                if (date != null) {
                    long timestamp = date.getTime();
                    // Accepts the timestamp only if it is above 10^12 ms and earlier than the
                    // file's modified time; otherwise the existing date taken stays.
                    if (timestamp > 1000000000000L && timestamp < imageEntity.getDateModified()) {
                        imageEntity.setDateTaken(timestamp);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void readExifLocation(ImageEntity imageEntity, ExifInterface exifInterface) {
        try {
            float[] latLng = new float[2];
            // getLatLong leaves the array at zero when there is no GPS data, which the check below
            // turns into the unknown marker.
            exifInterface.getLatLong(latLng);
            // -360 marks an unknown location
            if (latLng[0] == 0 || latLng[1] == 0) {
                imageEntity.setLatitude(-360.0);
                imageEntity.setLongitude(-360.0);
            } else {
                imageEntity.setLatitude(latLng[0]);
                imageEntity.setLongitude(latLng[1]);
            }
        } catch (Exception e) {
            imageEntity.setLatitude(-360.0);
            imageEntity.setLongitude(-360.0);
        }
    }

    public static void readVideoDuration(ImageEntity imageEntity, MediaMetadataRetriever retriever) {
        try {
            // A missing duration gives null, so parseLong throws and the catch leaves the duration
            // unchanged; zero or negative values are ignored too.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration > 0) {
                imageEntity.setDuration(duration);
            }
        } catch (Exception e) {
        }
    }

    public static void readVideoLocation(ImageEntity imageEntity, MediaMetadataRetriever retriever) {
        try {
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            String latStr = null;
            String lngStr = null;
            char[] chars = location.toCharArray();
            // Splits at the first '+' or '-' after index 0. Example: "+37.5090+127.0620/" gives
            // "+37.5090" and "+127.0620/".
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == '+' || c == '-') {
                    if (i > 0) {
                        latStr = location.substring(0, i);
                        lngStr = location.substring(i, chars.length);
                        break;
                    }
                }
            }
            // A null location throws in toCharArray, and a string with no second sign leaves
            // latStr null; both cases give the unknown marker.
            if (latStr != null) {
                // Removing everything except digits, dots and signs keeps the sign, so southern
                // and western coordinates stay negative.
                String latStr2 = latStr.replaceAll("[^0-9.+-]+", "");
                String lngStr2 = lngStr.replaceAll("[^0-9.+-]+", "");
                imageEntity.setLatitude(Double.parseDouble(latStr2));
                imageEntity.setLongitude(Double.parseDouble(lngStr2));
            } else {
                imageEntity.setLatitude(-360.0);
                imageEntity.setLongitude(-360.0);
            }
        } catch (Exception e) {
            imageEntity.setLatitude(-360.0);
            imageEntity.setLongitude(-360.0);
        }
    }
}
