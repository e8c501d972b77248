package com.prisario.gallery;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: {@code mvn -q test -Dtest=LaunchApp -Dphotos=samples/photos}.
 * Copies the folder's photos and videos into the emulated storage, grants storage access on the
 * system prompt as the user would, starts the launcher intent, follows the app to its main screen,
 * saves target/screenshots/main.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        AppHost.storage();
        // An unset or empty photos property falls back to samples/photos.
        String folder = System.getProperty("photos", "");
        File photos = new File(folder.isEmpty() ? "samples/photos" : folder);
        System.out.println("copied " + AppHost.copyInto(photos) + " files from " + photos);
        Activity screen = AppHost.launch();
        System.out.println("started " + screen.getClass().getName());
        // The message is printed only when answerPermissions reports that a prompt was answered.
        if (AppHost.answerPermissions(screen, true)) {
            System.out.println("granted storage access on the system prompt");
        }
        AppHost.idle(2000);
        Activity next;
        // Each screen the app starts is followed in turn until no further one is started. Each
        // gets 1.5 s to load before the next check.
        while ((next = AppHost.follow(screen)) != null) {
            screen = next;
            System.out.println("reached " + screen.getClass().getName());
            AppHost.idle(1500);
        }
        assertNotNull(screen);
        File png = AppHost.screenshot(screen, new File("target/screenshots/main.png"));
        System.out.println("screenshot " + png);
        System.out.println("texts on screen: " + AppHost.texts(screen.getWindow().getDecorView()));
    }
}
