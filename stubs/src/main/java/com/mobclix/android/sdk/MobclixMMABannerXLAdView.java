/*
 * Stand-in for the Mobclix SDK's banner view (an ad service, not rebuilt here). It is an empty View
 * that can be inflated from a layout; getAd() asks no server and shows nothing.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

    public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getAd() {
    }
}
