/*
 * Keeps the ad configuration for several ad networks and sends each ad request to one of them,
 * through a single shared instance. Each network's AdUnits are registered under its adapter class
 * name. initialize then creates, by reflection, only the networks that have AdUnits, so addAdUnits
 * must be called first. Every factory method finds a network through getBaseAds and falls back to
 * a Simple placeholder when none is found or the network returns nothing. The result is stamped
 * with the main network's application id. Interstitial pacing counts calls to
 * canInterstitialAdShowNext against interstitialFrequency, and forceShowInterstitialAd resets that
 * count.
 */
package com.dorvibex.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dorvibex.ad.adapter.BaseAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.ad.adapter.BaseInterstitialAd;
import com.dorvibex.ad.adapter.BaseNativeAd;
import com.dorvibex.ad.adapter.BaseNativeAdListAdapter;
import com.dorvibex.ad.adapter.BaseSplashAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MVTrailAds extends BaseAds {
    /**
     * These are class names loaded by reflection in initialize, and they are also the keys for
     * adUnitsMap and baseAdsMap.
     */
    public static final String AD_ADMOB = "com.dorvibex.ad.admob.AdmobAds";
    public static final String AD_FACEBOOK = "com.dorvibex.ad.facebook.FacebookAds";
    public static final String AD_QQ = "com.dorvibex.ad.qq.QQAds";
    public static final String AD_OPPO = "com.dorvibex.ad.oppo.OppoAds";
    public static final String AD_XIAOMI = "com.dorvibex.ad.xiaomi.XiaoMiAds";

    private static final String TAG = "MVTrailAds";
    /**
     * Created on the first getInstance call and reused after that, so the settings and maps below
     * are shared by every caller.
     */
    private static MVTrailAds _instance;
    /**
     * Number of canInterstitialAdShowNext calls since the last forced show; it is compared with
     * interstitialFrequency.
     */
    private int mInterstitialAdCounter = 0;
    private OnInterstitialAdRequestListener mInterstitialAdRequestListener;

    /**
     * 用于记录不同广告的参数
     */
    private Map<String, AdUnits> adUnitsMap = new LinkedHashMap<>();
    /**
     * 是否显示广告
     */
    private boolean showAd = false;

    /**
     * How many canInterstitialAdShowNext calls are needed before it returns true; zero or less
     * turns off both interstitial methods.
     */
    private int interstitialFrequency = 3;
    private int listNativeFrequency = 15;

    /**
     * 使用哪个类型的广告 默认：com.dorvibex.ad.admob.AdmobAds
     */
    private String mainAdTypeName = AD_ADMOB;

    /**
     * Initialized network objects, keyed the same way as adUnitsMap; filled by initialize or
     * addAds and read by getBaseAds.
     */
    private Map<String, BaseAds> baseAdsMap = new LinkedHashMap<>();

    public static MVTrailAds getInstance() {
        if (_instance == null) {
            _instance = new MVTrailAds();
        }

        return _instance;
    }

    public void forceShowInterstitialAd(Activity activity){
        forceShowInterstitialAd(activity,null);
    }

    /**
     * Shows an interstitial from the main network whatever the counter says, as long as ads are on
     * and the frequency is positive. It resets the counter so pacing starts again from zero. The
     * listener is told after show is called.
     */
    public void forceShowInterstitialAd(Activity activity, final RelativeLayout loadingLayout){
        int frequency = getInterstitialFrequency();
        if (frequency <=0 || !isShowAd()) return;
        mInterstitialAdCounter = 0;
        // The unit id comes from the main network's AdUnits; getInterstitialAd puts in a
        // SimpleInterstitialAd when the network gives none.
        BaseInterstitialAd interstitialAd = getInterstitialAd(activity, getAdUnits().getInterstitialId());
        if (interstitialAd != null){
            interstitialAd.show(loadingLayout);
            if (mInterstitialAdRequestListener!=null){
                mInterstitialAdRequestListener.onRequested();
            }
        }
    }

    public void setInterstitialAdRequestListener(OnInterstitialAdRequestListener listener){
        this.mInterstitialAdRequestListener = listener;
    }

    /**
     * Adds one to the counter on each call and reports whether it has reached the frequency. With
     * frequency 3, calls one and two return false and the third returns true. Later calls also
     * return true, because only forceShowInterstitialAd resets the counter.
     */
    public boolean canInterstitialAdShowNext(Activity activity){
        int frequency = getInterstitialFrequency();
        if (frequency <=0 || !isShowAd()) return false;
        mInterstitialAdCounter++;
        if (mInterstitialAdCounter >= frequency ){
            return true;
        }
        return false;
    }

    /**
     * Names come back in registration order, because the map is a LinkedHashMap.
     */
    public Set<String> getAdNames(){
        return adUnitsMap.keySet();
    }

    public void addAdUnits(String adName, AdUnits adUnits){
        adUnitsMap.put(adName, adUnits);
    }

    public AdUnits getAdUnits(String adName){
        return adUnitsMap.get(adName);
    }

    public AdUnits getAdUnits(){
        return adUnitsMap.get(mainAdTypeName);
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setInterstitialFrequency(int interstitialFrequency) {
        this.interstitialFrequency = interstitialFrequency;
    }

    public int getInterstitialFrequency() {
        return interstitialFrequency;
    }

    public int getListNativeFrequency() {
        return listNativeFrequency;
    }

    public void setListNativeFrequency(int listNativeFrequency) {
        this.listNativeFrequency = listNativeFrequency;
    }

    public void setMainAdTypeName(String mainAdTypeName) {
        this.mainAdTypeName = mainAdTypeName;
    }

    /**
     * Registers a network object that is already built; initialize replaces any entry with the
     * same key.
     */
    public void addAds(String adType, BaseAds baseAds){
        baseAdsMap.put(adType, baseAds);
    }

    @Override
    public void initialize(Context context, String adAppId) {
        String[] adTypes = { AD_ADMOB, AD_OPPO, AD_XIAOMI, AD_FACEBOOK, AD_QQ };
        for (String adType: adTypes){
            AdUnits adUnits = getAdUnits(adType);
            if (adUnits!=null){
                try {
                    Class<?> cls = Class.forName(adType);
                    // Needs a public no-argument constructor and a subclass of BaseAds; otherwise
                    // the exception is caught below.
                    BaseAds baseAds = (BaseAds) cls.newInstance();
                    baseAds.initialize(context, adUnits.getApplicationId());
                    baseAdsMap.put(adType, baseAds);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public BaseNativeAdListAdapter getNativeAdListAdapter(Activity activity, String nativeAdId) {
        return getNativeAdapter(null, activity, nativeAdId);
    }

    @Override
    public BaseBannerView getBannerView(Context context) {
        return getBannerView(null, context);
    }

    @Override
    public BaseInterstitialAd getInterstitialAd(Activity activity, String adUnitId) {
        return getInterstitialAd(null, activity, adUnitId);
    }

    @Override
    public BaseNativeAd getNativeAd(Activity activity, String adUnitId) {
        return getNativeAd(null, activity, adUnitId);
    }

    @Override
    public BaseSplashAd getSplashAd(String adUnitId) {
        return getSplashAd(null, adUnitId);
    }

    /**
     * Returns null whenever ads are turned off, so every factory method falls back to its
     * placeholder. An explicit adType that was never initialized also gives null and does not fall
     * back to the main network. A null adType looks up mainAdTypeName, which can still give null
     * if that network was not initialized.
     */
    private BaseAds getBaseAds(String adType){
        BaseAds baseAds = null;
        if (!isShowAd()) return null;

        if (adType != null && baseAdsMap.containsKey(adType)){
            baseAds = baseAdsMap.get(adType);
        }else if (adType == null && baseAdsMap.size()>0){
            baseAds = baseAdsMap.get(mainAdTypeName);
        }

        return baseAds;
    }

    public BaseNativeAdListAdapter getNativeAdapter(String adType, Activity activity, String nativeAdId) {
        BaseAds baseAds = getBaseAds(adType);
        // Unlike the other factories, this fallback adapter gets a null activity and unit id, and
        // no application id is set on it.
        if (baseAds != null && !TextUtils.isEmpty(nativeAdId)){
            return baseAds.getNativeAdListAdapter(activity, nativeAdId);
        }
        return new SimpleNativeListAdapter(null, null);
    }

    public BaseBannerView getBannerView(String adType, Context context) {
        BaseAds baseAds = getBaseAds(adType);
        BaseBannerView baseView = null;
        // A banner needs no unit id, so the fallback is used only when there is no network or the
        // network returns no banner.
        if (baseAds != null){
            baseView = baseAds.getBannerView(context);
        }
        if (baseView == null){
            baseView = new SimpleBannerView(context);
        }
        // The application id always comes from the main network's AdUnits, even when adType chose
        // a different network.
        baseView.setAdAppId(getAdUnits().getApplicationId());
        return baseView;
    }

    public BaseInterstitialAd getInterstitialAd(String adType, Activity activity, String adUnitId) {
        BaseAds baseAds = getBaseAds(adType);
        BaseInterstitialAd baseInterstitialAd = null;
        if (baseAds != null && !TextUtils.isEmpty(adUnitId)){
            baseInterstitialAd = baseAds.getInterstitialAd(activity, adUnitId);
        }
        if (baseInterstitialAd == null){
            baseInterstitialAd = new SimpleInterstitialAd(activity, adUnitId);
        }
        baseInterstitialAd.setAdAppId(getAdUnits().getApplicationId());
        return baseInterstitialAd;
    }

    public BaseNativeAd getNativeAd(String adType, Activity activity, String adUnitId) {
        BaseAds baseAds = getBaseAds(adType);
        BaseNativeAd baseNativeAd = null;
        if (baseAds != null && !TextUtils.isEmpty(adUnitId)){
            baseNativeAd = baseAds.getNativeAd(activity, adUnitId);
        }
        if (baseNativeAd == null){
            baseNativeAd = new SimpleNativeAd(activity, adUnitId);
        }
        baseNativeAd.setAdAppId(getAdUnits().getApplicationId());
        return baseNativeAd;
    }

    public BaseSplashAd getSplashAd(String adType, String adUnitId) {
        BaseAds baseAds = getBaseAds(adType);
        BaseSplashAd baseSplashAd = null;
        if (baseAds != null && !TextUtils.isEmpty(adUnitId)){
            baseSplashAd = baseAds.getSplashAd(adUnitId);
        }
        if (baseSplashAd == null){
            baseSplashAd = new SimpleSplashAd(adUnitId);
        }
        baseSplashAd.setAdAppId(getAdUnits().getApplicationId());
        return baseSplashAd;
    }

    /**
     * Resolves the network and falls back the same way as getNativeAd, but asks the network for
     * its showcase native ad.
     */
    public BaseNativeAd getNativeAdShowcase(String adType, Activity activity, String adUnitId) {
        BaseAds baseAds = getBaseAds(adType);
        BaseNativeAd nativeAd = null;
        if (baseAds != null && !TextUtils.isEmpty(adUnitId)){
            nativeAd = baseAds.getNativeAdShowcase(activity, adUnitId);
        }
        if (nativeAd == null){
            nativeAd = new SimpleNativeAd(activity, adUnitId);
        }
        nativeAd.setAdAppId(getAdUnits().getApplicationId());
        return nativeAd;
    }

    /**
     * The showcase counterpart of getNativeAdapter; unlike it, the fallback here keeps the
     * activity and unit id and gets the application id.
     */
    public BaseNativeAdListAdapter getNativeAdListShowcase(String adType, Activity activity, String adUnitId) {
        BaseAds baseAds = getBaseAds(adType);
        BaseNativeAdListAdapter adapter = null;
        if (baseAds != null && !TextUtils.isEmpty(adUnitId)){
            adapter = baseAds.getNativeAdListShowcase(activity, adUnitId);
        }
        if (adapter == null){
            adapter = new SimpleNativeListAdapter(activity, adUnitId);
        }
        adapter.setAdAppId(getAdUnits().getApplicationId());
        return adapter;
    }

    /**
     * Called by forceShowInterstitialAd after each show call.
     */
    public interface OnInterstitialAdRequestListener {
        void onRequested();
    }
}
