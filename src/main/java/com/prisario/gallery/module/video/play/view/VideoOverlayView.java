/*
 * Builds the full-screen player's controls entirely in code, with no layout file. The constructor
 * creates every view in a single pass and adds four children to this frame in order: top bar,
 * bottom bar, unlock button and message line, so each later child draws above the earlier ones.
 * The fields are package-private and final, assigned once here, and other classes in the package
 * wire them up. Three private helpers share the styling: dp converts sizes, and textButton builds
 * on label. formatTime is static, so it can be used without a view.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.R;

import java.util.Locale;

/**
 * The full-screen player's controls, built in code: a top bar (back, title, subtitles, floating
 * window, sleep timer, screenshot), a bottom bar (position, seek bar, duration; lock, loop mode, previous,
 * play/pause, next, speed, aspect), a separate unlock button shown while locked, and a centred
 * line for short messages. {@link VideoOverlayController} gives the views their behaviour.
 */
public class VideoOverlayView extends FrameLayout {

    /**
     * Labels of the play loop types stored in the video preferences: 0 play once, 1 repeat the
     * video, 2 play the list in order.
     */
    public static final int[] RATIO_TEXT_IDS = {R.string.player_loop_stop, R.string.player_loop_one, R.string.player_loop_all};

    /** Names of the aspect modes 0 to 7 of VideoLayoutHelper.computeVideoSize. */
    static final int[] ASPECT_TEXT_IDS = {R.string.player_aspect_fit, R.string.player_aspect_stretch,
            R.string.player_aspect_original, R.string.player_aspect_2_1, R.string.player_aspect_16_9,
            R.string.player_aspect_4_3, R.string.player_aspect_fit_width, R.string.player_aspect_fit_height};

    /**
     * Each control is assigned exactly once in the constructor and never replaced, so listeners
     * attached to it stay valid for the life of this view.
     */
    final LinearLayout topBar;
    final TextView backButton;
    final TextView titleView;
    final TextView subtitleButton;
    final TextView floatButton;
    final TextView sleepButton;
    final ImageView screenshotButton;

    final LinearLayout bottomBar;
    final TextView positionView;
    final SeekBar seekBar;
    final TextView durationView;
    final ImageView lockButton;
    final TextView loopButton;
    final ImageView previousButton;
    final ImageView playButton;
    final ImageView nextButton;
    final TextView speedButton;
    final TextView aspectButton;

    final ImageView unlockButton;
    final TextView messageView;

    public VideoOverlayView(Context context) {
        this(context, null);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x99 (153 of 255, about 60%). Both bars, the unlock circle and the
        // message box share it, so they look the same over the video.
        int bar = 0x99000000;

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(bar);
        topBar.setPadding(dp(8), dp(8), dp(8), dp(8));
        // The back button shows only an arrow character, so its spoken label comes from the
        // content description set by textButton.
        backButton = textButton("\u2190", R.string.player_back);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView = label();
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subtitleButton = textButton(context.getString(R.string.player_subtitle), R.string.player_subtitle);
        floatButton = textButton(context.getString(R.string.player_float), R.string.player_float);
        sleepButton = textButton(context.getString(R.string.player_sleep), R.string.player_sleep_timer);
        screenshotButton = iconButton(R.drawable.ic_screenshot_item, R.string.player_screenshot);
        topBar.addView(backButton);
        // Width 0 with weight 1 gives the title all the spare width. This pushes the four buttons
        // to the end of the bar, and a long title is cut in the middle.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(subtitleButton);
        topBar.addView(floatButton);
        topBar.addView(sleepButton);
        topBar.addView(screenshotButton);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setBackgroundColor(bar);
        bottomBar.setPadding(dp(8), dp(4), dp(8), dp(8));
        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        positionView = label();
        durationView = label();
        seekBar = new SeekBar(context);
        progressRow.addView(positionView);
        // Same pattern as the title: the seek bar stretches between the position and duration
        // labels, which keep their natural widths.
        progressRow.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        progressRow.addView(durationView);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        lockButton = iconButton(R.drawable.ic_lock_item, R.string.player_lock);
        // The loop and aspect buttons start with empty text and show nothing until a caller sets
        // their label. Their content descriptions start as the first entries of the label arrays
        // above.
        loopButton = textButton("", R.string.player_loop_stop);
        previousButton = iconButton(R.drawable.ic_navigation_prev_item, R.string.player_previous);
        playButton = iconButton(R.drawable.ic_play_item, R.string.player_play);
        nextButton = iconButton(R.drawable.ic_next_item, R.string.player_next);
        speedButton = textButton("1x", R.string.player_speed);
        aspectButton = textButton("", R.string.player_aspect_fit);
        buttonRow.addView(lockButton);
        // The loop and speed buttons both carry weight 1, so the spare width is split equally
        // between them, and previous, play and next sit between those two stretches.
        buttonRow.addView(loopButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttonRow.addView(previousButton);
        buttonRow.addView(playButton);
        buttonRow.addView(nextButton);
        buttonRow.addView(speedButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttonRow.addView(aspectButton);
        bottomBar.addView(progressRow);
        bottomBar.addView(buttonRow);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        unlockButton = iconButton(R.drawable.ic_unlock_item, R.string.player_unlock);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(bar);
        unlockButton.setBackground(round);
        // GONE rather than INVISIBLE, so the hidden button takes no touches and no layout space
        // until it is shown.
        unlockButton.setVisibility(GONE);
        // A 48dp square on the start edge, vertically centred. With the oval background set above,
        // it draws as a circle.
        LayoutParams unlockParams = new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL);
        unlockParams.leftMargin = dp(24);
        addView(unlockButton, unlockParams);

        // Added last, so it draws above the bars and the unlock button. It starts hidden and wraps
        // its text in a rounded box at the centre.
        messageView = label();
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        messageView.setPadding(dp(16), dp(8), dp(16), dp(8));
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(dp(8));
        box.setColor(bar);
        messageView.setBackground(box);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(long ms) {
        // Negative times are clamped to zero, and integer division drops the leftover
        // milliseconds. For example, 3725000 ms is 3725 s, which gives h=1, m=2, s=5 and
        // "1:02:05"; 65000 ms gives "1:05". Locale.US keeps the digits ASCII in every locale.
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * Converts density-independent pixels to whole pixels using the current display metrics; on a
     * density-2 screen, dp(8) is 16.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Base for the title, the time labels, the message line and every text button: white 14sp text
     * with 6dp side padding.
     */
    private TextView label() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(6), 0, dp(6), 0);
        return view;
    }

    /**
     * Starts from label, then widens the side padding to 10dp and sets a 40dp minimum height so
     * the target is easier to tap. The description id, not the shown text, supplies the
     * accessibility label.
     */
    private TextView textButton(CharSequence text, int descriptionId) {
        TextView view = label();
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(40));
        view.setPadding(dp(10), 0, dp(10), 0);
        view.setContentDescription(getContext().getString(descriptionId));
        view.setClickable(true);
        return view;
    }

    /**
     * CENTER draws the icon at its own size without scaling, and the 44 by 40dp minimum keeps
     * small icons easy to tap.
     */
    private ImageView iconButton(int iconId, int descriptionId) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(iconId);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setMinimumWidth(dp(44));
        view.setMinimumHeight(dp(40));
        view.setContentDescription(getContext().getString(descriptionId));
        view.setClickable(true);
        return view;
    }
}
