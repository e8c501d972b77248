package slide;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import adapter.PreviewPagerAdapter;
import app.gallery.actions.SettingsStore;

/**
 * Plays a slide show of the preview's pictures on a {@link SlideTouchLayout}, following the slide
 * settings:
 * <ul>
 *   <li>slide time: seconds each picture stays ({@code SettingsStore.getSlideTime});</li>
 *   <li>slide mode: 0 plays the list once in order, 1 once in reverse order, 2 in order over and
 *   over (the default), 3 in random order;</li>
 *   <li>animation: 0 cross-fade, 1 slide in from the side, 2 zoom in, 3 turn in, 4 slide up,
 *   5 a random one of these for each change;</li>
 *   <li>videos and GIFs are left out when the matching "exclude" setting is on.</li>
 * </ul>
 * The show starts at the picture the preview was showing. Touching the surface or
 * {@link #stop()} ends it and reports the picture showing then; the screen is kept on meanwhile.
 */
public class SlideHelper extends SlideTouchHelper {

    public static final int MODE_ONCE = 0;
    public static final int MODE_REVERSE = 1;
    public static final int MODE_LOOP = 2;
    public static final int MODE_RANDOM = 3;

    private static final int ANIM_FADE = 0;
    private static final int ANIM_SLIDE = 1;
    private static final int ANIM_ZOOM = 2;
    private static final int ANIM_ROTATE = 3;
    private static final int ANIM_SLIDE_UP = 4;
    private static final int ANIM_RANDOM = 5;
    private static final long ANIM_DURATION = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<ImageEntity> playlist = new ArrayList<>();
    private int index;
    private ImageView frontView;
    private ImageView backView;

    private final Runnable advance = this::showNext;

    public SlideHelper(Activity activity, SlideTouchLayout layout, OnSlideStopListener listener) {
        super(activity, layout, listener);
    }

    /**
     * Prepares a show of {@code items} (without the excluded kinds) starting at {@code start}, or
     * at the first picture when {@code start} is not among them.
     */
    public void bind(List<ImageEntity> items, ImageEntity start) {
        playlist.clear();
        SettingsStore settings = SettingsStore.getInstance();
        boolean skipVideo = settings.isSlideExcludeVideo();
        boolean skipGif = settings.isSlideExcludeGif();
        if (items != null) {
            for (ImageEntity item : items) {
                if (item == null || (skipVideo && !item.isImage()) || (skipGif && item.isGif())) {
                    continue;
                }
                playlist.add(item);
            }
        }
        index = Math.max(0, playlist.indexOf(start));
        current = playlist.isEmpty() ? start : playlist.get(index);
    }

    /** Shows the first picture and starts the timer; with nothing to show the show ends at once. */
    public void start() {
        if (playlist.isEmpty()) {
            // Nothing may be shown (everything excluded): end right after the caller set up.
            showSurface();
            handler.post(this::stop);
            return;
        }
        ensureViews();
        showSurface();
        current = playlist.get(index);
        frontView.animate().cancel();
        resetView(frontView);
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.INVISIBLE);
        PreviewPagerAdapter.loadPicture(activity, current, frontView);
        schedule();
    }

    /** Reloads the picture on screen, for example after the screen was turned. */
    public void refresh() {
        if (isActive() && frontView != null && current != null) {
            resetView(frontView);
            PreviewPagerAdapter.loadPicture(activity, current, frontView);
        }
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        int seconds = Math.max(1, SettingsStore.getInstance().getSlideTime());
        handler.postDelayed(advance, seconds * 1000L);
    }

    private void showNext() {
        if (!isActive() || playlist.isEmpty()) {
            return;
        }
        int next = nextIndex();
        if (next < 0) {
            stop();
            return;
        }
        index = next;
        current = playlist.get(index);
        ImageView incoming = backView;
        ImageView outgoing = frontView;
        frontView = incoming;
        backView = outgoing;
        PreviewPagerAdapter.loadPicture(activity, current, incoming);
        animateChange(incoming, outgoing);
        schedule();
    }

    /** The next index for the slide mode, or -1 when a one-way show has reached its end. */
    private int nextIndex() {
        int size = playlist.size();
        switch (SettingsStore.getInstance().getSlideMode()) {
            case MODE_ONCE:
                return index + 1 < size ? index + 1 : -1;
            case MODE_REVERSE:
                return index - 1 >= 0 ? index - 1 : -1;
            case MODE_RANDOM:
                if (size == 1) {
                    return 0;
                }
                int pick = random.nextInt(size - 1);
                return pick >= index ? pick + 1 : pick;
            case MODE_LOOP:
            default:
                return (index + 1) % size;
        }
    }

    private void animateChange(ImageView incoming, ImageView outgoing) {
        int type = SettingsStore.getInstance().getSlideAnimType();
        if (type == ANIM_RANDOM || type < 0 || type > ANIM_RANDOM) {
            type = random.nextInt(ANIM_RANDOM);
        }
        int width = layout.getWidth();
        int height = layout.getHeight();
        resetView(incoming);
        incoming.setVisibility(View.VISIBLE);
        incoming.bringToFront();
        switch (type) {
            case ANIM_SLIDE:
                incoming.setTranslationX(width);
                incoming.animate().translationX(0);
                outgoing.animate().translationX(-width);
                break;
            case ANIM_ZOOM:
                incoming.setAlpha(0f);
                incoming.setScaleX(0.6f);
                incoming.setScaleY(0.6f);
                incoming.animate().alpha(1f).scaleX(1f).scaleY(1f);
                outgoing.animate().alpha(0f).scaleX(1.3f).scaleY(1.3f);
                break;
            case ANIM_ROTATE:
                incoming.setAlpha(0f);
                incoming.setRotation(-90f);
                incoming.setScaleX(0.5f);
                incoming.setScaleY(0.5f);
                incoming.animate().alpha(1f).rotation(0f).scaleX(1f).scaleY(1f);
                outgoing.animate().alpha(0f);
                break;
            case ANIM_SLIDE_UP:
                incoming.setTranslationY(height);
                incoming.animate().translationY(0);
                outgoing.animate().translationY(-height);
                break;
            case ANIM_FADE:
            default:
                incoming.setAlpha(0f);
                incoming.animate().alpha(1f);
                outgoing.animate().alpha(0f);
                break;
        }
        incoming.animate().setDuration(ANIM_DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        outgoing.animate().setDuration(ANIM_DURATION).setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> outgoing.setVisibility(View.INVISIBLE)).start();
    }

    private static void resetView(ImageView view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0);
    }

    private void ensureViews() {
        if (frontView != null && frontView.getParent() == layout) {
            return;
        }
        layout.setBackgroundColor(0xff000000);
        backView = createView();
        frontView = createView();
    }

    private ImageView createView() {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onStopped() {
        handler.removeCallbacks(advance);
        for (ImageView view : new ImageView[]{frontView, backView}) {
            if (view != null) {
                resetView(view);
                if (!activity.isDestroyed()) {
                    Glide.with(activity).clear(view);
                }
                view.setImageDrawable(null);
            }
        }
    }
}
