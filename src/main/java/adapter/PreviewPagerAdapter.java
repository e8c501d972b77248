package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.io.File;
import java.util.List;

import app.player.PlaybackController;
import resources.R;

/**
 * Pages of the full-screen preview, one per item of the list it shares with its screen. An image
 * page shows the picture fitted to the screen, turned by the item's stored orientation; a double
 * tap or a pinch zooms it and a zoomed picture can be panned. A video page shows the first frame
 * with a play button that starts the player on the list. A single tap hands over to the screen,
 * which shows or hides its bars.
 */
public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.PageHolder> {

    protected final Activity activity;
    private final List<ImageEntity> items;

    /**
     * The list is kept as given, not copied. Edits the screen makes show up once it notifies this
     * adapter.
     */
    public PreviewPagerAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    /** The live list the pages show; the screen edits it and then notifies this adapter. */
    public List<ImageEntity> getItems() {
        return items;
    }

    /**
     * Rebinds the page at {@code position}, which resets its zoom, for example after the pager
     * has left it.
     */
    public void refreshPage(int position) {
        // Out-of-range positions are ignored, so a stale index after a removal does nothing.
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        // Glide.with() refuses a destroyed activity, so the request is cleared only while the
        // activity lives. The drawable is dropped either way, so a recycled page never shows the
        // old picture.
        if (!activity.isDestroyed()) {
            Glide.with(activity).clear(holder.imageView);
        }
        holder.imageView.setImageDrawable(null);
    }

    /**
     * Loads the item's picture (or a video's first frame) at screen size into {@code view}, turned
     * by the item's stored orientation. Paths that are content URIs are loaded as such. The slide
     * show loads its pictures the same way.
     */
    public static void loadPicture(Activity activity, ImageEntity entity, ImageView view) {
        // A late call after the screen is gone loads nothing instead of throwing inside Glide.
        if (activity.isDestroyed()) {
            return;
        }
        String path = entity.getPath();
        // Any path containing "://" is loaded as a Uri. A null path becomes an empty File rather
        // than a null model.
        Object model = path != null && path.contains("://") ? Uri.parse(path) : new File(path == null ? "" : path);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Both sides use the longer screen edge, so a turned picture still fits. A 1080x2340
        // screen requests up to 2340x2340.
        int size = Math.max(metrics.widthPixels, metrics.heightPixels);
        RequestBuilder<Drawable> request = Glide.with(activity).load(model).override(size, size).fitCenter();
        int extra = extraRotation(entity);
        if (extra != 0) {
            request = request.transform(new Rotate(extra));
        }
        request.into(view);
    }

    /**
     * The rotation stored for the item beyond what the file's own orientation tag already applies
     * (the app turns pictures by changing the stored orientation only).
     */
    private static int extraRotation(ImageEntity entity) {
        int stored = ((entity.getOrientation() % 360) + 360) % 360;
        // A URI gives ExifInterface no file path to read, so it never gets an extra turn.
        if (stored == 0 || entity.getPath() == null || entity.getPath().contains("://")) {
            return 0;
        }
        int fromFile = 0;
        try {
            fromFile = new ExifInterface(entity.getPath()).getRotationDegrees();
        } catch (Exception ignored) {
            // Unreadable tags count as no rotation.
        }
        // Stored minus tag, brought into 0..359. Stored 90 with tag 270 gives (90 - 270) % 360 =
        // -180, which becomes 180.
        return ((stored - fromFile) % 360 + 360) % 360;
    }

    /** A single tap on a page: the screen toggles its bars. */
    protected void onPageTap(View page) {
        // The nearest PreviewLayout ancestor takes the tap. Only when there is none is the trash
        // screen asked.
        for (ViewParent parent = page.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PreviewLayout) {
                ((PreviewLayout) parent).toggleControls();
                return;
            }
        }
        if (activity instanceof PhotoPreviewTrashActivity) {
            ((PhotoPreviewTrashActivity) activity).toggleControls();
        }
    }

    /** The play button of a video page: plays the list from this video. */
    protected void onPlayClick(ImageEntity entity) {
        PlaybackController.getInstance().setPlaylist(items, entity, 0);
        VideoPlayActivity.start(activity, true);
    }

    /** One page: a zoomable picture and, for videos, a play button over it. */
    public class PageHolder extends RecyclerView.ViewHolder {
        final ZoomImageView imageView;
        final ImageView playButton;
        ImageEntity entity;

        PageHolder(Context context) {
            super(new FrameLayout(context));
            FrameLayout frame = (FrameLayout) itemView;
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView = new ZoomImageView(context);
            frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playButton = new ImageView(context);
            playButton.setImageResource(R.drawable.ic_play_item);
            int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
            frame.addView(playButton, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            // The detector reports a single tap only once a double tap is ruled out, so zooming
            // never also toggles the bars.
            imageView.setOnSingleTapListener(() -> onPageTap(itemView));
            playButton.setOnClickListener(v -> {
                // entity stays null until the first bind.
                if (entity != null) {
                    onPlayClick(entity);
                }
            });
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            // Zoom is reset before loading, so a reused holder never keeps the previous page's
            // zoom.
            imageView.resetZoom();
            // Videos never zoom. Their scale stays 1, so a scroll is never taken as a pan.
            imageView.setZoomEnabled(entity.isImage());
            playButton.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            loadPicture(activity, entity, imageView);
        }
    }

    /**
     * Picture that fits itself into the page and can be zoomed by double tap or pinch and then
     * panned; while zoomed it keeps the touch from the pager so that a pan does not change page.
     */
    static class ZoomImageView extends AppCompatImageView {

        interface OnSingleTapListener {
            void onSingleTap();
        }

        private static final float MAX_SCALE = 4f;
        private static final float DOUBLE_TAP_SCALE = 2.5f;

        /**
         * baseMatrix fits the drawable to the view, and userMatrix holds zoom and pan. drawMatrix
         * is base followed by user, and it is what gets drawn.
         */
        private final Matrix baseMatrix = new Matrix();
        private final Matrix userMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final float[] values = new float[9];
        private final RectF rect = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private OnSingleTapListener singleTapListener;
        private boolean zoomEnabled = true;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (singleTapListener != null) {
                        singleTapListener.onSingleTap();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!zoomEnabled) {
                        return false;
                    }
                    // The 1.01 threshold leaves room for rounding after zooming back to 1. The
                    // same threshold decides panning and touch capture.
                    if (currentScale() > 1.01f) {
                        resetZoom();
                    } else {
                        zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (currentScale() <= 1.01f) {
                        // At fit size a scroll is not consumed, so the pager can take it.
                        return false;
                    }
                    // Scroll distances are previous minus current position, hence the negation.
                    userMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    return true;
                }
            });
        }

        void setOnSingleTapListener(OnSingleTapListener listener) {
            this.singleTapListener = listener;
        }

        void setZoomEnabled(boolean enabled) {
            this.zoomEnabled = enabled;
        }

        void resetZoom() {
            userMatrix.reset();
            applyMatrix();
        }

        private float currentScale() {
            // Only the X scale is read. userMatrix only ever gets equal X/Y scales and
            // translations.
            userMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            if (!zoomEnabled) {
                return;
            }
            float scale = currentScale();
            // The target is clamped to 1..4 times the fitted size, then turned into a relative
            // step. At scale 3 a pinch factor of 2 targets 4, so 4/3 is applied.
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
            float applied = target / scale;
            userMatrix.postScale(applied, applied, focusX, focusY);
            applyMatrix();
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // A new drawable, or null after a clear, changes the fit.
            updateBaseMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Before layout the size is 0 and the fit is skipped. This call redoes it with the
            // real size.
            updateBaseMatrix();
        }

        private void updateBaseMatrix() {
            Drawable drawable = getDrawable();
            baseMatrix.reset();
            // A zero-size view, or a drawable without intrinsic size, leaves the base matrix as
            // identity.
            if (drawable != null && getWidth() > 0 && getHeight() > 0
                    && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                RectF target = new RectF(0, 0, getWidth(), getHeight());
                baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
            }
            applyMatrix();
        }

        /** Combines the fit and the user's zoom and keeps the picture from leaving the page. */
        private void applyMatrix() {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            Drawable drawable = getDrawable();
            if (drawable != null) {
                rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                float dx = 0;
                float dy = 0;
                // A picture no wider than the view is centred. A wider one may not leave a gap at
                // either edge. With a 1000 px view, a picture 800 wide at left 50 gets dx = 100 -
                // 50 = 50.
                if (rect.width() <= getWidth()) {
                    dx = (getWidth() - rect.width()) / 2f - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < getWidth()) {
                    dx = getWidth() - rect.right;
                }
                if (rect.height() <= getHeight()) {
                    dy = (getHeight() - rect.height()) / 2f - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < getHeight()) {
                    dy = getHeight() - rect.bottom;
                }
                if (dx != 0 || dy != 0) {
                    // The correction also goes into userMatrix, so the next gesture starts from
                    // the clamped position.
                    userMatrix.postTranslate(dx, dy);
                    drawMatrix.postTranslate(dx, dy);
                }
            }
            setImageMatrix(drawMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Two fingers count as zoomed, so the pager does not take a pinch that starts at fit
            // size.
            boolean zoomed = currentScale() > 1.01f || event.getPointerCount() > 1;
            ViewParent parent = getParent();
            if (parent != null) {
                // On ACTION_UP the parent may intercept again, ready for the next gesture.
                parent.requestDisallowInterceptTouchEvent(zoomed && event.getActionMasked() != MotionEvent.ACTION_UP);
            }
            // Every event is consumed, so the detectors see the whole gesture.
            return true;
        }
    }
}
