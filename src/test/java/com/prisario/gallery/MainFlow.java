package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.SingleRequest;
import com.prisario.gallery.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.album.GroupManager;
import data.AlbumManager;
import data.BucketIds;
import data.CursorMapper;
import data.GalleryDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's way to the main screen (launcher, storage prompt granted, welcome screen) and the
 * taps the media tests make on what the app shows.
 */
final class MainFlow {

    private MainFlow() {
    }

    /** Starts the app from the launcher, grants storage on the prompt and returns the main screen. */
    static MainActivity launchToMain() throws Exception {
        Activity welcome = AppHost.launch();
        AppHost.answerPermissions(welcome, true);
        AppHost.idle(1700);
        MainActivity main = (MainActivity) AppHost.follow(welcome);
        AppHost.idle(300);
        return main;
    }

    /** The lists under {@code root} that the user can see, in drawing order. */
    static List<RecyclerView> lists(View root) {
        List<RecyclerView> out = new ArrayList<>();
        collect(root, RecyclerView.class, out);
        return out;
    }

    /** The shown views under {@code root} of class {@code type}, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /** The first shown view under {@code root} of class {@code type}. */
    static <T extends View> T first(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out.isEmpty() ? null : out.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Taps the shown text view that reads {@code text} (or its clickable parent). */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + AppHost.texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle(300);
    }

    static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row {@code text} of the popup menu the app showed last. */
    static void tapMenu(String text) {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        tapText(popup.getContentView(), text);
    }

    /** The content of the dialog the app showed last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Names of the files whose pictures the image views under {@code root} show, in order. */
    static List<String> shownFiles(View root) throws Exception {
        List<String> names = new ArrayList<>();
        for (ImageView view : all(root, ImageView.class)) {
            Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (request == null) {
                request = view.getTag();
            }
            if (request instanceof SingleRequest) {
                Field model = SingleRequest.class.getDeclaredField("model");
                model.setAccessible(true);
                Object file = model.get(request);
                names.add(file instanceof File ? ((File) file).getName() : String.valueOf(file));
            }
        }
        return names;
    }
}
