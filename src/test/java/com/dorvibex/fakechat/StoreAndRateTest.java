/*
 * Checks the store launcher singleton: how flavor strings map to store numbers, the Google Play
 * test and the free flag, and which view intents openStore and searchStore start. Intents are
 * checked with and without a matching store app installed, by registering a market-scheme activity
 * in the shadow package manager. Because the singleton's flavor outlives a test, @After sets it
 * back. A last test checks that the rate helper's startup count stops at three.
 */
package com.dorvibex.fakechat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.ui.activitys.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndRateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreLauncher s = StoreLauncher.getInstance();
    /**
     * A plain activity serves as the launch context; opened reads back what the store calls
     * started from it.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void resetFlavor() {
        s.setFlavor("xiao_mi_free");
    }

    @Test
    public void flavorNamesGiveStoreNumbers() {
        String[] names = {"google_free", "xiao_mi", "oppo_free", "qq", "vivo", "other_free", "google_qq"};
        // The leading name picks the number, so "google_qq" is 1 like "google_free". A "_free"
        // suffix sets isFree, and isGooglePlay holds only for number 1.
        int[] flavors = {1, 2, 3, 4, 5, 6, 1};
        boolean[] free = {true, false, true, false, false, true, false};
        for (int i = 0; i < names.length; i++) {
            s.setFlavor(names[i]);
            assertEquals(names[i], flavors[i], s.getFlavor());
            assertEquals(names[i], flavors[i] == 1, s.isGooglePlay());
            assertEquals(names[i], free[i], s.isFree());
        }
        s.setFlavor("vivo");
        // An empty or null flavor leaves the previous one ("vivo", number 5, not free) in place.
        s.setFlavor("");
        assertEquals(5, s.getFlavor());
        assertFalse(s.isFree());
        s.setFlavor(null);
        assertEquals(5, s.getFlavor());
        assertFalse(s.isFree());
    }

    private Intent opened() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Registers an activity in the given package with a VIEW filter for the market scheme, so
     * market intents resolve to that store.
     */
    private void install(String store) {
        ComponentName c = new ComponentName(store, store + ".Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /**
     * Also requires that nothing else was started, so each store call starts exactly one activity.
     */
    private void assertOpens(String uri, String pkg) {
        Intent i = opened();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
        assertEquals(pkg, i.getPackage());
        assertNull(opened());
    }

    @Test
    public void storeIntentsPerFlavorFallBackToWebWithoutStoreApp() {
        String[][] rows = {
                {"google", "com.android.vending", "https://play.google.com/store/apps/details?id=a.b"},
                {"xiao_mi", "com.xiaomi.market", "http://app.mi.com/details?id=a.b"},
                {"qq", "com.tencent.android.qqdownloader", "http://sj.qq.com/myapp/detail.htm?apkName=a.b"}};
        s.setFlavor("google");
        s.searchStore(a, "Pub");
        // With no store app installed, the "google" search goes to an http search page with no
        // package set.
        assertOpens("http://play.google.com/store/search?q=pub:Pub", null);
        for (String[] r : rows) {
            s.setFlavor(r[0]);
            s.openStore(a, "a.b");
            // Without the store app installed each flavor opens its web page; once installed, a
            // market details uri is pinned to that store's package.
            assertOpens(r[2], null);
            install(r[1]);
            s.openStore(a, "a.b");
            assertOpens("market://details?id=a.b", r[1]);
        }
        s.searchStore(a, "Pub");
        // The flavor is still the last row's: its search uses a details uri with the publisher as
        // the id, pinned to that row's package.
        assertOpens("market://details?id=Pub", "com.tencent.android.qqdownloader");
        s.setFlavor("google");
        s.searchStore(a, "Pub");
        assertOpens("market://search?q=pub:Pub", "com.android.vending");

        s.setFlavor("oppo");
        s.openStore(a, "a.b");
        // The "oppo" flavor, which has no row above, gets market uris with no package even though
        // no store app is installed.
        assertOpens("market://details?id=a.b", null);
        s.searchStore(a, "Pub");
        assertOpens("market://search?q=pub:Pub", null);
    }

    @Test
    public void startUpCountSaturatesAtThree() {
        // Each creation of the main activity counts one startup, so the count reads 1, 2, 3, then
        // stays at 3.
        for (int i = 1; i <= 4; i++) {
            Robolectric.buildActivity(MainActivity.class).create();
            assertEquals(Math.min(i, 3), RateHelper.getStartUpTimes(app));
        }
    }
}
