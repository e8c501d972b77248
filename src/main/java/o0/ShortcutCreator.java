package o0;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.resources.ResourceIds3;

/**
 * Pins a home-screen shortcut with a given label and picture through ShortcutManagerCompat. In
 * mode 0 the shortcut starts the app; in mode 1 it opens the host screen again the way it was
 * opened (same screen, data and simple extras), so a shortcut made on a viewed image shows that
 * image. It may be used off the main thread; a refusal is shown as a toast.
 */
public class ShortcutCreator {
    /**
     * Longest side, in pixels, of a bitmap stored with the shortcut.
     */
    private static final int MAX_ICON_SIDE = 256;

    private final Activity host;
    /**
     * 0 by default; any value other than 1 behaves like 0.
     */
    private int mode;

    public ShortcutCreator(Activity host) {
        this.host = host;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Asks the launcher to pin the shortcut; the system shows its own confirmation. */
    public void create(String label, Bitmap icon) {
        boolean requested = false;
        try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(host)) {
                // The launch intent can be null for a package with no launcher screen; nothing is
                // requested and the toast shows.
                Intent intent = mode == 1 ? copyHostIntent() : host.getPackageManager().getLaunchIntentForPackage(host.getPackageName());
                if (intent != null) {
                    // A shortcut intent needs an action, or building the shortcut fails.
                    if (intent.getAction() == null) {
                        intent.setAction(Intent.ACTION_MAIN);
                    }
                    // A short label is required, so an empty one falls back to the package name.
                    String shortLabel = TextUtils.isEmpty(label) ? host.getPackageName() : label;
                    IconCompat iconCompat = icon != null ? IconCompat.createWithBitmap(scaleIcon(icon))
                            : IconCompat.createWithResource(host, host.getApplicationInfo().icon);
                    // Same target and label give the same id, so pinning twice refers to one
                    // shortcut; different images get different ids.
                    String id = "image_" + Integer.toHexString((intent.toUri(0) + shortLabel).hashCode());
                    ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(host, id)
                            .setShortLabel(shortLabel)
                            .setIcon(iconCompat)
                            .setIntent(intent)
                            .build();
                    // False when the launcher refuses; no callback is wanted on acceptance.
                    requested = ShortcutManagerCompat.requestPinShortcut(host, info, null);
                }
            }
        } catch (RuntimeException e) {
            // An exception from the shortcut service counts as a refusal.
            requested = false;
        }
        if (!requested) {
            // Posted to the main looper because create may run on another thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(host, ResourceIds3.shortcutFailed, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The host's start intent, reduced to what a shortcut can keep: component, action, data, type
     * and extras of simple types.
     */
    private Intent copyHostIntent() {
        Intent source = host.getIntent();
        Intent intent = new Intent();
        intent.setComponent(host.getComponentName());
        // Launched from the home screen, so a new task is needed; CLEAR_TOP drops screens above an
        // existing host.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (source == null) {
            return intent;
        }
        intent.setAction(source.getAction());
        Uri data = source.getData();
        if (data != null) {
            // Set together because setData and setType each clear the other.
            intent.setDataAndType(data, source.getType());
        }
        Bundle extras = source.getExtras();
        if (extras != null) {
            // Only String, Integer, Long and Boolean extras are kept, since a pinned shortcut's
            // intent is stored persistently; others are dropped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                }
            }
        }
        return intent;
    }

    private static Bitmap scaleIcon(Bitmap icon) {
        int longer = Math.max(icon.getWidth(), icon.getHeight());
        if (longer <= MAX_ICON_SIDE) {
            return icon;
        }
        float scale = (float) MAX_ICON_SIDE / longer;
        // 1024×512 scales by 0.25 to 256×128; max(1, ...) keeps a very thin image at least 1 px
        // wide.
        return Bitmap.createScaledBitmap(icon, Math.max(1, Math.round(icon.getWidth() * scale)),
                Math.max(1, Math.round(icon.getHeight() * scale)), true);
    }
}
