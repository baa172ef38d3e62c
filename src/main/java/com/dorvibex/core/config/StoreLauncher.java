package com.dorvibex.core.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Chooses the app store from the distribution flavor. The single instance starts as flavor 1 and
 * not free.
 */
public class StoreLauncher {
    private static StoreLauncher instance;
    private int flavor = 1; // 1=google, 2=xiao_mi, 3=oppo, 4=qq, 5=vivo, 6=other
    private boolean free = false;

    /**
     * 获取单例
     *
     * @return 返回单例
     */
    public static StoreLauncher getInstance() {
        if (instance == null) {
            instance = new StoreLauncher();
        }
        return instance;
    }

    /**
     * 是否为 google play 版本
     * @return boolean 是否为 google play 版本
     */
    public boolean isGooglePlay() {
        return flavor == 1;
    }

    /**
     * 是否为免费版本
     *
     * @return boolean 是否为免费版本
     */
    public boolean isFree() {
        return free;
    }

    /**
     * 根据渠道名设置渠道及是否为免费版本
     *
     * @param flavorName 渠道名
     */
    public void setFlavor(String flavorName) {
        // Names are matched by substring in this order, so "google_qq" maps to 1. A null or empty
        // name keeps the current flavor.
        if (!TextUtils.isEmpty(flavorName)) {
            if (flavorName.contains("google")) {
                flavor = 1;
            } else if (flavorName.contains("xiao_mi")) {
                flavor = 2;
            } else if (flavorName.contains("oppo")) {
                flavor = 3;
            } else if (flavorName.contains("qq")) {
                flavor = 4;
            } else if (flavorName.contains("vivo")) {
                flavor = 5;
            } else {
                flavor = 6;
            }
        }
        // This is independent of the flavor match. For example, "xiao_mi_free" gives flavor 2 with
        // free true.
        free = flavorName != null && flavorName.endsWith("free");
    }

    /**
     * 获取渠道
     *
     * @return int 渠道
     */
    public int getFlavor() {
        return flavor;
    }

    /**
     * 打开应用市场
     *
     * @param context 上下文
     * @param appPackageName 应用包名
     */
    public void openStore(Context context, String appPackageName) {
        // Flavors 3, 5 and 6 have no dedicated store and use the generic market URI.
        switch (flavor) {
            case 1:
                openPlayStore(context, appPackageName);
                break;
            case 2:
                openXiaomiStore(context, appPackageName);
                break;
            case 4:
                openTencentStore(context, appPackageName);
                break;
            default:
                openMarket(context, appPackageName);
                break;
        }
    }

    /**
     * 在应用市场搜索
     *
     * @param context 上下文
     * @param pubName 发布人名
     */
    public void searchStore(Context context, String pubName) {
        switch (flavor) {
            case 1:
                searchPlayStore(context, pubName);
                break;
            // For flavors 2 and 4, pubName goes to the details URI, not a search.
            case 2:
                openXiaomiStore(context, pubName);
                break;
            case 4:
                openTencentStore(context, pubName);
                break;
            default:
                searchMarket(context, pubName);
                break;
        }
    }

    /**
     * 创建一个启动视图类型的意图
     *
     * @param uri 统一资源标志符
     * @return Intent 启动视图类型的意图
     */
    private Intent buildViewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * 尝试打开一个统一资源标志符
     *
     * @param context 上下文
     * @param uri 统一资源标志符
     * @return boolean 是否打开一个统一资源标志符
     */
    private boolean openUri(Context context, String uri) {
        // No package is pinned, so the system picks or asks for a handler.
        return tryOpenInStore(context, uri, null);
    }

    /**
     * 尝试在商店中打开一个统一资源标志符
     *
     * @param context          上下文
     * @param uri              统一资源标志符
     * @param storePackageName 商店包名
     * @return boolean 是否在商店中打开一个统一资源标志符
     */
    private boolean tryOpenInStore(Context context, String uri, String storePackageName) {
        // Returns true only when startActivity did not throw. With a store package given, the
        // intent is pinned to it only if that package resolves the URI. Otherwise it returns false
        // without launching, so callers can fall back to a web URL.
        boolean opened = false;
        Intent callIntent = buildViewIntent(uri);
        if (!TextUtils.isEmpty(storePackageName)) {
            boolean foundMarket = false;
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(callIntent, 0);
            for (ResolveInfo info : resInfos) {
                if (info.activityInfo.packageName.equals(storePackageName)) {
                    callIntent.setPackage(storePackageName);
                    foundMarket = true;
                    break;
                }
            }
            if (!foundMarket) {
                return opened;
            }
        }
        try {
            // Any exception, such as no matching activity, is printed and results in false.
            context.startActivity(callIntent);
            opened = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opened;
    }

    /**
     * 使用 googlePlay应用商店打开指定的包名
     *
     * @param context        上下文
     * @param appPackageName 应用包名
     */
    public void openPlayStore(Context context, String appPackageName) {
        // The store app's market URI is tried first. If that fails, the web page opens in whatever
        // handles it.
        if (!tryOpenInStore(context, "market://details?id=" + appPackageName, "com.android.vending")) {
            openUri(context, "https://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    /**
     * 使用 小米应用商店打开指定的包名
     *
     * @param context        上下文
     * @param appPackageName 应用包名
     */
    public void openXiaomiStore(Context context, String appPackageName) {
        if (!tryOpenInStore(context, "market://details?id=" + appPackageName, "com.xiaomi.market")) {
            openUri(context, "http://app.mi.com/details?id=" + appPackageName);
        }
    }

    /**
     * 使用 腾讯应用宝打开指定的包名
     *
     * @param context        上下文
     * @param appPackageName 应用包名
     */
    public void openTencentStore(Context context, String appPackageName) {
        if (!tryOpenInStore(context, "market://details?id=" + appPackageName, "com.tencent.android.qqdownloader")) {
            openUri(context, "http://sj.qq.com/myapp/detail.htm?apkName=" + appPackageName);
        }
    }

    /**
     * 打开应用市场
     *
     * @param context        上下文
     * @param appPackageName 应用包名
     */
    public void openMarket(Context context, String appPackageName) {
        // There is no fallback here. If nothing handles market URIs, nothing opens.
        openUri(context, "market://details?id=" + appPackageName);
    }

    /**
     * 在 google play 应用商店中搜寻应用
     * @param context 上下文
     * @param pubName 发布人名
     */
    public void searchPlayStore(Context context, String pubName) {
        if (!tryOpenInStore(context, "market://search?q=pub:" + pubName, "com.android.vending")) {
            openUri(context, "http://play.google.com/store/search?q=pub:" + pubName);
        }
    }

    /**
     * 在应用市场中搜寻应用
     * @param context 上下文
     * @param pubName 发布人名
     */
    public void searchMarket(Context context, String pubName) {
        openUri(context, "market://search?q=pub:" + pubName);
    }
}
