/*
 * Static entry points that serve the game's JavaScript side. Each method either answers at once
 * from resources or the "game" SharedPreferences file, or posts UI work to the main-thread
 * handler: sound, ads, store pages, dialogs and payments. Results that cannot be returned directly
 * go back through ConchJNI.RunJS as natvieCallJs(type, payload) calls, with ad status serialised
 * from AppCallbackData by Gson. mMainActivity must be assigned before nearly every call, because
 * most methods dereference it directly or inside their posted runnables.
 */
package game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.brilavan.core.kinetic.common.param.Utils;
import com.dalraria.football.data.AppCallbackData;
import com.dalraria.football.enums.LoginTypeEnum;
import com.dalraria.football.event.SplashCloseEvent;
import com.dalraria.football.util.CommonUtil;
import com.dalraria.football.util.DensityUtil;
import com.dalraria.football.util.DeviceIdUtil;
import com.dalraria.football.util.PackageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import layaair.game.browser.ConchJNI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static Gson sGson = new Gson();

    private static final String TAG = JSBridge.class.getSimpleName();
    /**
     * Bound to the main looper, so the runnables posted here touch views, activities and toasts on
     * the UI thread whatever thread calls these static methods.
     */
    static public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the looper of whichever thread first initialises the JSBridge class, not
     * necessarily the main thread.
     */
    static public Handler mHandler2 = new Handler(Looper.myLooper());
    /**
     * Stays null until assigned from outside; methods that read it directly throw
     * NullPointerException if called before then.
     */
    static public MainActivity mMainActivity = null;
    static public String sShareTitle;
    static public String sShareTip;
    static public String sShareUrl;

    static public int sIsSaveToAlbum;

    static public String sAdChannel;
    static public String sGameID;

    static public boolean sIsBindWechat = false;
    static public float sScreenshotX = 0f;
    static public float sScreenshotY = 0f;
    static public float sScreenshotWidth = 1f;  // 1,1 表示全屏截图
    static public float sScreenshotHeight = 1f;
    static public boolean sIsWechatShare = false;

    static public boolean sIsFristAD = false;
    static public int sOrderId;
    public static boolean mAD = false; // 视频广告初始化状态
    public static int mFrist = -1;
    /**
     * Returns true only when the vi_key_app_id string resource is exactly "0".
     */
    public static boolean IsDebug() {
        String ttt = mMainActivity.getResources().getString(R.string.vi_key_app_id);
        boolean enaDebug = false;
        if (ttt.equals("0")) {
            enaDebug = true;
        }
        return enaDebug;
    }

    public static int haveWeChat() {
        boolean ishave = false;
        if(ishave)
            return 1;
        return 0;
    }

    /**
     * Clears sIsBindWechat before posting, marking this as a plain login rather than the binding
     * request made by bindWeChat().
     */
    public static void loginWeChat() {
        sIsBindWechat = false;
        mHandler.post(new Runnable() {
            public void run() {
                postWechatLoginMessage();
            }
        });
    }

    /**
     * Sets the bind flag first, then on the main thread sends an 'error' callback with the
     * cant_find_wechat text whenever haveWeChat() does not report 1.
     */
    public static void bindWeChat() {
        sIsBindWechat = true;

        mHandler.post(new Runnable() {
            public void run() {
                if (!(haveWeChat() == 1)) {
                    ConchJNI.RunJS("natvieCallJs('error','" + GameApplication.getInstance().getString(R.string.cant_find_wechat) + "')");
                } else {
                    postWechatLoginMessage();
                }
            }
        });
    }

    /**
     * The value 2 returns to the caller at once, while the 'check' '1' callback reaches JS only
     * later, once the main thread runs the posted runnable.
     */
    public static int login() {
        CommonUtil.showLog("login");

        mHandler.post(new Runnable() {
            public void run() {
                ConchJNI.RunJS("natvieCallJs('check','1')");
            }
        });

        return 2;
    }

    /**
     * An empty name returns before anything is posted; loop must be exactly "-1" for the track to
     * repeat, so "1" or null plays once.
     */
    public static void playMusic(String music, String loop) {
        Log.e(TAG, "playMusic: music = " + music + ", loop = " + loop);
        if (TextUtils.isEmpty(music)) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                mMainActivity.getSoundUtil().playMusic(music, "-1".equals(loop));
            }
        });
    }

    public static void stopMusic() {
        Log.e(TAG, "stopMusic: ");
        mHandler.post(new Runnable() {
            public void run() {
                mMainActivity.getSoundUtil().relaseMusic();
            }
        });
    }

    /**
     * Both checks run inside the runnable: the sound plays only for a non-empty wav, and
     * doVibrate(500) fires only when warn is exactly "1", so either can happen alone.
     */
    public static void playSound(String wav, String warn) {
        Log.e(TAG, "playSound: wav = " + wav + ", warn = " + warn);
        mHandler.post(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(wav)) {
                    mMainActivity.getSoundUtil().playSound(wav);
                }
                if ("1".equals(warn)) {
                    mMainActivity.getVibrateUtil().doVibrate(500);
                }
            }
        });
    }

    public static void connectError() {
    }

    /**
     * param is only logged. The crop fields are reset to full screen and sIsSaveToAlbum to 1
     * before the permission request, so code handling the permission result always sees a
     * full-screen album save.
     */
    public static void saveScreen(String param) {
        Log.e(TAG, "saveScreen: param = " + param);
        sScreenshotX = 0f;
        sScreenshotY = 0f;
        sScreenshotWidth = 1f;  // 1,1 表示全屏截图
        sScreenshotHeight = 1f;
        sIsSaveToAlbum = 1;
        mHandler.post(new Runnable() {
            public void run() {
                mMainActivity.requestSDPermission();
            }
        });
    }

    public static void openUrl(String title, String url) {
        mHandler.post(new Runnable() {
            public void run() {
                WebViewActivity.newInstance(mMainActivity, title, url);
            }
        });
    }

    /**
     * Not posted to mHandler; the review flow runs asynchronously through Play Core Tasks. If
     * requesting ReviewInfo fails, it falls back to the store listing instead of showing the
     * in-app review.
     */
    public static void evaluate() {
        ReviewManager manager = ReviewManagerFactory.create(mMainActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> reviewTask = manager.launchReviewFlow(mMainActivity, reviewInfo);
                reviewTask.addOnCompleteListener(reviewResult -> Log.d("Review", "Review flow completed."));
            } else {
                Log.e("Review", "Failed to get review info", task.getException());
                openPlayStoreForRating();
            }
        });
    }

    /**
     * Tries the market: URI restricted to the Play Store package first. Only
     * ActivityNotFoundException switches to the web listing, and both intents carry the same flags
     * so the page opens as its own history-less document.
     */
    private static void openPlayStoreForRating() {
        String packageName = getPackageName();

        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mMainActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mMainActivity.startActivity(intent);
        }
    }

    /**
     * Any exception from the market intent, not only a missing store app, triggers the web-URL
     * fallback. The fallback is not itself guarded, so a failure there propagates out of run().
     */
    public static void openGooglePlay() {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if (mMainActivity.getPackageName() != null) {
                        Uri uri = Uri.parse("market://details?id=" + mMainActivity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mMainActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mMainActivity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mMainActivity.startActivity(intent);
                }
            }
        });
    }


    /**
     * phoneNum goes unencoded into the query string. If the WhatsApp package cannot handle the
     * intent, the user sees the js_bridge_hint1 toast instead of a browser fallback.
     */
    public static void openWhatsApp(String phoneNum) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if (mMainActivity.getPackageName() != null) {
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNum);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.whatsapp");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mMainActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.whats_app_not_install), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void OpenPrivacyPolicy() {
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.openPrivacyPolicy();
            }
        });
    }

    public static void OpenUserAgreement() {
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.openUserAgreement();
            }
        });
    }


    /**
     * Declares JSONException but does no parsing itself; key and value are handed unchanged to
     * TJCustomEvent on the main thread.
     */
    public static void trace(final String key, final String value) throws JSONException {
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.TJCustomEvent(key, value);
            }
        });
    }

    /**
     * JS keys are stored with a "game_" prefix in the private "game" file. This keeps them apart
     * from native keys in the same file such as login_type and account. For example,
     * getItem("coins") reads "game_coins" and returns "" when it was never set.
     */
    public static String getItem(String key) {
        SharedPreferences settings;
        settings = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);

        return settings.getString("game_" + key, "");
    }

    /**
     * apply() writes asynchronously, but a getItem right after this already sees the new value
     * through the in-memory preferences.
     */
    public static void setItem(String key, String value) {
        SharedPreferences.Editor sharedata = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        sharedata.putString("game_" + key, value);
        sharedata.apply();
    }


    public static String getVideoInfo() {
        return "";
    }

    /**
     * Converts the notch height into a 750-unit-wide design space. For example, a 1080 window
     * width and a 80 notch give 750/1080 ≈ 0.694 × 80 ≈ 55.5, truncated to 55.
     */
    public static int getScreenHeight() {
        float notchHeight = MainActivity.NOTCH_HEIGHT;
        return (int) ((float) (750.0 / DensityUtil.getWindowWidth()) * (notchHeight));

    }


    public static int getNotchHeight() {
        return MainActivity.NOTCH_HEIGHT;
    }

    public static String getPackageName() {
        return PackageUtil.getPackageName(mMainActivity);
    }

    public static String getNowCode() {
        return "aa";
    }

    public static String getPackCode() {
        return mMainActivity.getString(R.string.packCode);
    }

    public static String getSDKVersion() {
        return mMainActivity.getString(R.string.sdk_version);
    }

    public static int getLanguageType() {
        return 1;
    }

    /**
     * Integer.valueOf throws NumberFormatException if the agent_id resource is not a plain
     * integer.
     */
    public static int getPlatform() {
        String str = mMainActivity.getResources().getString(R.string.agent_id);
        return Integer.valueOf(str);
    }

    public static String getToken() {
        return "";
    }

    /**
     * Reports readiness through the 'video' callback with first field "0" when ready and "-1" when
     * not; the second field "1" marks it as a readiness check.
     */
    public static void checkVideoAD(final String param) {
        mHandler.post(new Runnable() {
            public void run() {
                boolean isReady = LayaWbActivity.isAdReady(param);
                if (isReady) {
                    ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("0", "1", "")) + "')");
                } else {
                    ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData("-1", "1", "")) + "')");
                }
            }
        });

    }

    /**
     * Sets mAD on the main thread. Because mFrist starts at -1, the 'video' callback with type "2"
     * is sent only if something has already set mFrist to 0 or more, and then carries that value.
     */
    public static void initVideoAD() {
        mHandler.post(new Runnable() {
            public void run() {
                mAD = true;
                if(mFrist>-1)
                {
                    ConchJNI.RunJS("natvieCallJs('video','" + new Gson().toJson(AppCallbackData.createData(String.valueOf(mFrist), "2", "")) + "')");
                }
            }
        });

    }

    /**
     * Both this method and closeAD only log and forward the raw param to LayaWbActivity on the
     * main thread; any result reaches JS by other callbacks.
     */
    public static void showVideoAD(final String param) {
        CommonUtil.showLog("showVideoAD, param=" + param);
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.openAd(param);
            }
        });
    }

    public static void closeAD(final String param) {
        CommonUtil.showLog("closeAD, param=" + param);
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.closeAd(param);
            }
        });
    }

    public static void tracePay(String s, String s1, String s2, String s3) {
    }

    public static void finishPay(String param) {
        Log.e("pay", "finishPay: param = " + param);
    }

    public static void payInfo(final String itemids) {
        CommonUtil.showLog("itemids=" + itemids);
    }

    public static void setTASuperProperties(final String itemids) {
    }

    /**
     * Reads the unprefixed wx_openid key, so setItem cannot change it; returns "" when it is
     * absent.
     */
    public static String getWXOpenID() {
        return mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE).getString("wx_openid", "");
    }

    public static String getWXUnionID() {
        return mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE).getString("wx_unionid", "");
    }

    public static String getAccount() {
        return Utils.get_deviceid();
    }

    private static void postWechatLoginMessage() {
    }

    /**
     * A read-once flag: returns the stored updateInfo value (0 if absent) and resets it to 0 with
     * a synchronous commit, so an immediate second call returns 0.
     */
    static public int updateUserInfo()
    {
        SharedPreferences settings = GameApplication.getInstance().getSharedPreferences("game", Context.MODE_PRIVATE);
        int flag = settings.getInt("updateInfo", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("updateInfo", 0);
        editor.commit();
        return flag;
    }

    /**
     * Resets login_type to "0" and empties account, so a later loginType() returns "0" rather than
     * the enum default.
     */
    static public void clearAccount()
    {
        SharedPreferences.Editor sharedata = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE).edit();
        sharedata.putString("login_type", "0");
        sharedata.putString("account", "");
        sharedata.commit();
        sharedata.apply();
    }

    /**
     * Only opens the activity's exit dialog on the main thread; no back navigation happens here.
     */
    static public void onBackPressed()
    {
        mHandler.post(new Runnable() {
            public void run() {
                mMainActivity.dealExitDialog();
            }
        });
    }

    static public void starPayServer()
    {
        CommonUtil.showLog(">>>>>>>>> starPayServer: call <<<<<<<<");
    }

    /**
     * Logs and forwards the item id to orderPay on the main thread; no payment result is returned
     * to the caller.
     */
    public static void dealPay(final String param) {
        CommonUtil.showLog("itemid=" + param);
        mHandler.post(new Runnable() {
            public void run() {
                LayaWbActivity.orderPay(param);
            }
        });

    }

    /**
     * Falls back to LoginTypeEnum.DEFAULT's value when no login_type has been stored yet, such as
     * on first launch.
     */
    public static String loginType() {
        SharedPreferences settings = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        LoginTypeEnum defaultType = LoginTypeEnum.DEFAULT;
        CommonUtil.showLog("login_type=" + settings.getString("login_type", defaultType.getValue()));
        return settings.getString("login_type", defaultType.getValue());
    }

    /**
     * Writes login_type GUEST and the chosen id as both account and bind_guest. A later guest
     * login therefore reads the stored bind_guest id back and keeps the same account. JS then gets
     * the same 'check' '1' callback that login() sends.
     */
    public static void loginGuest()
    {
        SharedPreferences settings = mMainActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
        String bindGuestValue = settings.getString("bind_guest", "");
        if(bindGuestValue == "") {
            bindGuestValue = DeviceIdUtil.getDeviceId(GameApplication.getInstance());
            if (bindGuestValue == "")
            {
                bindGuestValue = UUID.randomUUID().toString();
            }
        }
        SharedPreferences.Editor sharedata = settings.edit();
        sharedata.putString("login_type", LoginTypeEnum.GUEST.getValue());
        sharedata.putString("account", bindGuestValue);
        sharedata.putString("bind_guest", bindGuestValue);
        sharedata.commit();
        sharedata.apply();
        mHandler.post(new Runnable() {
            public void run() {
                ConchJNI.RunJS("natvieCallJs('check','1')");
            }
        });
    }

    /**
     * Parses value as a JSON object and copies its top-level entries into a HashMap; malformed
     * JSON throws JSONException to the caller before anything is copied.
     */
    public static void af_trace(final String key, final String value) throws JSONException
    {
        JSONObject journeyObj = new JSONObject(value);

        HashMap<String, Object> valueObj = new HashMap<>();

        Iterator<String> journeyObjKeys = journeyObj.keys();
        while (journeyObjKeys.hasNext()) {
            String jotKey = journeyObjKeys.next();
            valueObj.put(jotKey, journeyObj.get(jotKey));
        }
    }


    /**
     * Runs on the calling thread rather than through mHandler; SplashCloseEvent goes to whatever
     * subscribers are registered on the default EventBus.
     */
    public static void closeWaiting() {
        CommonUtil.showLog("closeWaiting");
        EventBus.getDefault().post(SplashCloseEvent.createData());
    }
}
