/*
 * A plain TextView inflated from layout XML; setNativeAd shows only the ad's headline, replacing
 * any earlier text.
 */
package com.lanvodor.cutegirlsskins.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Shows a loaded native ad: its headline. */
public class NativeAdView extends TextView {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        setText(ad.getHeadline());
    }
}
