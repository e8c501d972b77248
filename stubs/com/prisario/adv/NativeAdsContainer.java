// Stand-in for the ad library's native-ad container view (com.prisario.adv.NativeAdsContainer); no ad SDK is bundled.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.NativeAdsListener;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The frame a native ad is placed in. No native ad is ever loaded, so the frame stays empty and
 * listeners are told so as soon as they are set.
 */
public class NativeAdsContainer extends FrameLayout {

    /** Load state reported to {@link NativeAdsListener}: loading ended without an ad. */
    private static final int LOAD_STATE_FAILED = 2;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener and tells it at once that no ad is ready. */
    public void setAdsListener(NativeAdsListener listener) {
        if (listener != null) {
            listener.onAdsStateChanged(LOAD_STATE_FAILED, 0);
        }
    }

    /** Sets the listener of the shown ad view and tells it at once that there is none. */
    public void setAdViewListener(AdViewListener listener) {
        if (listener != null) {
            listener.onAdViewChanged(null);
        }
    }

    /** Shows the loaded ad in this frame; there is none, so the frame stays empty. */
    public void showAd() {
    }

    /** Takes the shown ad out of this frame; there is none, so nothing changes. */
    public void hideAd() {
    }

    /** Told which ad view the container shows, or null when it shows none. */
    public interface AdViewListener {
        void onAdViewChanged(NativeAdView adView);
    }
}
