/*
 * Static helpers for the formats: package and version lookups through SdkController's context,
 * screen size and dp/px conversion from the display metrics, ids, local-file checks, campaign
 * field checks, and small URL and JSON edits. Lookups that can fail catch the exception and return
 * a default: null, 0, false, the input or def. A null Context gives fallback values: density 1, a
 * screen size of 0, and dp returned unchanged as px.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/** App-level helpers: package and version, ids, local files, response checks. */
public final class AppUtils {
    private AppUtils() {
    }

    public static BitmapDrawable loadBitmapDrawable(String path) {
        // A missing path and a file that does not decode both give null.
        if (path == null || !new File(path).exists()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    private static PackageInfo packageInfo() {
        Context ctx = SdkController.getInstance().getContext();
        if (ctx == null) return null;
        try {
            // Flags 0 asks for the basic PackageInfo. Any failure, including a missing package,
            // gives null.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Gives 0 when there is no context or no package info.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName() {
        return SdkController.getInstance().getPackageName();
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static int dpToPx(Context ctx, float dp) {
        if (ctx == null) return (int) dp;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 15dp at density
        // 1.5 is 22.5 + 0.5, which gives 23. Negative values only shift toward zero: -10dp at
        // 2.625 is -26.25 + 0.5 = -25.75, which gives -25.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The campaign's click URL ("" when none). */
    public static String getClickUrl(CampaignEx campaign) {
        // A null campaign or a null click URL both give "".
        if (campaign == null || campaign.getClickURL() == null) return "";
        return campaign.getClickURL();
    }

    public static boolean isLocalFile(String path) {
        if (path == null || path.isEmpty()) return false;
        String p = path.startsWith("file://") ? path.substring(7) : path;
        return new File(p).exists();
    }

    public static String generateId() {
        // A new random UUID on each call, so the value is not stable from one call to the next.
        return UUID.randomUUID().toString();
    }

    /** An id of this install: the package and the time of the call. */
    public static String getIdentifier() {
        // The package name and the millisecond time are joined with no separator: "com.app" at
        // time 42 gives "com.app42".
        return getPackageName() + System.currentTimeMillis();
    }

    public static boolean isResponseValid(JSONObject response) {
        // An empty object counts as invalid, just like null.
        return response != null && response.length() > 0;
    }

    public static float getDensity(Context ctx) {
        return ctx == null ? 1f : ctx.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context ctx, float dp) {
        return dpToPx(ctx, dp);
    }

    public static int dipToPx(Context ctx, float dp) {
        return dpToPx(ctx, dp);
    }

    public static int pxToDip(Context ctx, float px) {
        // Rounds to the nearest dp: 45px at density 3 gives 15.
        return (int) (px / getDensity(ctx) + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx == null ? 0 : ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx == null ? 0 : ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null, which gives false.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        if (ctx == null || packageName == null || packageName.isEmpty()) return false;
        try {
            // A package that is not found throws, and that gives false.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        return isAppInstalled(ctx, packageName);
    }

    // Request and report helpers the formats call.
    public static String getAppId(Context ctx, String unitId) { return SdkController.getInstance().getAppId(); }
    public static String getUserId(Context ctx, String unitId) { return SdkController.getInstance().getUserId(); }
    /**
     * A null unit id gives "".
     */
    public static String getUnitParam(Context ctx, String unitId) { return unitId == null ? "" : unitId; }
    public static String getUnitExtraParam(String unitId) { return ""; }
    /** The app's installed-app ids for a unit: none are collected here. */
    public static org.json.JSONArray getUnitArray(Context ctx, String unitId) { return new org.json.JSONArray(); }
    public static String arrayToString(org.json.JSONArray array) { return array == null ? "" : array.toString(); }
    public static String getServerCacheIds(String unitId) { return ""; }
    /**
     * The package name and the version code are joined with no separator: "com.app" with code 12
     * gives "com.app12".
     */
    public static String getAppInfo() { return getPackageName() + getVersionCode(); }
    public static String getUniqueId() { return generateId(); }
    public static float getScreenScale(Context ctx) { return getDensity(ctx); }
    /** An app-download campaign with a package name is checked against the installed apps. */
    public static boolean needsInstallCheck(CampaignEx ad) { return ad != null && ad.getPackageName() != null && !ad.getPackageName().isEmpty(); }
    /**
     * Any nonzero rtins type counts.
     */
    public static boolean hasRtinsType(CampaignEx ad) { return ad != null && ad.getRtinsType() != 0; }
    public static boolean isRtinsEnabled(CampaignEx ad) { return hasRtinsType(ad); }
    public static void reportFiltered(String unitId, CampaignEx ad, String reason) {
        // A filtered campaign is only logged, under the tag "AppUtils", as the unit, the campaign
        // id and the reason.
        Logger2.e("AppUtils", unitId + " " + (ad == null ? "" : ad.getId()) + " " + reason);
    }
    /** The JSON text with key set to value (the text as it was when it is no JSON object). */
    public static String replaceParam(String json, String key, String value) {
        try {
            // put replaces an existing key, and in org.json a null value removes the key. The text
            // is re-serialized, so key order and spacing may change.
            return new JSONObject(json).put(key, value).toString();
        } catch (Exception e) {
            return json;
        }
    }
    /** The number rounded to two decimals. */
    public static double formatNumber(double value) { return Math.round(value * 100) / 100.0; }

    public static int dip2px(Context ctx, int dp) {
        // Widens the int to float, so it uses the same rounding as dpToPx.
        return dip2px(ctx, (float) dp);
    }

    /** url with key=value added to its query. */
    public static String applyParam(String url, String key, String value) {
        if (url == null || url.isEmpty() || key == null || key.isEmpty()) return url;
        return android.net.Uri.parse(url).buildUpon().appendQueryParameter(key, value == null ? "" : value).build().toString();
    }

    /** The int value of a query parameter of url, or def when it is absent or not a number. */
    public static int getUrlIntParam(String url, String key, int def) {
        try {
            // A null result gives def. A value such as "abc" fails to parse and also gives def,
            // while "n=5" gives 5.
            String v = StringUtils.getQueryParameter(url, key);
            return v == null ? def : Integer.parseInt(v);
        } catch (Exception e) {
            return def;
        }
    }

    /** A number as reports carry it: its text. */
    public static String toReportValue(int value) {
        // Decimal text, so -3 becomes "-3".
        return String.valueOf(value);
    }
}
