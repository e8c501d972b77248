/*
 * Static logging entry points for gift events and progress counts; as written, calling them has no
 * effect.
 */
package app.gift.wall;

import android.content.Context;

public abstract class StatsHelper {
    public static void logGiftEvent(Context context,  String statsEvent, int giftPosition) {
    }

    public static void logProgress(Context context, int progress, int total) {
    }
}
