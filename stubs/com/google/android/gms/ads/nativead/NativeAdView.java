// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdView); no ad SDK is bundled.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view that holds a native ad's assets. No native ad is ever loaded, so it stays empty.
 */
public class NativeAdView extends FrameLayout {

    /**
     * Unlike the SDK's NativeAdView, it has no setNativeAd or asset-view setters.
     */
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
