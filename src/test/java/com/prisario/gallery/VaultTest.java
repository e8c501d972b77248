package com.prisario.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class VaultTest {

    static MainActivity main() throws Exception {
        AppHost.storage();
        AppHost.photo("DCIM/Camera/a.jpg", Color.RED, 1700000000000L);
        AppHost.photo("DCIM/Camera/b.jpg", Color.BLUE, 1700000100000L);
        AppHost.photo("DCIM/Camera/c.jpg", Color.GREEN, 1700000200000L);
        AppHost.grantStorage(true);
        Activity screen = AppHost.launch();
        AppHost.idle(2000);
        Activity next;
        while (!(screen instanceof MainActivity) && (next = AppHost.follow(screen)) != null) {
            screen = next;
            AppHost.idle(1000);
        }
        return (MainActivity) screen;
    }

    static SharedPreferences prefs() {
        return AppHost.app().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
    }

    /** The shown view under {@code root} whose text is {@code text}. */
    static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view " + text + " in " + AppHost.texts(root), view);
        assertTrue(view.performClick());
        AppHost.idle(100);
    }

    /** Types {@code digits} on the lock view's keypad. */
    static void type(View lock, String digits) {
        for (char c : digits.toCharArray()) {
            tap(lock, String.valueOf(c));
        }
        AppHost.idle(300);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** J27: the first opening of tab 2 sets a 4-digit password twice, then a question and answer. */
    @Test
    public void setPasswordAndQuestion() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(300);
        View lock = main.findViewById(R.id.lock_view);
        tap(lock, "Use a password instead");
        type(lock, "1234");
        assertNotNull(find(lock, "Enter the password again"));
        type(lock, "5678");
        assertNotNull(find(lock, "The passwords do not match, try again"));
        assertNull(prefs().getString("password", null));
        type(lock, "1234");
        type(lock, "1234");
        assertEquals("1234", prefs().getString("password", null));
        assertEquals(0, prefs().getInt("key_lock_sytle", 1));

        Activity security = AppHost.follow(main);
        assertTrue(String.valueOf(security), security instanceof SetSecurityActivity);
        View root = security.getWindow().getDecorView();
        System.out.println("SEC " + AppHost.texts(root));
        security.findViewById(R.id.arrow).performClick();
        AppHost.idle(200);
        ListView questions = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        questions.performItemClick(null, 1, 1);
        AppHost.idle(100);
        ((EditText) security.findViewById(R.id.confirm_password)).setText("Rex");
        security.findViewById(R.id.btn_confirm).performClick();
        AppHost.idle(200);
        System.out.println("Q " + prefs().getString("question", null) + " A " + prefs().getString("answer", null));
        assertTrue(security.isFinishing());
        AppHost.idle(600);
        System.out.println("T2 " + AppHost.texts(main.findViewById(R.id.view_pager)));
        AppHost.screenshot(main, new File("target/screenshots/vault_unlocked.png"));
    }
}
