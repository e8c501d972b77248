/*
 * Static entry point of the photo editor: it holds the global EditorConfig and opens each editor
 * screen. setConfig stores the config and hands its setup options to EditorSetup. For the built-in
 * data source it also starts the media loader. getConfig falls back to a default EditorConfig when
 * none has been set. Each open method passes its activity, request code and params unchanged to
 * the open method of the matching activity.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import config.EditorConfig;
import editor.EditorSetup;
import loader.MediaLoader;

public abstract class PhotoEditorLauncher {

  /**
   * Null until setConfig or getConfig runs. getConfig creates a default on first read, and a later
   * setConfig replaces it.
   */
  private static EditorConfig config;
  /**
   * Global switch, true by default, that any class can change.
   */
  public static boolean loggingEnabled = true;
  /** Whether the shop shows the download dialog while a frame downloads (the download runs either way). */
  public static boolean downloadDialogEnabled = true;

  public static EditorConfig getConfig() {
    if (config == null) {
      config = new EditorConfig();
    }
    return config;
  }

  public static void setConfig(Context context, EditorConfig config) {
    // The field is set before EditorSetup.init, so getConfig already returns the new config during
    // that call.
    PhotoEditorLauncher.config = config;
    EditorSetup.init(context, config.getSetupOptions());
    // The built-in data source needs the media loader started
    if (config.getDataSource() instanceof MediaDataSourceImpl) {
      MediaLoader.getInstance().start(context);
    }
  }

  public static void openCollage(Activity activity, int requestCode, CollageParams collageParams) {
    CollageActivity.open(activity, requestCode, collageParams);
  }

  public static void openEditor(Activity activity, int requestCode, EditorParams editorParams) {
    PhotoEditorActivity.open(activity, requestCode, editorParams);
  }

  public static void openFreestyle(Activity activity, int requestCode, FreestyleParams freestyleParams) {
    FreestyleActivity.open(activity, requestCode, freestyleParams);
  }

  public static void openMultiFit(Activity activity, int requestCode, MultiFitParams multiFitParams) {
    MultiFitActivity.open(activity, requestCode, multiFitParams);
  }

  public static void openPhotoSelect(Activity activity, int requestCode, PhotoSelectParams photoSelectParams) {
    PhotoSelectActivity.open(activity, requestCode, photoSelectParams);
  }

  public static void openStitch(Activity activity, int requestCode, StitchParams stitchParams) {
    StitchActivity.open(activity, requestCode, stitchParams);
  }
}
