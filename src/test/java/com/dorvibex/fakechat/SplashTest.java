/*
 * Launches whatever activity the package manager reports as the launcher and checks when the
 * splash hands over to the main activity. With an ad it hands over after the skip counter, with no
 * ad answering after the 5 s timeout, and with ads off after 2 s. started consumes the next
 * started intent, so each check sees each launch only once. A separate test stops a
 * SkipCounterView mid-count and checks which listener methods fire.
 */
package com.dorvibex.fakechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.core.view.SkipCounterView;
import com.dorvibex.fakechat.ui.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Activity launch() throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved by name from the launch intent, so this follows whatever
        // activity the manifest declares.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashAdThenSkipCounterThenMain() throws Exception {
        Activity a = launch();
        long t0 = System.currentTimeMillis();
        ViewGroup ad = a.findViewById(R.id.splash_ad_container);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress1).getVisibility());
        View counter = a.findViewById(R.id.skipCounter1);
        assertEquals(View.VISIBLE, counter.getVisibility());
        counter.performClick();
        // The back key is consumed while the splash is showing.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // the 5 s load timeout was cancelled by the loaded ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertNull(started(a));
        // the counter's own thread starts the main screen, then finishes the splash
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
        // The hand-over is timed with the wall clock, because the counter's thread runs in real
        // time rather than on the looper's clock.
        assertTrue(System.currentTimeMillis() - t0 > 5000);
    }

    @Test
    public void failingSplashAdOrAdsOffGoOnToMain() throws Exception {
        // An empty splash id means no ad view is ever added to the container.
        MVTrailAds.getInstance().getAdUnits().setSplashId("");
        Activity a = launch();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.splash_ad_container)).getChildCount());
        // no ad answers: the 5 s load timeout hands over, the skip counter never shows
        handsOverAfter(a, 5000);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.skipCounter1).getVisibility());

        // With ads turned off the splash hands over after 2 s instead of 5 s.
        MVTrailAds.getInstance().setShowAd(false);
        handsOverAfter(launch(), 2000);
    }

    @Test
    public void counterStoppedMidCountReportsTheStopAndNoTimeout() throws Exception {
        SkipCounterView counter = new SkipCounterView(RuntimeEnvironment.getApplication(), null);
        final int[] timeOutsAndStops = new int[2];
        counter.setOnTimeOutListener(new SkipCounterView.OnTimeOutListener() {
            public void onTimeOut() { timeOutsAndStops[0]++; }
            public void onStop() { timeOutsAndStops[1]++; }
        });
        counter.start();
        Thread.sleep(150);
        counter.stop();
        Thread.sleep(300);
        assertArrayEquals(new int[]{0, 1}, timeOutsAndStops);
        assertTrue(counter.isFinished());
    }

    /**
     * Advances the looper clock to 100 ms short of ms and expects nothing started, then goes the
     * last 100 ms and expects the main activity. The hand-over therefore lies in (ms − 100, ms].
     */
    private static void handsOverAfter(Activity a, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - 100));
        assertNull(started(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), started(a));
    }
}
