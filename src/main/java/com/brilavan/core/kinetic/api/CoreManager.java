/*
 * One shared instance ties the app's lifecycle to the SDK. attach sets up MMKV, onCreate registers
 * activity callbacks and loads the stored MM and ad configurations, and DNSDK.init supplies the
 * game activity. Each configuration result is recorded in a map and fanned out to registered
 * callbacks, so late subscribers still hear earlier outcomes. Two activity fields track the first
 * and the latest live activity for pages and dialogs. The game API's callback setters only store
 * references.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ADConfig;
import com.brilavan.core.kinetic.features.update.UpdateManager;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.core.kinetic.jni.MmChnlManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The core of the SDK: the application and its activities, the ad / MM / game configurations and
 * who waits for them, the buy channel, and the account, page and update calls of the game API.
 * Configurations are kept in MMKV as JSON (setAdConfig / setMMConfig / setGameConfig store a new one);
 * the vendor's server that sent them is not here, so the requests that need it are logged and
 * answer nothing.
 */
public class CoreManager {
    /**
     * Called once for each configuration load that reports a result, and on registration once for
     * every type already loaded.
     */
    public interface CfgLoadedCallBack {
        void onResult(Constant.CFGTYPE cfgtype, Constant.CFGCODE cfgcode);
    }

    /**
     * Receives the new buy channel and the value read before it was stored.
     */
    public interface ChannelResultListener {
        void onResult(String result, String oldValue);
    }

    /**
     * MMKV keys holding each configuration's raw JSON. The setters write them, and initNetMMChl,
     * updateADCfg and initGameConfig read them back.
     */
    private static final String KEY_AD_CFG = "core_ad_cfg";
    private static final String KEY_MM_CFG = "core_mm_cfg";
    private static final String KEY_GAME_CFG = "core_game_cfg";

    /**
     * Created eagerly, so getInstance never returns null. Its fields are filled later by attach,
     * onCreate and setActivity.
     */
    private static final CoreManager sInstance = new CoreManager();

    private Application application;
    /**
     * activity is the first activity seen, or the one set by DNSDK.init. currentActivity is the
     * most recently created or resumed one. Each getter falls back to the other field.
     */
    private Activity activity;
    private Activity currentActivity;
    private ADConfig adConfig;
    private HashMap<String, String> mmConfig = new HashMap<>();
    private HashMap<String, String> gameConfig = new HashMap<>();
    /**
     * Holds the last result per type, which is replayed to callbacks added later. It is guarded by
     * this, together with both listener lists.
     */
    private final HashMap<Constant.CFGTYPE, Constant.CFGCODE> loaded = new HashMap<>();
    private final List<CfgLoadedCallBack> cfgCallbacks = new ArrayList<>();
    private final List<ChannelResultListener> channelListeners = new ArrayList<>();
    private CoreNative.GameConfigResponseCallback gameConfigCallback;
    private CoreNative.ResponseUserDataCallBack userDataCallBack;
    private CoreNative.UpdateCallBack updateCallBack;
    private CoreNative.CashResponseCallback cashCallback;
    private CoreNative.NetCashResponseCallback netCashCallback;
    private CoreNative.InviteResponseCallback inviteCallback;
    private CoreNative.HbResponseCallBack hbCallback;
    private CoreNative.PvpResponseCallback pvpCallback;
    private String gameSystemUrl = "";
    private String appExtra = "";

    public static CoreManager getInstance() {
        return sInstance;
    }

    // --- start ---

    /** DNSDK.applicationAttachBaseContext. */
    void attach(Application app) {
        application = app;
        // Both activity fields start empty here; onCreate's callbacks and setActivity fill them.
        activity = null;
        currentActivity = null;
        // MMKV must be initialized here, before onCreate reads the stored configurations.
        MMKVUtils.init(app);
    }

    /** DNSDK.applicationOnCreate: follows the activities and loads the kept configurations. */
    void onCreate(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                // Only the first created activity is kept in activity until it is destroyed; later
                // ones update currentActivity alone.
                if (activity == null) activity = a;
                currentActivity = a;
                if (autoLifecycle()) ManagerService.TjManagerServiceImp.activityOnCreate(a);
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) {
                currentActivity = a;
                if (autoLifecycle()) ManagerService.TjManagerServiceImp.activityOnResume(a);
            }
            @Override public void onActivityPaused(Activity a) {
                if (autoLifecycle()) ManagerService.TjManagerServiceImp.activityOnPause(a);
            }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Each field is cleared only if it points at the destroyed activity, so the
                // getters never return a finished one still held here.
                if (currentActivity == a) currentActivity = null;
                if (activity == a) activity = null;
                if (autoLifecycle()) ManagerService.TjManagerServiceImp.activityOnDestory(a);
            }
        });
        CoreNative.nativeSetActive(1);
        // The MM configuration is loaded before the ad one, so callbacks registered earlier hear
        // CTYPE_MM first.
        initNetMMChl();
        updateADCfg();
    }

    /** The statistics module follows the activities unless DNSDK.init's config turned that off. */
    private static boolean autoLifecycle() {
        DNConfig config = DNSDK.getConfig();
        // Forwarding is skipped when ManagerService has no statistics module. With no config yet,
        // because DNSDK.init has not run, forwarding stays on.
        return ManagerService.TjManagerServiceImp != null && (config == null || config.isAutoLifecycle());
    }

    /** DNSDK.init: the game's activity. */
    void setActivity(Activity a) {
        // Sets both fields, so this activity is the default for pages until another activity
        // resumes.
        activity = a;
        currentActivity = a;
    }

    // --- context ---

    public Application getApplication() { return application; }

    public Context getContext() { return application; }

    /**
     * Prefers the first activity, while getCurrentActivity prefers the latest; both return null
     * only when neither field is set.
     */
    public Activity getActivity() { return activity != null ? activity : currentActivity; }

    public Activity getCurrentActivity() { return currentActivity != null ? currentActivity : activity; }

    /** The app is the Google Play build: overseas hosts, Google Play store and billing. */
    public boolean isGoogle() { return "google".equalsIgnoreCase(Utils.getChannel()); }

    public void setLogFlag(boolean flag) {
        // Turns Java and native logging on or off together; the native side takes 1 or 0.
        LogUtil.setEnabled(flag);
        CoreNative.setLogFlag(flag ? 1 : 0);
    }

    // --- configurations ---

    public ADConfig getAdConfig() { return adConfig; }

    /**
     * Serializes the map afresh on each call; a configuration never loaded gives "{}".
     */
    public String getMMConfig() { return new JSONObject(mmConfig).toString(); }

    /**
     * Returns the current map itself. A reload replaces the field, so a held reference keeps the
     * old values.
     */
    public HashMap<String, String> getMMConfigMap() { return mmConfig; }

    /**
     * A missing key reads as "" rather than null.
     */
    public String getConfigValue(String key) {
        String v = gameConfig.get(key);
        return v == null ? "" : v;
    }

    /** Loads the kept MM (channel) configuration and tells who waits for it. */
    public void initNetMMChl() {
        String json = MMKVUtils.getString(KEY_MM_CFG, "");
        // An empty store leaves the previous map in place but still reports FAIL on the next line.
        if (!json.isEmpty()) mmConfig = SPUtil.json2Map(json);
        notifyCfg(Constant.CFGTYPE.CTYPE_MM, json.isEmpty() ? Constant.CFGCODE.FAIL : Constant.CFGCODE.SUCCESS);
    }

    /** Loads the kept ad configuration, tells ADNative's callback and who waits for it. */
    public void updateADCfg() {
        String json = MMKVUtils.getString(KEY_AD_CFG, "");
        // An empty store sets adConfig to null, which also makes isNativeEnable return false.
        adConfig = json.isEmpty() ? null : new ADConfig(json);
        // ADNative is told first, then the CfgLoadedCallBack list.
        ADNative.notifyConfigLoaded(adConfig != null);
        notifyCfg(Constant.CFGTYPE.CTYPE_AD, adConfig != null ? Constant.CFGCODE.SUCCESS : Constant.CFGCODE.FAIL);
    }

    /** Loads the kept game configuration and answers the game's config callback when there is one. */
    public void initGameConfig(int code) {
        String json = MMKVUtils.getString(KEY_GAME_CFG, "");
        // Without stored text nothing is reported for CTYPE_GAME, unlike the MM and ad loads,
        // which report FAIL.
        if (json.isEmpty()) {
            LogUtil.i("CoreManager", "initGameConfig " + code + ": no game config kept, no server here");
            return;
        }
        gameConfig = SPUtil.json2Map(json);
        notifyCfg(Constant.CFGTYPE.CTYPE_GAME, Constant.CFGCODE.SUCCESS);
        // code is passed to the game's callback unchanged; setGameConfig passes 0.
        if (gameConfigCallback != null) gameConfigCallback.onResponse(json, code);
    }

    /**
     * The text is stored only when it parses as a JSON object. initNetMMChl then reloads it from
     * MMKV, so the map and the SUCCESS report come from the same path.
     */
    public void setMMConfig(String json) { if (readable(Constant.CFGTYPE.CTYPE_MM, json)) { MMKVUtils.putString(KEY_MM_CFG, json); initNetMMChl(); } }

    public void setAdConfig(String json) { if (readable(Constant.CFGTYPE.CTYPE_AD, json)) { MMKVUtils.putString(KEY_AD_CFG, json); updateADCfg(); } }

    /** A configuration that is no JSON object is reported as failed; the kept one stays. */
    private boolean readable(Constant.CFGTYPE type, String json) {
        try {
            // The text is parsed only as a check, and the result is discarded.
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            notifyCfg(type, Constant.CFGCODE.FAIL);
            return false;
        }
    }

    /**
     * Unlike the MM and ad setters, this one stores the text without parsing it. Text that is not
     * a JSON object flattens to an empty map yet still reports SUCCESS. setGameConfig("") keeps
     * the old map and reports nothing.
     */
    public void setGameConfig(String json) { MMKVUtils.putString(KEY_GAME_CFG, json); initGameConfig(0); }

    private void notifyCfg(Constant.CFGTYPE type, Constant.CFGCODE code) {
        List<CfgLoadedCallBack> list;
        // The result is recorded and the list copied under the lock, and the callbacks run outside
        // it. A callback can therefore add another callback without disturbing the iteration.
        synchronized (this) {
            loaded.put(type, code);
            list = new ArrayList<>(cfgCallbacks);
        }
        // Callbacks run on whichever thread reported the load.
        for (CfgLoadedCallBack cb : list) cb.onResult(type, code);
    }

    /** Adds a callback for the configurations; those already loaded are told at once. */
    public void addCfgLoadCallback(CfgLoadedCallBack callBack) {
        HashMap<Constant.CFGTYPE, Constant.CFGCODE> done;
        synchronized (this) {
            cfgCallbacks.add(callBack);
            // Adding the callback and copying loaded under one lock means a result reported
            // concurrently reaches the new callback through this snapshot or through notifyCfg's
            // copy, possibly both.
            done = new HashMap<>(loaded);
        }
        // The replay follows HashMap key order, not the order in which the loads happened.
        for (Constant.CFGTYPE t : done.keySet()) callBack.onResult(t, done.get(t));
    }

    /**
     * The key is prefixed, so action "share" reads key "ab_share".
     */
    public String getAbSystemAction(String action) { return MmChnlManager.getValueForKey("ab_" + action); }

    /** Native (feed) ads are on when the ad configuration is there. */
    public boolean isNativeEnable() { return adConfig != null; }

    // --- buy channel ---

    public void addAlwaysChResultListener(ChannelResultListener listener) {
        synchronized (this) { channelListeners.add(listener); }
    }

    public void setBuyChannel(String channel, String channelId, int type) {
        // The previous channel is read before the new one is stored, so listeners receive both
        // values.
        String old = Utils.getBuyChannel();
        MMKVUtils.putString("core_buy_channel", channel);
        MMKVUtils.putString("core_buy_channel_id", channelId);
        List<ChannelResultListener> list;
        synchronized (this) { list = new ArrayList<>(channelListeners); }
        // Every listener added so far is told on each call, even when the channel is unchanged.
        for (ChannelResultListener l : list) l.onResult(channel, old);
    }

    public void setAppExtra(String extra) { appExtra = extra; }

    public String getAppExtra() { return appExtra; }

    // --- callbacks of the game API ---

    public void setOnNewConfigFectched(CoreNative.GameConfigResponseCallback cb) { gameConfigCallback = cb; }
    public void setResponseUserDataCallBack(CoreNative.ResponseUserDataCallBack cb) { userDataCallBack = cb; }
    public void setUpdateCallBack(CoreNative.UpdateCallBack cb) { updateCallBack = cb; }
    public void setCashResponseCallback(CoreNative.CashResponseCallback cb) { cashCallback = cb; }
    public void setNetCashResponseCallback(CoreNative.NetCashResponseCallback cb) { netCashCallback = cb; }
    public void setInviteResponseCallback(CoreNative.InviteResponseCallback cb) { inviteCallback = cb; }
    public void setHbResponseCallBack(CoreNative.HbResponseCallBack cb) { hbCallback = cb; }
    public void setPvpResponseCallback(CoreNative.PvpResponseCallback cb) { pvpCallback = cb; }

    // --- update ---

    /** Shows the update dialog for the kept update info, and tells the update callback what it found. */
    public void checkUpdate() {
        // The update info comes from native code. The callback gets it even when it is empty, and
        // before any dialog is shown.
        String info = CoreNative.getUpdateInfo();
        if (updateCallBack != null) updateCallBack.onResult(info);
        Activity a = getActivity();
        // A dialog needs both non-empty info and an activity; the info is flattened to a text map
        // by json2Map.
        if (info.isEmpty() || a == null) return;
        UpdateManager.getInstance().checkUpdate(SPUtil.json2Map(info), a, true);
    }

    public void downloadApp(String taskList) { unavailable("downloadApp"); }

    // --- account and reports (the vendor's game server) ---

    private void unavailable(String what) {
        LogUtil.i("CoreManager", what + ": the vendor's server is not reachable from here");
    }

    public void gameSystemLogin(int type, String userId, String nickName, String avatarUrl, String token, int gender,
                                int authType, int status, int errorCode, String params, String uidToken, String uid, String ext3) {
        unavailable("gameSystemLogin");
    }

    public void gameSystemBind(String bindKey, String userId, String checkSum, String extraData, String extraInfo, int e10) {
        unavailable("gameSystemBind");
    }

    public void gameSystemReport(int gameId, String originalId, int p1, int p2, int p3, String params, String p4, String p5) {
        unavailable("gameSystemReport");
    }

    /**
     * The two parts are joined exactly as given, so queryParams must carry its own separator, such
     * as "?".
     */
    public void setGameSystemUrl(String url, String queryParams) { gameSystemUrl = url + queryParams; }
    public void logout() { unavailable("logout"); }
    public void getBlackConfig(String configId) { unavailable("getBlackConfig"); }
    public void getGameNoticeConfig() { unavailable("getGameNoticeConfig"); }
    public void getLoginNoticeConfig() { unavailable("getLoginNoticeConfig"); }
    public void getMailConfig(String config) { unavailable("getMailConfig"); }
    public void getReportUserData() { unavailable("getReportUserData"); }
    public void reportUserData(String data) { unavailable("reportUserData"); }
    public void rankList(String wxApp, String key) { unavailable("rankList"); }
    public void upRankScore(String wxApp, String key) { unavailable("upRankScore"); }
    public void upWxInfo(String type, String wxApp, String wxId, String key) { unavailable("upWxInfo"); }
    public void wordFilterUpdate() { unavailable("wordFilterUpdate"); }

    /** Without the server's word list the word stays as it is. */
    public String wordFilter(String word) { return word; }

    // --- pages (addresses from the MM configuration) ---

    private void openConfigured(String key) {
        // Addresses are looked up in MmChnlManager by key. A null or empty address is only logged,
        // and nothing opens.
        String url = MmChnlManager.getValueForKey(key);
        if (url == null || url.isEmpty()) LogUtil.i("CoreManager", "no address configured for " + key);
        else openUrl(url);
    }

    public void openUrl(String url) {
        // setContext comes before the jump so the page opens from the activity on screen, falling
        // back to the first activity.
        Utils.setContext(getCurrentActivity());
        Utils.jumpToWeb(url);
    }

    /**
     * These variants ignore eventId and open the address the same way.
     */
    public void openInnerUrl(String url) { openUrl(url); }
    public void openActivityWeb(String url, String eventId) { openUrl(url); }
    public void openDialogWeb(String url, String eventId) { openUrl(url); }
    public void openProtocol() { openConfigured("privacy_url"); }
    public void openUserAgreement() { openConfigured("agreement_url"); }
    public void openNotice() { openConfigured("notice_url"); }
    public void openActivity() { openConfigured("activity_url"); }
    public void openRank() { openConfigured("rank_url"); }
    public void openFeedback(String qq, String account) { openConfigured("feedback_url"); }
    public void openClientCenter(String ctype, String platformUid, boolean trackEnable) { openConfigured("client_center_url"); }

    /** Opens the store page of this app (market/params are the store's own arguments). */
    public void openMarketPlus(String market, String params) {
        Utils.setContext(getCurrentActivity());
        // The store page is looked up by this app's package name.
        Utils.jumpToAppStore(application.getPackageName());
    }
}
