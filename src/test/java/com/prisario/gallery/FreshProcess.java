package com.prisario.gallery;

import com.prisario.gallery.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DateFormatter2;

/**
 * The host's part of a process start. Robolectric runs every test of a JVM in one class loader, so
 * the app's singletons and static flags would outlive the test that made them (with a context and
 * a database of a finished test). A real start of the app begins in a new process: this
 * application, named in robolectric.properties for every test, first drops every
 * {@code getInstance()} singleton (closing the ones that hold resources, such as the database
 * helper), brings back the start values of {@code DefaultValues} and the other static state the
 * tests reach, then runs the app's own {@link MyApplication#onCreate()}.
 */
public final class FreshProcess {

    private static List<String> singletons;

    private FreshProcess() {
    }

    /** The app's Application, started as in a new process. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            reset(getClassLoader());
            // nor date formats cached by an earlier test in another language, nor a tap guard
            DateFormatter2.reset();
            ClickGuard.reset(null);
            super.onCreate();
        }
    }

    static void reset(ClassLoader loader) {
        File classes = new File(System.getProperty("user.dir"), "target/classes");
        try {
            if (singletons == null) {
                singletons = new ArrayList<>();
                findSingletons(classes, classes.getPath().length() + 1);
            }
            for (String name : singletons) {
                Class<?> type = Class.forName(name, false, loader);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (field.getName().equals("instance") && Modifier.isStatic(modifiers)
                            && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        // the last process's open resources (the database helper) are closed
                        if (field.get(null) instanceof AutoCloseable) {
                            ((AutoCloseable) field.get(null)).close();
                        }
                        field.set(null, null);
                    }
                }
            }
            // the start values of the static settings, read from a copy of the class nobody changed
            String name = "app.gallery.actions.DefaultValues";
            try (URLClassLoader pristine = new URLClassLoader(new URL[]{classes.toURI().toURL()}, null)) {
                Class<?> initial = pristine.loadClass(name);
                Class<?> live = Class.forName(name, true, loader);
                for (Field field : initial.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        live.getDeclaredField(field.getName()).set(null, field.get(null));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Classes whose constant pool names a field "instance" (the singletons' holder). */
    private static void findSingletons(File file, int prefix) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                findSingletons(child, prefix);
            }
        } else if (file.getName().endsWith(".class")) {
            String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (bytes.contains("\u0000\u0008instance")) {
                String path = file.getPath().substring(prefix);
                singletons.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
            }
        }
    }
}
