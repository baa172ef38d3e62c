/*
 * Robolectric tests of what MainActivity does when the user comes back to it. A normal return
 * brings a forced interstitial after a delay, and leaving early cancels it. A return after another
 * app was on top shows the ad at once, but not after the camera app. In the google_free flavor a
 * rating prompt may appear instead, and a return from a picker started for result shows nothing.
 * The tests read this state straight from the AdApplication flags for interstitial requested, show
 * pending and external launch.
 */
package com.dorvibex.fakechat;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.core.AdApplication;
import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComingBackTest {
    private AdApplication app;
    private ActivityController<MainActivity> c;

    @Before
    public void start() {
        app = (AdApplication) RuntimeEnvironment.getApplication();
        // Marks the disclaimer as already accepted, so its dialog does not compete with the ad.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sp_show_help_msg", true).commit();
        // A non-empty interstitial id, since an empty one gets the fallback interstitial.
        MVTrailAds.getInstance().getAdUnits().setInterstitialId("interstitial");
    }

    @After
    public void resetFlavor() {
        StoreLauncher.getInstance().setFlavor("xiao_mi_free");
    }

    private MainActivity launch() {
        c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idleFor(0);
        return c.get();
    }

    private void leaveAndReturn() {
        // Pause and stop, then restart and resume, as when the user switches away and back within
        // the same process.
        c.pause().stop();
        c.restart().resume();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts as showing only when the latest dialog is open and its content's first child reads
     * Ad, so other dialogs never count.
     */
    private static boolean adShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && "Ad".equals(((TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText());
    }

    @Test
    public void returnFromAnotherAppForcesInterstitial() {
        launch();
        leaveAndReturn();
        // The show is delayed: nothing at 1.7 s, and the ad by 2.2 s after the return.
        idleFor(1700);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(500);
        assertTrue(adShowing());
        assertTrue(app.getInterstitialRequested());

        ShadowDialog.getLatestDialog().dismiss();
        // A return right after a show brings neither the ad nor a new request.
        leaveAndReturn();
        idleFor(2500);
        assertFalse(adShowing());
        assertFalse(app.getInterstitialRequested());
        leaveAndReturn();
        // leaving before the delay runs out cancels the delayed show
        idleFor(1000);
        c.pause().stop();
        idleFor(2500);
        assertFalse(adShowing());
        // so does another app coming on top, and the show waits for the return
        c.restart().resume();
        idleFor(1000);
        // ActivityManager now reports another package's activity on top, which is how leaving is
        // recognised as a switch to another app.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other", "com.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        c.pause().stop();
        idleFor(2500);
        assertFalse(adShowing());
        c.restart().resume();
        idleFor(400);
        // After another app was on top, the ad arrives within 400 ms instead of about 2 s.
        assertTrue(adShowing());
    }

    @Test
    public void otherAppOnTopShowsAtOnceButNotAfterCameraApp() {
        ComponentName cam = new ComponentName("com.cam", "com.cam.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the app can recognise the
        // camera when it is the task on top.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cam, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        launch();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other", "com.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        c.pause().stop();
        // Leaving for another app sets showPending at once, and the return consumes it.
        assertTrue(app.getShowPending());
        c.restart().resume();
        assertFalse(app.getShowPending());
        idleFor(400);
        assertTrue(adShowing());

        ShadowDialog.getLatestDialog().dismiss();
        // With the camera now on top, the return shows no ad.
        top.topActivity = cam;
        leaveAndReturn();
        idleFor(2500);
        assertFalse(adShowing());
    }

    @Test
    public void returnOnGooglePlayMayAskForRating() {
        StoreLauncher.getInstance().setFlavor("google_free");
        // With an empty interstitial id, the AlertDialog the loop waits for can come only from the
        // rating prompt.
        MVTrailAds.getInstance().getAdUnits().setInterstitialId("");
        MainActivity a = launch();
        // the rating prompt is picked at random against the forced interstitial
        Dialog d = null;
        // Up to 40 returns, each given 2 s, until some dialog appears.
        for (int i = 0; i < 40 && d == null; i++) {
            leaveAndReturn();
            idleFor(2000);
            d = ShadowDialog.getLatestDialog();
        }
        assertTrue(d instanceof AlertDialog && d.isShowing());
        // Asking again while the prompt is open opens no second dialog.
        RateHelper.tryShowCommentDialog(new WeakReference<Context>(a));
        assertSame(d, ShadowDialog.getLatestDialog());
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative click closes the prompt once the looper runs, without marking the app as
        // rated.
        idleFor(0);
        assertFalse(d.isShowing());
        assertFalse(RateHelper.isCommented(a));
    }

    @Test
    public void returnFromActivityForResultResetsFlags() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity a = launch();
        a.findViewById(R.id.btn_edit_picture).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        c.pause().stop();
        // Starting the picker for result sets externalLaunch on leaving, so this leave is not
        // taken as a switch to another app.
        assertTrue(app.getExternalLaunch());
        shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
        c.restart().resume();
        // The result and the return clear the flag, and no dialog follows.
        assertFalse(app.getExternalLaunch());
        idleFor(2500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
