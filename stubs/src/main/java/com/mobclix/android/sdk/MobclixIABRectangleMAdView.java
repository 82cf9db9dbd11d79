/*
 * Stand-in for the Mobclix SDK's rectangle view (an ad service, not rebuilt here): an empty View
 * that can be inflated from a layout.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixIABRectangleMAdView extends View {

    public MobclixIABRectangleMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
