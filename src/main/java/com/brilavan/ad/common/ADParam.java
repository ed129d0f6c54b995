/*
 * Holds one ad request as a string map, together with its status, native data, reward flag and
 * mediation info. Fixed fields are read from the map by key: missing text reads as "" and missing
 * numbers as 0. Each status change is stored first and then told to ADManager, which passes it to
 * the main callback and then to the added ones. An id comes from the map or from a shared counter,
 * and a reload copy always takes a fresh counter id.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One ad request: where it shows (position), what it is (type, open type, substyle), which network
 * unit serves it (platform, code) and its state. Network events reach it from the adapters and
 * agents; each change is told to ADManager's callbacks.
 */
public class ADParam {
    /**
     * Status codes in the order they are driven: SDKManager.loadAD sets Loading, network listeners
     * such as BannerAdListener set LoadSuccess or LoadFail, SDKManager.openAD sets Opening for
     * non-native ads, and Closed comes last. ADManager opens only LoadSuccess params, and
     * reloadPositions treats LoadFail and Closed as finished.
     */
    public static final int ADItemStaus_Idle = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_LoadFail = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Closed = 5;

    /** Keys of the values map that the fixed fields are read from. */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CODE = "code";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_POSITION = "position";
    public static final String KEY_OPEN_TYPE = "openType";
    /**
     * ADManager.openAD writes substyle, x, y, width and height as decimal strings just before
     * opening, and they are read back with getIntValue.
     */
    public static final String KEY_SUBSTYLE = "substyle";
    public static final String KEY_SID = "sid";
    public static final String KEY_STRATEGY = "strategy";
    public static final String KEY_ECPM = "ecpm";
    public static final String KEY_TRADE_ID = "tradeId";
    public static final String KEY_PLAY_AGAIN = "playAgain";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MSG = "msg";

    public enum EVENTStatus {LOADFAIL, SELFSHOW, LOADSUCC, SHOW, CLOSE}

    private static final String TAG = "ADParam";
    /**
     * Shared by all instances and starting at 1; getAndIncrement gives concurrent constructors
     * distinct ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Every fixed field lives here as a string, and update, copyForReload and
     * SDKManager.getAdParam copy or rebuild from it.
     */
    private final HashMap<String, String> values = new HashMap<>();
    private final ArrayMap<String, String> extraMap = new ArrayMap<>();
    private int id;
    private int status = ADItemStaus_Idle;
    private boolean rewarded;
    private NativeAdData nativeData;
    private String placementId;
    private String price;

    public ADParam(Map<String, String> params) {
        if (params != null) {
            values.putAll(params);
        }
        // An absent or empty id takes the next counter value; any other text is parsed, and a
        // non-numeric id throws NumberFormatException. Example: the first param built from
        // {position=banner} gets id 1 and its map gains id=1, so values always holds the id.
        String idValue = values.get(KEY_ID);
        id = TextUtils.isEmpty(idValue) ? NEXT_ID.getAndIncrement() : Integer.parseInt(idValue);
        values.put(KEY_ID, String.valueOf(id));
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return getString(KEY_TYPE);
    }

    public String getCode() {
        return getString(KEY_CODE);
    }

    public String getPlatformName() {
        return getString(KEY_PLATFORM);
    }

    public String getPositionName() {
        return getString(KEY_POSITION);
    }

    public String getOpenType() {
        return getString(KEY_OPEN_TYPE);
    }

    public int getSubstyle() {
        return getIntValue(KEY_SUBSTYLE);
    }

    public String getSid() {
        return getString(KEY_SID);
    }

    public String getStrategyName() {
        return getString(KEY_STRATEGY);
    }

    public int getEcpm() {
        return getIntValue(KEY_ECPM);
    }

    /** The trade id the reward of this ad is verified under ("" when it has none). */
    public String getTradeId() {
        return getString(KEY_TRADE_ID);
    }

    /** Whether this is a reward video played again. */
    public boolean isPlayAgain() {
        // Only the exact text 1 counts, so "true" or "01" give false.
        return "1".equals(values.get(KEY_PLAY_AGAIN));
    }

    /** 1 once the network granted the reward, else 0. */
    public int getRewardStatus() {
        return rewarded ? 1 : 0;
    }

    public int getStatus() {
        return status;
    }

    public ArrayMap<String, String> getExtraMap() {
        return extraMap;
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPrice() {
        return price;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, so a missing key, text such as "abc"
     * and a number past the int range such as "3000000000" all give 0, while "12" gives 12.
     */
    public int getIntValue(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void setExtraInfo(String key, String value) {
        extraMap.put(key, value);
    }

    /** Takes the values another ADParam for the same id carries (embedded mode updates its geometry). */
    public void update(ADParam other) {
        // The other param's entries overwrite these, including its id, so the last line puts this
        // param's own id back; the int id field never changes.
        values.putAll(other.values);
        extraMap.putAll((Map<String, String>) other.extraMap);
        values.put(KEY_ID, String.valueOf(id));
    }

    /** A fresh ADParam (new id) with the same values, for loading the position again. */
    ADParam copyForReload() {
        // Dropping the id makes the constructor take a fresh counter id, so the copy can be filed
        // in SDKManager's map in place of the old one. Extras are copied afterwards because the
        // constructor reads only values.
        HashMap<String, String> copy = new HashMap<>(values);
        copy.remove(KEY_ID);
        ADParam param = new ADParam(copy);
        param.extraMap.putAll((Map<String, String>) extraMap);
        return param;
    }

    public void setMediationInfo(String placementId, String price) {
        this.placementId = placementId;
        this.price = price;
    }

    private String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The field is set before ADManager is told, so callbacks that read getStatus see the new
     * value; setting the same status again is still reported.
     */
    private void setStatus(int status) {
        this.status = status;
        ADManager.getInstance().onStatusChanged(this, status);
    }

    public void setStatusLoading() {
        setStatus(ADItemStaus_Loading);
    }

    public void setStatusLoadSuccess() {
        setStatus(ADItemStaus_LoadSuccess);
    }

    /**
     * The code and message are only logged, and the param keeps just the LoadFail status.
     */
    public void setStatusLoadFail(String code, String msg) {
        LogUtil.i(TAG, "load fail " + id + " " + code + " " + msg);
        setStatus(ADItemStaus_LoadFail);
    }

    public void setStatusOpening() {
        setStatus(ADItemStaus_Opening);
    }

    public void setStatusClosed() {
        setStatus(ADItemStaus_Closed);
    }

    public void onDataLoaded() {
        LogUtil.i(TAG, "data loaded " + id);
    }

    /**
     * Leaves the status as it is, and ADHelper.getNativeData returns this data only once
     * setStatusLoadSuccess has also run. The data is filed under this id in NativeDispachProxy
     * before the callbacks hear of it.
     */
    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        NativeDispachProxy.getInstance().putNativeData(id, data);
        ADManager.getInstance().onNativeLoaded(this);
    }

    /**
     * The proxy entry and the field are cleared before Closed goes out, so status callbacks
     * already see no native data.
     */
    public void setNativeDataClosedStatus() {
        NativeDispachProxy.getInstance().removeNativeData(id);
        nativeData = null;
        setStatusClosed();
    }

    /** The network's impression. */
    public void onShow() {
        LogUtil.i(TAG, "show " + id);
    }

    /** A native template's impression. */
    public void onADShow() {
        LogUtil.i(TAG, "native show " + id);
    }

    /** A native template was put on screen. */
    public void onSelfShow() {
        LogUtil.i(TAG, "self show " + id);
    }

    public void onClicked() {
        ADManager.getInstance().onClicked(this);
    }

    /**
     * The flag is never reset, so getRewardStatus stays 1 for this param once a reward has been
     * granted.
     */
    public void onADReward() {
        rewarded = true;
    }

    public void openSuccess() {
        ADManager.getInstance().onOpenResult(this, ADDefine.ADResult.SUCCESS, null);
    }

    /**
     * The same code and message fill both the framework pair and the platform pair of the ADError.
     */
    public void openFail(String code, String msg) {
        openFail(new ADError(code, msg, code, msg));
    }

    public void openFail(String code, String msg, String platformCode, String platformMsg) {
        openFail(new ADError(code, msg, platformCode, platformMsg));
    }

    public void openFail(ADError error) {
        ADManager.getInstance().onOpenResult(this, ADDefine.ADResult.FAIL, error);
    }

    /** A splash shown outside the ADParam flow (id -1) reports its steps here. */
    public static void splashTrack(String sid, EVENTStatus status, String code) {
        LogUtil.i(TAG, "splash " + status + " " + sid + " " + code);
    }
}
