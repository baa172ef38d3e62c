/*
 * Shows a splash screen, with a splash ad when ads are enabled, then starts MainActivity once
 * through goToMain. With no ads, finishRunnable calls goToMain after 2 seconds. With ads, the ad
 * listener decides. A loaded ad shows a 6-second skip counter, whose timeout, or a click once it
 * has finished, moves on. A failure moves on at once. A 5-second timeoutRunnable moves on if the
 * ad still has not loaded. All delayed work runs on one main-looper handler that is cleared in
 * onDestroy, and the back key is swallowed.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseSplashAd;
import com.dorvibex.core.AdApplication;
import com.dorvibex.core.view.SkipCounterView;
import com.dorvibex.fakechat.R;

public class SplashActivity extends FragmentActivity {

    private BaseSplashAd splashAd;
    private SkipCounterView skipCounter;
    private ProgressBar progressBar;
    /**
     * All runnables go through this one handler, so removeCallbacksAndMessages(null) in onDestroy
     * cancels every pending step.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onStart() {
        super.onStart();

        // Calls resetFlags only when the application is an AdApplication; otherwise nothing
        // happens.
        if (getApplication() instanceof AdApplication) {
            ((AdApplication) getApplication()).resetFlags();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.progress1);
        progressBar.setVisibility(View.VISIBLE);
        // The accent tint is applied to the spinner only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            int color = ResourcesCompat.getColor(getResources(), R.color.colorAccent, getTheme());
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        skipCounter = findViewById(R.id.skipCounter1);
        // The counter runs for 6000 ms after showSkipCounter starts it.
        skipCounter.setDuration(6000);

        skipCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the counter finishes are ignored.
                if (skipCounter.isFinished()) {
                    goToMain();
                }
            }
        });
        skipCounter.setOnTimeOutListener(new SkipCounterView.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                // Keeps a timeout that arrives after onDestroy from starting MainActivity.
                if (!destroyed) {
                    goToMain();
                }
            }

            @Override
            public void onStop() {

            }
        });

        final MVTrailAds ma = MVTrailAds.getInstance();

        if (ma.isShowAd()) {
            final String id;
            final ViewGroup root;
            // Google Play builds show the Facebook "native_splash" ad in ad_container. Other
            // stores use the default splash id in splash_ad_container.
            if (com.dorvibex.core.config.StoreLauncher.getInstance().isGooglePlay()) {
                root = findViewById(R.id.ad_container);
                id = ma.getAdUnits("com.dorvibex.ad.facebook.FacebookAds").getAdditionalId("native_splash");
                splashAd = ma.getSplashAd("com.dorvibex.ad.facebook.FacebookAds", id);
            } else {
                root = findViewById(R.id.splash_ad_container);
                id = ma.getAdUnits().getSplashId();
                splashAd = ma.getSplashAd(id);
            }

            splashAd.setSplashAdListener(new BaseSplashAd.SplashAdListener() {
                @Override
                public void requestSkip() { // skip
                    goToMain();
                }

                @Override
                public void onFailed(String error) { // fail
                    progressBar.setVisibility(View.GONE);
                    // Cancelling the timeout stops timeoutRunnable from also trying to move on.
                    cancelTimeout();
                    goToMain();
                }

                @Override
                public void onAdLoaded() { // loaded
                    progressBar.setVisibility(View.GONE);
                    // Once loaded, the 5-second timeout is dropped and the skip counter takes
                    // over.
                    cancelTimeout();
                    showSkipCounter();
                }

                @Override
                public void onVideoClicked() {
                    // A video click stops the skip counter.
                    skipCounter.stop();
                }

            });
            splashAd.show(this, root);
            // Started after show, so the 5-second window begins once the ad request is made.
            scheduleTimeout();
        } else {
            scheduleFinish(2000);
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (splashAd != null) {
                // Moves on only if the ad still has not loaded; a loaded ad leaves the exit to the
                // skip counter.
                if (!splashAd.isAdLoaded()) {
                    cancelFinish();
                    goToMain();
                }
            }
        }
    };

    private void scheduleTimeout() {
        handler.postDelayed(timeoutRunnable, 5000);
    }

    private void showSkipCounter() {
        skipCounter.setVisibility(View.VISIBLE);
        skipCounter.start();
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    private void cancelFinish() {
        handler.removeCallbacks(finishRunnable);
    }

    private void scheduleFinish(long delayMillis) {
        // Cancelling first keeps at most one pending finishRunnable.
        cancelFinish();
        handler.postDelayed(finishRunnable, delayMillis);
    }

    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the flag read by the counter timeout and drops every pending runnable.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true for every back key event, down and up, so back never leaves the splash.
        // Other keys go through super.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    private boolean finished = false;

    private void goToMain() {
        // Several paths can call this: skip, failure, timeout, the counter and finishRunnable.
        // Only the first one starts MainActivity.
        if (finished) {
            return;
        }

        finished = true;

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Replaces the default transition with a fade out of the splash and a fade in of
        // MainActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
