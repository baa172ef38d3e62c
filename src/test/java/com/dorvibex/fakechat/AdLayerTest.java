/*
 * Robolectric tests of the ad layer as the screens use it. They check which banner each screen's
 * slot holds and when MVTrailAds returns a network ad object or a Simple fallback. They also check
 * how the native list adapter cycles through loaded ads, how the interstitial counter spaces out
 * shows, and in which flavor the main screen's ad icon appears. MVTrailAds and StoreLauncher are
 * process-wide singletons shared by all tests. @After puts the flavor back to the default, while
 * the ad switch is left as each test set it.
 */
package com.dorvibex.fakechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.SimpleBannerView;
import com.dorvibex.ad.SimpleInterstitialAd;
import com.dorvibex.ad.SimpleNativeAd;
import com.dorvibex.ad.SimpleNativeListAdapter;
import com.dorvibex.ad.SimpleSplashAd;
import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;
import com.dorvibex.ad.xiaomi.BannerView;
import com.dorvibex.ad.xiaomi.InterstitialAd;
import com.dorvibex.ad.xiaomi.NativeAd;
import com.dorvibex.ad.xiaomi.NativeAdListAdapter;
import com.dorvibex.ad.xiaomi.SplashAd;
import com.dorvibex.core.AdApplication;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.PostMakerActivity;
import com.dorvibex.fakechat.ui.activitys.PostModelActivity;
import com.dorvibex.fakechat.ui.activitys.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    /**
     * This is the shared instance, so setShowAd here changes what every later call sees.
     */
    private final MVTrailAds m = MVTrailAds.getInstance();

    @After
    public void resetFlavor() {
        StoreLauncher.getInstance().setFlavor("xiao_mi_free");
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup drives create, start and resume, and the idle then runs what the screen posted,
        // such as ad loads.
        T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View banner(Class<? extends Activity> c) {
        ViewGroup slot = open(c).findViewById(R.id.layout_bannerView);
        // Each screen's banner slot must hold exactly one view.
        assertEquals(1, slot.getChildCount());
        return slot.getChildAt(0);
    }

    @Test
    public void bannerOnEachScreen() {
        Class<?>[] screens = {MainActivity.class, SettingActivity.class, ContactsActivity.class,
                PostModelActivity.class, PostMakerActivity.class};
        for (Class<?> c : screens) {
            View b = banner(c.asSubclass(Activity.class));
            assertTrue(c.getName(), b instanceof BannerView);
            // Two levels below the banner sits the rendered ad, a TextView reading Ad.
            View ad = ((ViewGroup) ((ViewGroup) b).getChildAt(0)).getChildAt(0);
            assertEquals("Ad", ((TextView) ad).getText().toString());
        }
        m.setShowAd(false);
        for (Class<?> c : screens) {
            // With ads turned off, every slot holds the plain SimpleBannerView instead.
            assertTrue(c.getName(), banner(c.asSubclass(Activity.class)) instanceof SimpleBannerView);
        }
    }

    @Test
    public void fallbacksWhenUnitIdEmptyNetworkMissingOrAdsOff() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // A non-empty unit id with ads on gives the network classes for every kind of ad.
        assertTrue(m.getInterstitialAd(a, "id") instanceof InterstitialAd);
        assertTrue(m.getNativeAd(a, "id") instanceof NativeAd);
        assertTrue(m.getNativeAdListAdapter(a, "id") instanceof NativeAdListAdapter);
        assertTrue(m.getSplashAd("id") instanceof SplashAd);

        // An empty unit id makes each getter fall back to its Simple class.
        assertTrue(m.getInterstitialAd(a, "") instanceof SimpleInterstitialAd);
        assertTrue(m.getNativeAd(a, "") instanceof SimpleNativeAd);
        assertTrue(m.getNativeAdListAdapter(a, "") instanceof SimpleNativeListAdapter);
        assertTrue(m.getSplashAd("") instanceof SimpleSplashAd);
        // Asking for a network other than the default also falls back, even with a valid id.
        assertTrue(m.getNativeAd(MVTrailAds.AD_FACEBOOK, a, "id") instanceof SimpleNativeAd);

        m.setShowAd(false);
        // Turning ads off overrides a valid id for every kind of ad, banners included.
        assertTrue(m.getBannerView(a) instanceof SimpleBannerView);
        assertTrue(m.getInterstitialAd(a, "id") instanceof SimpleInterstitialAd);
        assertTrue(m.getNativeAd(a, "id") instanceof SimpleNativeAd);
        assertTrue(m.getNativeAdListAdapter(a, "id") instanceof SimpleNativeListAdapter);
        assertTrue(m.getSplashAd("id") instanceof SimpleSplashAd);
    }

    @Test
    public void nativeListStartsItsRoundRobinOverWithEachBatch() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaseNativeAdListAdapter ads = m.getNativeAdListAdapter(a, "id");
        // Loads a batch of three ads, then idles so the load callbacks run before any rendering.
        ads.loadNativeAd(new FrameLayout(a), 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 0 and 1 use the first two ads of the batch.
        ads.renderAd(new FrameLayout(a), 0);
        ads.renderAd(new FrameLayout(a), 1);
        // a smaller second batch: rendering starts again at its first ad
        ads.loadNativeAd(new FrameLayout(a), 1);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout item = new FrameLayout(a);
        // Position 2 would be past the end of the new one-ad batch. Because the round robin
        // restarts with each batch, the item still gets an ad rather than staying empty.
        ads.renderAd(item, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, item.getChildCount());
    }

    @Test
    public void interstitialFrequencyCounter() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        AdApplication app = (AdApplication) a.getApplication();
        // A forced show marks the interstitial as requested on the application and restarts the
        // count.
        m.forceShowInterstitialAd(a);
        assertTrue(app.getInterstitialRequested());
        // After a show the next six checks are refused. From the seventh on the counter allows a
        // show and keeps allowing it until the next show resets it.
        for (int i = 1; i < 7; i++) {
            assertFalse(m.canInterstitialAdShowNext(a));
        }
        assertTrue(m.canInterstitialAdShowNext(a));
        assertTrue(m.canInterstitialAdShowNext(a));
        m.forceShowInterstitialAd(a);
        assertFalse(m.canInterstitialAdShowNext(a));

        app.setInterstitialRequested(false);
        // With ads off, a forced show requests nothing and no later show is allowed.
        m.setShowAd(false);
        m.forceShowInterstitialAd(a);
        assertFalse(app.getInterstitialRequested());
        assertFalse(m.canInterstitialAdShowNext(a));
    }

    @Test
    public void adIconOnlyOnGooglePlayFreeOpensAdDialog() {
        // The default flavor and the paid google flavor both hide the icon; only google_free shows
        // it.
        assertEquals(View.GONE, open(MainActivity.class).findViewById(R.id.iv_ad).getVisibility());
        StoreLauncher.getInstance().setFlavor("google");
        assertEquals(View.GONE, open(MainActivity.class).findViewById(R.id.iv_ad).getVisibility());
        StoreLauncher.getInstance().setFlavor("google_free");
        View icon = open(MainActivity.class).findViewById(R.id.iv_ad);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The click opens an AlertDialog at once, with no idling needed.
        icon.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
    }
}
