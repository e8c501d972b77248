/*
 * Full-screen dialog that collects a subtitle file name and a list of languages for the given
 * ImageEntity and starts a subtitle download from them. The file name field is prefilled from the
 * entity's path. The language line shows the selected languages as a clickable span, and a
 * selection dialog rewrites it through showLanguages. Confirming builds a SubtitleRequest, shows a
 * ConfirmSubtitleDialog and hands both to SubtitleHelper.download. The stopOnDismiss flag ties the
 * close path to playback: only a close that is not a confirmed download can resume the video in
 * VideoPlayActivity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import app.player.PlaybackController;

import app.span.ColorClickableSpan;

import skin.ThemeRegistry;

import util.DebugLog;
import app.util.TextInputUtils;
import util.ToastUtil;

import app.helper.UrlUtils;

import app.subtitle.LanguageRepository;
import app.subtitle.SubtitleHelper;

import java.io.File;
import java.util.List;

import app.resources.ColorRes;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import resourceids.StringIds;
import app.resources.ViewIds;

public class SubtitleDownloadDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText fileNameInput;
    private TextView linkView;
    /**
     * Raw list of Language objects, replaced on each showLanguages call and passed as is into the
     * download request.
     */
    private List languages;

    private TextView languageView;
    private View divider;

    private final ImageEntity entity;
    /**
     * Cleared only by a confirmed download, so onDismissed skips resuming playback in that case.
     */
    private boolean stopOnDismiss = true;

    /**
     * The context is not kept; the dialog works through the activity inherited from
     * BaseDialogFragment.
     */
    public SubtitleDownloadDialog(Context context, ImageEntity entity) {
        this.entity = entity;
    }

    private void showLanguages(List languages) {
        // The text is the localized label, a colon and a space, then the display names joined by
        // commas with no spaces.
        StringBuilder builder = new StringBuilder(activity.getResources().getString(StringIds.language) + ": ");
        int start = builder.length();
        this.languages = languages;
        for (int i = 0; i < this.languages.size(); i++) {
            Language language = (Language) this.languages.get(i);
            builder.append(language.getDisplayName());
            if (i != this.languages.size() - 1) {
                builder.append(",");
            }
        }
        SpannableStringBuilder s = new SpannableStringBuilder(builder.toString());
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeRegistry.getInstance().getTheme().getLinkColor());
        clickableSpan.setListener(this);
        // The clickable span covers only the names, from the end of the prefix to the end of the
        // text. For a prefix "Language: " (10 characters) and names "English,French" it spans 10
        // to 24. An empty list gives an empty span. The span is given this dialog as its click
        // listener.
        s.setSpan(clickableSpan, start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(s);
    }

    private CharSequence buildLinkText() {
        String url = "www.opensubtitles.org";
        String message = activity.getResources().getString(StringIds.subtitle_download_tip, url);
        SpannableStringBuilder s = new SpannableStringBuilder(message);
        // If the host name is not found in the formatted message, indexOf returns -1 and the span
        // starts at 0 instead.
        int start = Math.max(0, message.indexOf(url));
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeRegistry.getInstance().getTheme().getLinkColor());
        clickableSpan.setListener(this);
        s.setSpan(clickableSpan, start, start + url.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return s;
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // Playback resumes only if the dialog was not closed by a confirmed download, the host is
        // VideoPlayActivity, and that activity reports it was interrupted.
        if (stopOnDismiss && activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isInterrupted()) {
            PlaybackController.getInstance().playCurrent();
        }
    }

    @Override
    protected final int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public boolean isCancelEnabled() {
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isBackgroundDimmed() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void configureWindow(WindowManager.LayoutParams lp) {
        if (Build.VERSION.SDK_INT >= 28) {
            // The value 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets the window
            // extend into a display cutout on the short edges; the field exists only from API 28.
            lp.layoutInDisplayCutoutMode = 1;
        }
        super.configureWindow(lp);
    }

    public void openUrl(Activity activity, String url) {
        UrlUtils.openUrl(activity, url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.subtitle_download_ok) {
            // An empty result blocks the download with a toast and leaves the dialog open.
            String text = TextInputUtils.getText(fileNameInput, true);
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(activity, StringIds.no_file_name);
                return;
            }
            SubtitleRequest request = new SubtitleRequest().setEntity(entity).setLanguages(languages).
                    setFileName(text).setUserAgent("YOUR_USER_AGENT");
            // The confirm dialog is shown before the download starts and is passed to
            // SubtitleHelper.download along with the same request.
            ConfirmSubtitleDialog dialog = new ConfirmSubtitleDialog(activity, request, null);
            dialog.show();
            SubtitleHelper.download(activity, request, dialog);
            openUrl(activity, activity.getString(StringIds.txt2));
            // Cleared before dismiss, because dismiss triggers onDismissed, which reads this flag.
            this.stopOnDismiss = false;
            dismiss();
        } else if (id == ViewIds.subtitle_download_cancel) {
            dismiss();
        } else if (id == ViewIds.subtitle_language) {
            // The selection dialog calls back into showLanguages, which replaces both the stored
            // list and the displayed line.
            GalleryDialogs.showSelectDialog(activity, this::showLanguages);
        } else if (id == ViewIds.link_txt) {
            linkView.setText(linkView.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Passing the package name as the browser application id lets a browser reuse one
            // window for links opened from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                if (DebugLog.enabled)
                    DebugLog.log("Exception", e.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.layout_subtitle_download, null);
        linkView = view.findViewById(ViewIds.link_txt);
        // LinkMovementMethod is required for the ClickableSpan set by buildLinkText to receive
        // taps; the language line gets the same below.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setText(buildLinkText());
        divider = view.findViewById(ViewIds.divider);
        divider.setBackgroundResource(ResourceIds.divider_background);
        languageView = view.findViewById(ViewIds.subtitle_language);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());
        fileNameInput = view.findViewById(ViewIds.subtitle_input_name);
        // The name is capped at 80 characters and prefilled with the last path segment of the
        // entity, so /videos/movie.mp4 gives movie.mp4.
        TextInputUtils.setMaxLength(fileNameInput, 80);
        fileNameInput.setText(new File(entity.getPath()).getName());
        if (ThemeRegistry.getInstance().getTheme().isDark()) {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorRes.colorHighlightDark));
        } else {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorRes.colorHighlightLight));
        }
        view.findViewById(ViewIds.subtitle_download_cancel).setOnClickListener(this);
        view.findViewById(ViewIds.subtitle_download_ok).setOnClickListener(this);
        // Initial languages come from LanguageRepository, so the span is in place before the first
        // tap.
        showLanguages(LanguageRepository.getSelectedLanguages());
        setOnDismissListener(this::onDismissed);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                // With decor fitting off, content is laid out under the system bars, matching the
                // MATCH_PARENT window set just above.
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected final int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
