/*
 * Rate-limits shortcut refreshes. updateShortcutsOfType hands the album list to
 * ShortcutUtil.refreshShortcuts at most once per five minutes per timer, and only when the
 * launcher supports pinned shortcuts. One shared instance holds three timestamps: one for
 * defaultLockStyle, one for defaultPrivateGridSortType, and one shared by every other type, so two
 * other types throttle each other.
 */
package app.shortcut;

import android.os.SystemClock;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import util.AppContext;

import java.util.List;

import app.gallery.actions.DefaultValues;

public class ShortcutThrottle {
    private static ShortcutThrottle instance;
    /**
     * Elapsed-realtime millis since boot of the last refresh. It is zero until the first refresh,
     * so the first call passes once the device has been up over five minutes.
     */
    private long lastTimeFirst;
    private long lastTimeOther;
    private long lastTimeSecond;
    private boolean enabled;
    private boolean checked;

    public static ShortcutThrottle getInstance() {
        if (instance == null) {
            instance = new ShortcutThrottle();
        }
        return instance;
    }

    private long lastTimeOf(int type) {
        if (type == DefaultValues.defaultLockStyle) {
            return lastTimeFirst;
        }
        if (type == DefaultValues.defaultPrivateGridSortType) {
            return lastTimeSecond;
        }
        return lastTimeOther;
    }

    private void setLastTimeOf(int type, long time) {
        if (type == DefaultValues.defaultLockStyle) {
            lastTimeFirst = time;
        } else if (type == DefaultValues.defaultPrivateGridSortType) {
            lastTimeSecond = time;
        } else {
            lastTimeOther = time;
        }
    }

    public boolean isEnabled() {
        if (!checked) {
            // Queried once and cached for the life of the process.
            enabled = ShortcutManagerCompat.isRequestPinShortcutSupported(AppContext.getInstance().getApplication());
            checked = true;
        }
        return enabled;
    }

    public void updateShortcuts(BaseActivity activity, List<GroupEntity> entities) {
        updateShortcutsOfType(activity, entities, DefaultValues.defaultCloseTip);
    }

    public void updateShortcutsOfType(BaseActivity activity, List<GroupEntity> entities, int type) {
        long now = SystemClock.elapsedRealtime();
        // Refresh at most once every five minutes per type
        if (now - lastTimeOf(type) > 300000 && isEnabled()) {
            // The stamp is written before the refresh and only when pinning is supported, so while
            // it is unsupported nothing is recorded.
            setLastTimeOf(type, now);
            ShortcutUtil.refreshShortcuts(activity, entities, type);
        }
    }
}
