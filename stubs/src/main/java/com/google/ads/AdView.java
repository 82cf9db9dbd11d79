/*
 * Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt here). It is an empty View that
 * can be inflated from a layout; no ad is ever loaded, so isReady() answers false.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isReady() {
        return false;
    }
}
