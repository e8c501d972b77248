package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.gallery.entity.ImageEntity;

import app.player.VideoPreferences;

import subtitles.SubtitleHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Shows the subtitle cue for the playback position. Positions arrive about once a second, so
 * while playing the view advances its own clock between them and switches cues on time. The
 * style (font, colour, background, outline or shadow) is applied by the player screens from the
 * video preferences; outline width and shadow size come from the preferences too.
 */
public class SubtitleView extends AppCompatTextView {

    /** Caption edge types, as in CaptioningManager.CaptionStyle. */
    private static final int EDGE_OUTLINE = 1;
    private static final int EDGE_DROP_SHADOW = 2;
    private static final int EDGE_RAISED = 3;
    private static final int EDGE_DEPRESSED = 4;

    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    /**
     * One Runnable instance, so removeCallbacks finds the one that was posted.
     */
    private final Runnable ticker = this::tick;

    private List<SubtitleHelper.Cue> cues = Collections.emptyList();
    private SubtitleHelper.Cue shownCue;
    private int position;
    private long positionTime;
    private boolean playing;
    private int backgroundColor;
    private int edgeType;
    private int edgeColor;
    private boolean drawingOutline;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setTextColor(Color.WHITE);
        setText("");
    }

    /**
     * Shows the cues of the entity's subtitle file; a null file clears them.
     */
    public void setSubtitle(ImageEntity entity, File subtitle) {
        // Forced, so the text is refreshed even when the cue found equals the one shown.
        cues = subtitle == null ? Collections.emptyList() : SubtitleHelper.getCues(subtitle);
        showCue(findCue(currentPosition()), true);
    }

    /**
     * The playback position in milliseconds.
     */
    public void updatePosition(int position) {
        this.position = position;
        // Uptime does not jump when the wall clock is changed.
        positionTime = SystemClock.uptimeMillis();
        showCueAt(position);
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        // The clock is re-based, so a pause keeps the position reached so far.
        position = currentPosition();
        positionTime = SystemClock.uptimeMillis();
        this.playing = playing;
        // Removing before posting keeps a single tick chain running.
        removeCallbacks(ticker);
        if (playing) {
            // Cues switch at most about 100 ms late.
            postDelayed(ticker, 100);
        }
    }

    /**
     * Font by index (0 default, 1 sans serif, 2 serif, 3 monospace); a readable font file path
     * takes precedence.
     */
    public void applyFont(int fontIndex, String fontPath) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).isFile()) {
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (RuntimeException ignored) {
                // Not a font file; the indexed font is used instead.
            }
        }
        if (typeface == null) {
            // An index out of range falls back to the default font.
            typeface = FONTS[fontIndex >= 0 && fontIndex < FONTS.length ? fontIndex : 0];
        }
        setTypeface(typeface);
    }

    /**
     * @param alpha opacity from 0 to 1
     */
    public void applyTextColor(int color, float alpha) {
        setTextColor(withAlpha(color, alpha));
    }

    /**
     * Colour behind the cue's text; transparent draws none.
     *
     * @param alpha opacity from 0 to 1
     */
    public void applyBackground(int color, float alpha) {
        backgroundColor = withAlpha(color, alpha);
        // Forced, because the cue is unchanged and only its background differs.
        showCue(shownCue, true);
    }

    /**
     * Edge around the letters: 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed.
     */
    public void applyEdge(int edgeType, int edgeColor) {
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        // At least 1 pixel. Example: shadow size 6 gives radius 6 and offset 3. The outline type
        // clears the shadow here, since onDraw draws the outline.
        float radius = Math.max(1, VideoPreferences.getInstance().getSubtitleShadowSize());
        float offset = radius / 2f;
        switch (edgeType) {
            case EDGE_DROP_SHADOW:
                setShadowLayer(radius, offset, offset, edgeColor);
                break;
            case EDGE_RAISED:
                setShadowLayer(radius, -offset, -offset, edgeColor);
                break;
            case EDGE_DEPRESSED:
                setShadowLayer(radius, offset, -offset, edgeColor);
                break;
            default:
                setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                break;
        }
        invalidate();
    }

    private static int withAlpha(int color, float alpha) {
        // The given alpha scales the colour's own alpha, clamped to 0 to 1. Example: alpha 255 and
        // 0.5 give 128.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * Color.alpha(color));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    private int currentPosition() {
        if (!playing) {
            return position;
        }
        // While playing, the time since the last position update is added.
        return position + (int) (SystemClock.uptimeMillis() - positionTime);
    }

    private void tick() {
        if (playing) {
            showCueAt(currentPosition());
            postDelayed(ticker, 100);
        }
    }

    private void showCueAt(int ms) {
        showCue(findCue(ms), false);
    }

    /**
     * Shows the cue's text (none for null); unless forced, only when the cue changed.
     */
    private void showCue(SubtitleHelper.Cue cue, boolean force) {
        // Compared by identity. Within one cue the text is not set again on every tick, so no
        // relayout happens.
        if (cue == shownCue && !force) {
            return;
        }
        shownCue = cue;
        if (cue == null) {
            setText("");
            return;
        }
        CharSequence text = cue.getText();
        // A span colours only behind the letters, not the whole view, and is skipped when the
        // colour is fully transparent.
        if (Color.alpha(backgroundColor) != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new BackgroundColorSpan(backgroundColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = builder;
        }
        setText(text);
    }

    /**
     * Binary search for the last cue starting at or before the time, if it still covers it.
     */
    private SubtitleHelper.Cue findCue(int ms) {
        int low = 0;
        // The binary search requires the cues to be sorted by start time.
        int high = cues.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (cues.get(mid).getStart() <= ms) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // Overlapping cues: the latest one still running wins.
        for (int i = found; i >= 0 && i > found - 4; i--) {
            SubtitleHelper.Cue cue = cues.get(i);
            // The end is exclusive: at exactly the end time the cue is no longer shown.
            if (ms < cue.getEnd()) {
                return cue;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (edgeType == EDGE_OUTLINE && getText().length() > 0) {
            // The outline is the text stroked in the edge colour, drawn under the filled text.
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            drawingOutline = true;
            setTextColor(edgeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Half the border size, at least 1. Example: border 4 gives a stroke of 2.
            paint.setStrokeWidth(Math.max(1, VideoPreferences.getInstance().getSubtitleBorderSize() / 2f));
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingOutline = false;
        }
        // The filled pass always runs, on top of any outline.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Swapping colours for the outline pass must not schedule another draw.
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker would otherwise keep posting to a detached view.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playing state survives detaching, so ticking resumes on reattach.
        if (playing) {
            removeCallbacks(ticker);
            postDelayed(ticker, 100);
        }
    }
}
