/*
 * Application subclass that publishes itself in a static field, picks the main ad network from the
 * store flavor, and registers ad unit ids for several networks with the shared MVTrailAds
 * instance. onCreate runs in a fixed order: publish the instance, let the base class start, set
 * the flavor and read it back, pick the main ad type, then call initAds, which ends by calling
 * initialize.
 */
package com.dorvibex.fakechat.application;

import android.app.Application;

import com.dorvibex.ad.AdUnits;
import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.core.AdApplication;
import com.dorvibex.core.config.StoreLauncher;

public class MyApp extends AdApplication {

    /**
     * Set in onCreate, so getApplication returns null if it is called before the application has
     * been created.
     */
    private static Application instance;

    public static Application getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that base-class start-up code which calls
        // getApplication() gets this instance instead of null.
        instance = this;
        super.onCreate();

        StoreLauncher.getInstance().setFlavor("xiao_mi_free");

        // getFlavor returns an int that StoreLauncher derives from the string just set. The switch
        // maps it to the class name of the main ad network, and any other value leaves the main ad
        // type as MVTrailAds already holds it.
        switch (StoreLauncher.getInstance().getFlavor()) {
            case 1:
                MVTrailAds.getInstance().setMainAdTypeName("com.dorvibex.ad.admob.AdmobAds");
                break;
            case 2:
                MVTrailAds.getInstance().setMainAdTypeName("com.dorvibex.ad.xiaomi.XiaoMiAds");
                break;
            case 3:
                MVTrailAds.getInstance().setMainAdTypeName("com.dorvibex.ad.oppo.OppoAds");
                break;
            case 4:
                MVTrailAds.getInstance().setMainAdTypeName("com.dorvibex.ad.qq.QQAds");
                break;
            default:
                break;
        }

        // Runs after the main ad type is chosen, so every setting is in place before initAds ends
        // by calling initialize.
        initAds();
    }

    private void initAds() {
        MVTrailAds mvTrailAds = MVTrailAds.getInstance();
        String appIdAdmob = "YOUR_ADMOB_APP_ID";
        String bannerIdAdmob = "YOUR_ADMOB_BANNER_ID";
        String interstitialIdAdmob = "YOUR_ADMOB_INTERSTITIAL_ID";
        String nativeIdAdmob = "";

        AdUnits admobAdUnits = new AdUnits();
        admobAdUnits.setApplicationId(appIdAdmob);
        admobAdUnits.setBannerId(bannerIdAdmob);
        admobAdUnits.setInterstitialId(interstitialIdAdmob);
        admobAdUnits.setNativeId(nativeIdAdmob);

        // Units are keyed by the same fully qualified class-name strings that the switch passes to
        // setMainAdTypeName.
        mvTrailAds.addAdUnits("com.dorvibex.ad.admob.AdmobAds", admobAdUnits);

        AdUnits facebookAdUnits = new AdUnits();
        String nativeSplashIdFacebook = "YOUR_FACEBOOK_PLACEMENT_ID_1";
        String nativeExitIdFacebook = "YOUR_FACEBOOK_PLACEMENT_ID_2";
        String nativeShowCaseIdFacebook = "YOUR_FACEBOOK_PLACEMENT_ID_3";
        String nativeShowCaseGetMoreTipIdFacebook = "YOUR_FACEBOOK_PLACEMENT_ID_2";

        // Facebook units are registered as named slots through addAdUnitId rather than through the
        // fixed banner, interstitial and native setters.
        facebookAdUnits.addAdUnitId("native_splash", nativeSplashIdFacebook);
        facebookAdUnits.addAdUnitId("native_exit", nativeExitIdFacebook);
        facebookAdUnits.addAdUnitId("native_showcase", nativeShowCaseIdFacebook);
        facebookAdUnits.addAdUnitId("native_showcase_get_more", nativeShowCaseGetMoreTipIdFacebook);

        mvTrailAds.addAdUnits("com.dorvibex.ad.facebook.FacebookAds", facebookAdUnits);

        AdUnits xiaoMiAdUnits = new AdUnits();
        String appIdXM = "YOUR_XIAOMI_APP_ID";
        String bannerId = "YOUR_XIAOMI_BANNER_ID";
        String splashId = "YOUR_XIAOMI_SPLASH_ID";
        String nativeId = "";
        String interstitialId = "";

        xiaoMiAdUnits.setApplicationId(appIdXM);
        xiaoMiAdUnits.setBannerId(bannerId);
        xiaoMiAdUnits.setSplashId(splashId);
        xiaoMiAdUnits.setNativeId(nativeId);
        xiaoMiAdUnits.setInterstitialId(interstitialId);

        mvTrailAds.addAdUnits("com.dorvibex.ad.xiaomi.XiaoMiAds", xiaoMiAdUnits);

        AdUnits qqAdUnits = new AdUnits();
        String appIdQQ = "";
        String bannerIdQQ = "";
        String splashIdQQ = "";
        String nativeIdQQ = "";
        String interstitialIdQQ = "";

        qqAdUnits.setApplicationId(appIdQQ);
        qqAdUnits.setBannerId(bannerIdQQ);
        qqAdUnits.setNativeId(nativeIdQQ);
        qqAdUnits.setSplashId(splashIdQQ);
        qqAdUnits.setInterstitialId(interstitialIdQQ);

        mvTrailAds.addAdUnits("com.dorvibex.ad.qq.QQAds", qqAdUnits);
        // Frequencies and the show flag are set before initialize, which comes last. Ads are
        // enabled only when StoreLauncher.isFree() returns true.
        mvTrailAds.setInterstitialFrequency(7);
        mvTrailAds.setShowAd(StoreLauncher.getInstance().isFree());
        mvTrailAds.setListNativeFrequency(15);
        mvTrailAds.initialize(getApplicationContext(), null);
    }
}
