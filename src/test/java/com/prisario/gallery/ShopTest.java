/*
 * Runs the editor shop against a local resource server that startServer launches once for the
 * class. startServer fills the server's folder with a three-frame grid list, previews and zip
 * archives, then publishes the server's base URL as a system property before any shop screen
 * opens. The first test follows one successful download from the tap through progress reports, the
 * dialog's final state, unpacking into the app's files folder and the badge on a fresh visit. The
 * second test reuses one shop screen for the offline, missing-archive and folder-escaping-archive
 * cases. Each test sets the network state through online before tapping.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopNewActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import app.dialog2.FrameDownloadDialog;
import app.resources.R;
import config.Paths;
import download.DownloadListener;
import download.DownloadManager;
import editorserver.EditorResourceServer;

/**
 * The editor shop lists the frames of the resource server (its stand-in on this machine, whose
 * address the test gives the app as its server setting) and downloads and unpacks one on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ShopTest {

    /**
     * Filled from a Random seeded with 7 in startServer, so the bytes are the same on every run;
     * the unpacked frame.png is compared against them byte for byte.
     */
    private static final byte[] ARTWORK = new byte[300_000];
    private static EditorResourceServer server;
    /**
     * Kept so the last progress report can be checked against the archive's size on disk.
     */
    private static File classicZip;

    /**
     * The server's folder: a frame list of three types, the first frame of each with a preview;
     * "classic" has a good archive, "film" none on the server, "bad" one whose entry leaves its folder.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        // Paths under this root mirror the relative preview and download paths written into the
        // JSON, so the server can answer them.
        File root = Files.createTempDirectory("editor-server").toFile();
        File dir = new File(root, "gallerysamsung/frame");
        dir.mkdirs();
        StringBuilder frames = new StringBuilder();
        String[] names = {"classic_01", "film_01", "bad_01"};
        // The i == 0 check keeps a comma off the first object, and type i + 1 gives 1, 2 and 3 to
        // match the types list. For i = 1 this appends
        // ,{"type":2,"name":"film_01","preview":"gallerysamsung/frame/film_01.png","download":"gallerysamsung/frame/film_01.zip"}.
        for (int i = 0; i < names.length; i++) {
            frames.append(i == 0 ? "" : ",").append("{\"type\":").append(i + 1).append(",\"name\":\"").append(names[i])
                    .append("\",\"preview\":\"gallerysamsung/frame/").append(names[i]).append(".png\",\"download\":\"")
                    .append("gallerysamsung/frame/").append(names[i]).append(".zip\"}");
            // Every frame gets a blank 40x40 PNG preview, so the preview-loaded check has an image
            // to wait for.
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, names[i] + ".png"));
        }
        write(new File(root, "gallerysamsung/frame_grid.json"), "{\"types\":[{\"type\":1,\"name\":\"Classic\"},"
                + "{\"type\":2,\"name\":\"Film\"},{\"type\":3,\"name\":\"Bad\"}],\"frames\":[" + frames + "]}");
        write(new File(root, "gallerysamsung/frame_version_grid.txt"), "3");
        new Random(7).nextBytes(ARTWORK);
        classicZip = new File(dir, "classic_01.zip");
        // Only the classic and bad archives are written; film_01.zip is never created, which gives
        // the missing-archive case.
        zip(classicZip, "frame.png", ARTWORK);
        // The entry name climbs one folder up, so unpacking it inside bad_01 would put escaped.png
        // directly in the frame folder.
        zip(new File(dir, "bad_01.zip"), "../escaped.png", ARTWORK);
        // Started on port 0; the address actually used is read back from getBaseUrl.
        server = EditorResourceServer.start(root, 0);
        System.setProperty(Paths.SERVER_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes in the same JVM do not pick up this server's address.
        System.clearProperty(Paths.SERVER_PROPERTY);
    }

    @Test
    public void frameDownloadShowsProgressUnzipsAndMarksTheFrame() throws Exception {
        online(true);
        ShopNewActivity shop = startShop();
        RecyclerView list = shop.findViewById(R.id.frame_recycler);
        // One row for each of the three frames in the JSON.
        assertEquals(3, list.getChildCount());
        // Waits up to 5000 ms for the first row's preview to load from the server.
        assertTrue(AppHost.idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.cell_preview)).getDrawable() != null, 5000));
        DownloadProgressView badge = list.getChildAt(0).findViewById(R.id.cell_download);
        assertEquals(DownloadManager.STATE_NONE, badge.getState());

        List<Long> progress = new ArrayList<>();
        // Registered before the click so that every progress report of this download is recorded.
        DownloadManager.addListener(new Recorder(progress));
        list.getChildAt(0).performClick();
        FrameDownloadDialog dialog = dialog(shop);
        assertNotNull(dialog);
        assertTrue(AppHost.idleUntil(() -> badge.getState() == DownloadManager.STATE_DONE, 5000));
        // The final report's loaded bytes must equal the archive's full length. If no progress was
        // recorded, get(-1) throws instead.
        assertEquals(classicZip.length(), (long) progress.get(progress.size() - 1));
        assertEquals("Download complete", ((TextView) dialog.getView().findViewById(R.id.download_title)).getText().toString());
        assertEquals(100, ((ProgressBar) dialog.getView().findViewById(R.id.download_progress)).getProgress());

        // The archive unpacks under the same relative path as on the server, with the .zip dropped
        // from the folder name.
        File folder = new File(shop.getFilesDir(), "gallerysamsung/frame/classic_01");
        assertTrue(AppHost.idleUntil(() -> new File(folder, "frame.png").isFile(), 5000));
        assertArrayEquals(ARTWORK, Files.readAllBytes(new File(folder, "frame.png").toPath()));
        // The dialog is expected to dismiss itself after completion, so the wait here is longer
        // than for the download.
        assertTrue(AppHost.idleUntil(() -> dialog(shop) == null, 8000));

        // on the next visit the frame shows as downloaded: no badge; the others still offer one
        RecyclerView again = startShop().findViewById(R.id.frame_recycler);
        // A new shop screen reads the downloaded state again: the classic row hides its badge,
        // while film_01 still shows one.
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.cell_download).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.cell_download).getVisibility());
    }

    @Test
    public void downloadErrors() throws Exception {
        // Capabilities without NET_CAPABILITY_INTERNET, so the tap should stop before any request.
        online(false);
        ShopNewActivity shop = startShop();
        RecyclerView list = shop.findViewById(R.id.frame_recycler);
        File frames = new File(shop.getFilesDir(), "gallerysamsung/frame");

        // no network: a toast and nothing else
        list.getChildAt(0).performClick();
        // Gives the toast time to be posted before it is read.
        AppHost.idle(300);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(shop));
        assertFalse(new File(frames, "classic_01.zip").exists());

        // no archive on the server: the dialog closes, the error shows, the frame can be tried again
        online(true);
        // Only the reported capability changes; the same shop screen and list stay in use.
        DownloadProgressView badge = list.getChildAt(1).findViewById(R.id.cell_download);
        list.getChildAt(1).performClick();
        assertTrue(AppHost.idleUntil(() -> dialog(shop) == null, 5000));
        assertEquals("Download failed. Check the network and try again.", ShadowToast.getTextOfLatestToast());
        // The badge returns to STATE_NONE, which keeps the frame open for another try.
        assertEquals(DownloadManager.STATE_NONE, badge.getState());
        assertFalse(new File(frames, "film_01.zip").exists());

        // an archive whose entry would leave the frame's folder is not unpacked at all
        list.getChildAt(2).performClick();
        // The archive itself is still downloaded; the extra idle gives unpacking time to run
        // before checking that neither the frame folder nor the escaped file appears.
        assertTrue(AppHost.idleUntil(() -> new File(frames, "bad_01.zip").isFile(), 5000));
        AppHost.idle(1000);
        assertFalse(new File(frames, "bad_01").exists());
        assertFalse(new File(frames, "escaped.png").exists());
    }

    /** The shop, started as its own screen (nothing in the app starts it), with its frame list shown. */
    private static ShopNewActivity startShop() throws Exception {
        // Each call starts a new activity and waits until the list has at least one row.
        ShopNewActivity shop = (ShopNewActivity) AppHost.start(new Intent(AppHost.app(), ShopNewActivity.class));
        RecyclerView list = shop.findViewById(R.id.frame_recycler);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 5000));
        return shop;
    }

    /**
     * Idles briefly, then returns the first FrameDownloadDialog among the shop's fragments, or
     * null if none is attached.
     */
    private static FrameDownloadDialog dialog(Activity shop) {
        AppHost.idle(100);
        for (Fragment fragment : ((FragmentActivity) shop).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrameDownloadDialog) {
                return (FrameDownloadDialog) fragment;
            }
        }
        return null;
    }

    /** The device's network: connected with internet access, or without. */
    private static void online(boolean internet) {
        // Replaces the active network's capabilities with a fresh set; passing false leaves that
        // set empty.
        ConnectivityManager manager = AppHost.app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes one entry per archive; closing the stream through try-with-resources finishes the
     * zip.
     */
    private static void zip(File file, String entry, byte[] data) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(data);
        }
    }

    /** Notes the bytes loaded at each progress report a download dialog would get. */
    private static final class Recorder implements DownloadListener {
        /**
         * Shared with the test, which reads the last element after the download.
         */
        private final List<Long> loaded;

        Recorder(List<Long> loaded) {
            this.loaded = loaded;
        }

        @Override
        public void onDownloadStart(String path) {
        }

        @Override
        public void onDownloadProgress(String path, long loadedBytes, long totalBytes) {
            // Appends in the order the reports arrive, so the last element is the final report.
            loaded.add(loadedBytes);
        }

        @Override
        public void onDownloadResult(String path, int result) {
        }
    }
}
