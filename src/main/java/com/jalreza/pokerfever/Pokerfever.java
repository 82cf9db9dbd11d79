package com.jalreza.pokerfever;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Launcher activity: shows the PokerfeverView and its ad views and hands the lifecycle on to the
 * view's thread.
 */
public class Pokerfever extends Activity {

    private PokerfeverView mPokerfeverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The view has already posted its first ad message: hand it the ad views before the
        // main looper delivers it.
        mPokerfeverView = (PokerfeverView) findViewById(R.id.pokerfever);
        TextView textView = (TextView) findViewById(R.id.text);
        mPokerfeverView.setTextView(textView, (AdView) findViewById(R.id.ad));
        mPokerfeverView.setMobclixView(textView, (MobclixMMABannerXLAdView) findViewById(R.id.banner));

        if (savedInstanceState == null) {
            mPokerfeverView.getThread().doStart();
        } else {
            mPokerfeverView.getThread().restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPokerfeverView.getThread().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPokerfeverView.getThread().unpause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPokerfeverView.getThread().saveState(outState);
    }
}
