/*
 * Decides, each time the activity becomes visible, whether to show a rating dialog or an
 * interstitial, based on the state AdApplication recorded at the last onStop. onStop checks the
 * top task: if another app is on top it marks a pending show, otherwise a started app is marked as
 * left for an external launch. onStart marks the app started, consumes the pending flag and then
 * takes one branch. A return via onActivityResult resets all flags. A pending show displays unless
 * the top app was a camera. An external launch either clears the request flag or posts a delayed
 * show. All of this runs only when the application is an AdApplication.
 */
package com.dorvibex.core.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.core.AdApplication;
import com.dorvibex.core.ads.RateHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

abstract public class AdBaseActivity extends AppCompatActivity {

    /**
     * Runs delayedTask on the main thread so that onStop can cancel it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onActivityResult, read by the next onStart, then cleared at the end of that onStart.
     */
    private boolean returnedFromActivity = false;
    private DelayedShowTask delayedTask;
    /**
     * Lazily built cache of image-capture packages; stays null until the first isCameraAppRunning
     * call.
     */
    private Set<String> cameraAppPackages = null;
    /**
     * Recorded by isOtherAppOnTop. It keeps its last value when the task list is unavailable.
     */
    private String topPackageName;

    @Override
    protected void onStop() {
        super.onStop();
        if (getApplication() instanceof AdApplication) {
            // Also updates topPackageName, which isCameraAppRunning reads at the next onStart.
            boolean otherApp = isOtherAppOnTop();
            AdApplication adBaseApplication = (AdApplication) getApplication();
            // If another app is on top, the show is deferred to the next onStart. Otherwise a
            // started app counts as leaving. Either way a queued delayed show is cancelled so it
            // cannot fire in the background.
            if (otherApp) {
                adBaseApplication.markShowPending();
            } else if (adBaseApplication.getStarted()) {
                adBaseApplication.markLeftForExternal();
            }
            if (delayedTask != null) {
                mainHandler.removeCallbacks(delayedTask);
                delayedTask = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getApplication() instanceof AdApplication) {
            AdApplication adBaseApplication = (AdApplication) getApplication();
            // Set first so that maybeShowInterstitial, which requires started, can act during this
            // onStart.
            adBaseApplication.markStarted();
            // check if was external launch
            boolean externalLaunch = adBaseApplication.getExternalLaunch();
            // consume the pending-show flag
            boolean showPending = false;
            // Clearing the flag here ensures a single pending show is acted on at most once.
            if (adBaseApplication.getShowPending()) {
                adBaseApplication.clearShowPending();
                showPending = true;
            }

            // Precedence is a result return, then a pending show, then an external launch. For
            // example, with both showPending and externalLaunch set, only the pending branch runs,
            // and externalLaunch stays set until resetFlags.
            if (returnedFromActivity) {
                // returned via startActivityForResult: reset all flags
                adBaseApplication.resetFlags();
            } else if (showPending) {
                // When the top app handled image capture, no show happens, and the pending flag
                // has already been consumed.
                if (!isCameraAppRunning())
                    maybeShowInterstitial();
            } else if (externalLaunch) {
                if (adBaseApplication.getInterstitialRequested()) {
                    // an interstitial was already requested, only clear the flag
                    adBaseApplication.setInterstitialRequested(false);
                } else {
                    // no interstitial requested yet, show one after a delay
                    if (delayedTask != null) {
                        mainHandler.removeCallbacks(delayedTask);
                    }
                    delayedTask = new DelayedShowTask();
                    // Removing any earlier task first keeps at most one delayed show queued. It
                    // fires 1800 ms later unless onStop cancels it.
                    mainHandler.postDelayed(delayedTask, 1800);
                }
            }

            returnedFromActivity = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromActivity = true;
    }

    /**
     * Checks the application type again because it runs after the delay, not inside onStart.
     */
    private final class DelayedShowTask implements Runnable {
        @Override
        public void run() {
            if (getApplication() != null &&
                    getApplication() instanceof AdApplication) {
                maybeShowInterstitial();
            }
        }
    }

    /**
     * Does nothing unless the app is started. nextInt(2) returns 0 or 1: on 0, and only if the
     * user has not commented, the rating dialog is tried; otherwise the interstitial is forced.
     * Once the user has commented, every call forces the interstitial. The cast assumes an
     * AdApplication, which every caller checks first.
     */
    private void maybeShowInterstitial() {
        AdApplication app = (AdApplication) getApplication();
        if (app.getStarted()) {
            if (new Random().nextInt(2) == 0 && !RateHelper.isCommented(this)) {
                tryShowCommentDialog();
            } else {
                forceShowInterstitial();
            }
        }
    }

    protected void tryShowCommentDialog() {
        RateHelper.tryShowCommentDialog(new WeakReference<Context>(this));
    }


    /**
     * Returns null by default; subclasses override it to supply the container passed to
     * forceShowInterstitial.
     */
    protected RelativeLayout getAdContainer() {
        return null;
    }

    protected void forceShowInterstitial() {
        MVTrailAds.getInstance().forceShowInterstitialAd(this, getAdContainer());
    }

    // whether the app that was on top is one that handles image capture
    private boolean isCameraAppRunning() {
        // Built on the first call only. GET_RESOLVED_FILTER fills resolveInfo.filter, and only
        // packages whose filter declares ACTION_IMAGE_CAPTURE are kept. The method returns false
        // when no top package has been recorded.
        if (cameraAppPackages == null) {
            cameraAppPackages = new HashSet<String>();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> cameraApps = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo resolveInfo : cameraApps) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                IntentFilter filter = resolveInfo.filter;
                if (filter != null && filter.hasAction(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    cameraAppPackages.add(activityInfo.packageName);
                }
            }
        }

        return (topPackageName != null && cameraAppPackages.contains(topPackageName));
    }

    /**
     * Uses only the single top task. A SecurityException leaves tasks null, so the result is false
     * and topPackageName is unchanged. It returns true only when the top package differs from this
     * app's own package.
     */
    protected boolean isOtherAppOnTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            tasks = activityManager.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        boolean otherAppOnTop = false;
        if (tasks != null && !tasks.isEmpty()) {
            topPackageName = tasks.get(0).topActivity.getPackageName();
            otherAppOnTop = !(topPackageName.equals(getPackageName()));
        }
        return otherAppOnTop;
    }
}
