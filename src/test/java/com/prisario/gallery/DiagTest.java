package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.resources.Ids;
import app.resources.Strings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class DiagTest {
    static void step(String name, Activity a, Runnable r) {
        try { r.run(); AppHost.idle(500); System.out.println("STEP " + name + " ok"); }
        catch (Throwable t) { System.out.println("STEP " + name + " FAILED " + t); t.printStackTrace(System.out); }
        View d = MainFlow.dialog();
        if (d != null) { System.out.println("   dialog: " + AppHost.texts(d)); org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss(); }
        { android.content.Intent i = shadowOf(a).getNextStartedActivity(); if (i != null) System.out.println("   started: " + i); }
    }
    static List<String> menu() {
        PopupWindow p = shadowOf(AppHost.app()).getLatestPopupWindow();
        List<String> t = AppHost.texts(p.getContentView());
        p.dismiss();
        return t;
    }
    @Test
    public void diag() throws Exception {
        MainFlow.freshProcess();
        AppHost.storage();
        long now = System.currentTimeMillis();
        AppHost.photo("DCIM/Camera/c1.jpg", Color.RED, now);
        for (int i = 0; i < 3; i++) AppHost.photo("Pictures/Trips/t" + i + ".png", Color.rgb(30, 60 * i, 200), now - 1000 * (i + 1) - i * 86400_000L);
        com.prisario.gallery.activity.MainActivity main = MainFlow.launchToMain();
        View pager = main.findViewById(resources.R.id.view_pager);
        main.findViewById(app.resources.ViewIds.more).performClick(); AppHost.idle(200);
        List<String> items = menu();
        System.out.println("TAB0 MENU " + items);
        for (String item : items) {
            step("tab0 " + item, main, () -> { AppHost.idle(600); main.findViewById(app.resources.ViewIds.more).performClick(); AppHost.idle(200); MainFlow.tapMenu(item); });
            if (!main.isCurrentPageReady()) { main.onBackPressed(); AppHost.idle(200); }
            if (main.isFinishing()) { System.out.println("main finished after " + item); return; }
        }
        ((android.view.ViewGroup) main.findViewById(resources.R.id.title_layout)).getChildAt(1).performClick();
        AppHost.idle(500);
        View more = null;
        for (View v : MainFlow.all(pager, View.class)) if (v.getId() == app.resources.ResourceIds2.toolbarMore) more = v;
        final View m = more;
        m.performClick(); AppHost.idle(200);
        items = menu();
        System.out.println("TAB1 MENU " + items);
        for (String item : items) {
            step("tab1 " + item, main, () -> { AppHost.idle(600); m.performClick(); AppHost.idle(200); MainFlow.tapMenu(item); });
            if (!main.isCurrentPageReady()) { main.onBackPressed(); AppHost.idle(200); }
            if (main.isFinishing()) { System.out.println("main finished after " + item); return; }
        }
        main.previewLayout.close(); AppHost.idle(300);
        ((android.view.ViewGroup) main.findViewById(resources.R.id.title_layout)).getChildAt(3).performClick();
        AppHost.idle(800);
        AppHost.screenshot(main, new File("/tmp/sd/tab3.png"));
    }
}
