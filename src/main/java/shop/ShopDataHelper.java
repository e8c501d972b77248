package shop;

import android.content.Context;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;

import org.json.JSONException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.template.TemplateSource;
import app.template.TemplateSpec;

import config.EditorConfig;
import editor.EditorSetup;

import event.EventBus;
import events.BackgroundUpdateEvent;
import events.FrameUpdateEvent;
import events.StickerUpdateEvent;

import executor.BackgroundExecutor;

import util.AppContext;

/**
 * The shop's sticker, background and frame lists. load* reads the list in use (the local copy
 * fetched from the resource server, else the bundled one) on the calling thread; subscribe* asks
 * the server for a newer list in the background and, when one was saved, posts the list's update
 * event so the shop reloads it.
 */
public final class ShopDataHelper {

    /**
     * Local paths of the lists being refreshed. Synchronized because add runs on the caller's
     * thread and remove on the background thread.
     */
    private static final Set<String> syncing = Collections.synchronizedSet(new HashSet<>());

    private ShopDataHelper() {
    }

    public static void subscribeStickers() {
        sync(getSpec(Kind.STICKERS), new StickerUpdateEvent());
    }

    public static void subscribeBackgrounds() {
        sync(getSpec(Kind.BACKGROUNDS), new BackgroundUpdateEvent());
    }

    public static void subscribeFrames() {
        sync(getSpec(Kind.FRAMES), new FrameUpdateEvent());
    }

    /** The sticker groups, or null when there are none. */
    public static ResourceBean loadStickers() {
        ResourceBean bean = loadResources(getSpec(Kind.STICKERS));
        // An empty list counts as none, the same as a missing or unreadable one.
        return bean == null || bean.getStickers().isEmpty() ? null : bean;
    }

    /** The background groups, or null when there are none. */
    public static ResourceBean loadBackgrounds() {
        ResourceBean bean = loadResources(getSpec(Kind.BACKGROUNDS));
        return bean == null || bean.getBackgrounds().isEmpty() ? null : bean;
    }

    /** The frame list, or null when it has no frame types. */
    public static FrameBean loadFrames() {
        String text = readText(getSpec(Kind.FRAMES));
        if (text == null) {
            return null;
        }
        try {
            FrameBean bean = FrameBean.fromJson(text);
            return bean.getTypes().isEmpty() ? null : bean;
        } catch (JSONException e) {
            return null;
        }
    }

    private static ResourceBean loadResources(TemplateSpec spec) {
        String text = readText(spec);
        if (text == null) {
            return null;
        }
        try {
            return ResourceBean.fromJson(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readText(TemplateSpec spec) {
        // Reads on the calling thread. A null spec (no template source set up) means no list.
        return spec == null ? null : spec.readText(AppContext.getInstance().getContext());
    }

    /** One refresh per list at a time; a call while one runs does nothing. */
    private static void sync(TemplateSpec spec, Object updateEvent) {
        // add returns false while a refresh of the same path runs, so that call does nothing.
        // Without a spec or local path there is nothing to refresh.
        if (spec == null || spec.getLocalPath() == null || !syncing.add(spec.getLocalPath())) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        BackgroundExecutor.getExecutor().execute(() -> {
            try {
                if (spec.sync(context)) {
                    // Posted only when sync reports a newly saved list. The post comes from the
                    // background thread.
                    EventBus.getInstance().post(updateEvent);
                }
            } finally {
                // In finally, so a failed or throwing refresh still frees the path for the next
                // call.
                syncing.remove(spec.getLocalPath());
            }
        });
    }

    private enum Kind {
        STICKERS, BACKGROUNDS, FRAMES
    }

    private static TemplateSpec getSpec(Kind kind) {
        EditorConfig.SetupOptions options = EditorSetup.getOptions();
        // Without setup options or a template source, every list has no spec. load* then return
        // null and subscribe* do nothing.
        TemplateSource source = options == null ? null : options.getTemplateSource();
        if (source == null) {
            return null;
        }
        switch (kind) {
            case STICKERS:
                return source.getStickerGridConfig();
            case BACKGROUNDS:
                return source.getBgGridConfig();
            // Covers FRAMES, the only kind left.
            default:
                return source.getFrameGridConfig();
        }
    }
}
