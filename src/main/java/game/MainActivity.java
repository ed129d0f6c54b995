/*
 * Hosts the LayaAir game engine view in a full-screen activity, lays a splash layer over it that
 * fades in and later fades out, and passes platform events back into the game's script. onCreate
 * registers with EventBus, starts notch detection, sets the window full screen, builds helpers,
 * starts the engine through a runtime proxy and only then adds the splash container above the
 * engine view. Splash closing, pause and resume, activity results and payment results reach the
 * script as ConchJNI.RunJS calls to natvieCallJs. isLoad guards every plugin lifecycle call, so
 * those calls run only after initEngine has installed the engine view.
 */
package game;

import fullscreen.BarHide;
import fullscreen.FullScreenHelper;

import notch.NotchDetector;
import notch.NotchInfo;

import permission.PermissionHelper;
import permission.PermissionCallback;
import permission.PermissionRequest;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.game.GameManager;
import com.dalraria.football.data.WechatPayCallback;
import com.dalraria.football.event.SplashCloseEvent;
import com.dalraria.football.event.WXLoginEvent;
import com.dalraria.football.event.WxPayEvent;
import com.dalraria.football.network.NetworkHandler;
import com.dalraria.football.network.NetworkUtil;
import com.dalraria.football.screenshot.ScreenShotActivity;
import com.dalraria.football.util.CommonUtil;
import com.dalraria.football.util.SoundUtil;
import com.dalraria.football.util.VibrateUtil;
import com.dalraria.football.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns the engine plugin, the splash overlay, permission handling and the EventBus
 * subscribers; helpers it creates are exposed through getters and the static
 * JSBridge.mMainActivity reference.
 */
public class MainActivity extends LayaWbActivity implements host.ActivityMarker {
    public static final int REQUEST_CODE_SETTING = 33;
    /**
     * Request code used when the network settings screen is opened from checkApkUpdate;
     * onActivityResult reruns the update check when that screen returns, whatever its result code.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Any result other than RESULT_OK for this request code sends 'update' with '-1' to the
     * script.
     */
    public static final int UPDATE_GAME_VERSION = 20001;
    /**
     * Set to true only at the end of initEngine, so pause, resume and destroy never call into a
     * plugin that has not been created.
     */
    boolean isLoad = false;
    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 10001;
    public static final int GOOGLE_BIND_IN_REQUEST_CODE = 10002;
    public static final int GOOGLE_BUY_IN_REQUEST_CODE = 10003;
    private boolean isBillingAvailable = false;
    public static final int MAX_GOOGLE_PLAY_SERVICE_RECONNECT_TIME = 3;
    private int reconnectTimes = 0;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    public boolean useBind = false;
    private boolean initMax = false;
    public String mItemID = "";
    public static String TAG = "JSRuntime";

    private RelativeLayout mContainer;
    private FrameLayout mSplashContainer;
    private ImageView devLogo;

    /**
     * True from the start of the fade-out until its end listener runs, so a second close event
     * does not start another fade-out.
     */
    private boolean mIsAnimRunning;
    /**
     * Set by the splash close event and cleared when the fade-out ends; onPause and onResume send
     * onHide and onShow to the script only while it is true.
     */
    private boolean mHaveReceiveCloseEvent;
    private ObjectAnimator mFadeInAnim;
    private ObjectAnimator mFadeOutAnim;
    private LoadingDialog mLoadingDialog;
    private VibrateUtil mVibrateUtil;
    private SoundUtil mSoundUtil;

    /**
     * Stays 0 until the notch detector reports a supported notch with at least one rect; it is
     * static, so it keeps the last value across activity instances.
     */
    public static int NOTCH_HEIGHT;
    private NetworkHandler mNetworkHandler;
    public static int WRITE_SD_CARD_REQUEST_CODE = 101;

    /**
     * Receives the split lists built in onRequestPermissionsResult: onSucceed only when nothing
     * was denied, onFailed with only the denied names.
     */
    private PermissionCallback mPermissionListener = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == WRITE_SD_CARD_REQUEST_CODE) {
                onSdPermissionSuccess();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // When a denial is permanent the system dialog cannot be shown again, so the user is
            // sent to the app settings instead.
            if (PermissionHelper.hasPermanentlyDenied(MainActivity.this, deniedPermissions)) {
                PermissionHelper.settingDialog(MainActivity.this)
                        .openSettings();
            } else {
                // With exactly one denial, storage denied gives a toast; any other single denied
                // permission still lets the screenshot screen open, because storage was not the
                // one refused.
                if (deniedPermissions.size() == 1) {
                    if (deniedPermissions.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
                    } else {
                        onSdPermissionSuccess();
                    }
                } else if (deniedPermissions.size() == 2) {
                    Toast.makeText(MainActivity.this, "sd卡权限申请失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: requestWindowFeature must run before setContentView in initEngine,
        // because Android rejects window features once content is added. addCustomContainer must
        // come after initEngine, so that addContentView lays the splash above the engine view.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);


        initNotchHeight();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initValues();
        initEngine();
        fullScreenAdapter();
        addCustomContainer();
    }

    private void initValues() {
        mNetworkHandler = new NetworkHandler(this);
        // Static reference, so bridge code can reach this activity; each new instance overwrites
        // it.
        JSBridge.mMainActivity = this;
        mSoundUtil = new SoundUtil();
        mVibrateUtil = new VibrateUtil(this);
    }

    private void addCustomContainer() {
        // Inflated with no parent, so the full-size layout params are supplied explicitly when the
        // view is added to the window.
        RelativeLayout container = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_container, null);
        mSplashContainer = container.findViewById(R.id.splash_container);
        devLogo = container.findViewById(R.id.dev_logo);
        getWindow().addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer = container;
        runFadeInAnim();
    }

    private void fullScreenAdapter() {
        FullScreenHelper helper = FullScreenHelper.with(this);
        helper.enableFullScreen();
        helper.layoutInScreen();
        helper.extendIntoCutout();
        helper.disableTitle();
        helper.setWindowFlags();
        helper.hideBar(BarHide.FLAG_HIDE_BAR);
        helper.applyFlags();
        helper.commit();
    }

    private void exitGame() {
        // Ends the whole process at once; onPause, onStop and onDestroy do not run, so music and
        // sound are not released by this path.
        System.exit(0);
    }

    /**
     * The confirm button exits the process; the cancel button has no listener and only closes the
     * dialog.
     */
    public void dealExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(2131820691))
                .setMessage(getString(2131820694))
                .setPositiveButton(getString(2131820693), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                })
                .setNegativeButton(getString(2131820692), null)
                .show();
    }

    private void runFadeInAnim() {
        // Animates only the inner splash_container; the outer container stays opaque until the
        // fade-out end listener hides both.
        mFadeInAnim = ObjectAnimator.ofFloat(mSplashContainer, "alpha", new float[]{0f, 1f});
        mFadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mFadeInAnim.setDuration(800);
        mFadeInAnim.start();
    }

    private void runFadeOutInAnim() {
        // Stops the fade-in first, so the two animators do not both drive the same alpha property.
        if (mFadeInAnim != null && mFadeInAnim.isRunning()) {
            mFadeInAnim.cancel();
        }
        // Set before start(), so a close event that arrives during the 1000 ms fade does not
        // restart it.
        mIsAnimRunning = true;
        mFadeOutAnim = ObjectAnimator.ofFloat(mSplashContainer, "alpha", new float[]{1f, 0f});
        mFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimRunning = false;
                // Views are hidden only if a close event caused this fade. Animator.cancel in
                // onDestroy also runs this listener, so the hide can happen then as well.
                if (mHaveReceiveCloseEvent) {
                    mSplashContainer.setVisibility(View.GONE);
                    mContainer.setVisibility(View.GONE);
                }
            }
        });
        mFadeOutAnim.setDuration(1000);
        mFadeOutAnim.start();
    }

    /**
     * Maps the first system locale to a code: English or any unlisted language gives 1, zh-CN
     * gives 2, and any other Chinese region gives 3. For example, zh-TW returns 3 and fr-FR
     * returns 1. LocaleList needs API 24 or later.
     */
    public static int getLanguageType() {
        LocaleList languageList = LocaleList.getDefault();
        Locale locale = languageList.get(0);
        String languageCountry = locale.getLanguage() + "-" + locale.getCountry();
        CommonUtil.showLog("language=" + languageCountry);
        if ("en".equals(locale.getLanguage())) {
            return 1;
        } else if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }

    public void checkApkUpdate(Context context) {
    }

    /**
     * When the network check passes and the IsHandleUpdateAPK property is "0" (its default), the
     * callback receives 1 at once; any other value only logs and does not call the callback. When
     * offline, the settings dialog opens, and on return onActivityResult calls the one-argument
     * overload, which takes no callback.
     */
    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    /**
     * Returns true without checking when the engine config turns network checks off; otherwise it
     * needs an active network that is both available and connected, and no active network gives
     * false.
     */
    public boolean isOpenNetwork(Context context) {
        boolean isOpenNetWork = true;
        if (!config.GetInstance().m_bCheckNetwork) {
            return isOpenNetWork;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            if (!connManager.getActiveNetworkInfo().isAvailable()) {
                isOpenNetWork = false;
            } else if (!connManager.getActiveNetworkInfo().isConnected()) {
                isOpenNetWork = false;
            }
        } else {
            isOpenNetWork = false;
        }
        return isOpenNetWork;
    }

    /**
     * The context is cast to Activity in both buttons, so callers must pass an Activity. In the
     * confirm button a failed cast is caught and only printed; in the cancel button it is not
     * caught.
     */
    public void settingNetwork(final Context context, final int nType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    // Build.VERSION.SDK is a string, so it is parsed before comparing. Above API
                    // 10 the public wireless-settings action is used; older devices get an
                    // explicit settings component.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Declining closes the dialog and finishes the calling activity, so the game cannot
        // continue without a network.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        final Dialog dialog = builder.create();
        // Blocks dismissal by an outside tap, so the user must choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void getAccessToken(String accessCode) {

    }

    public void getUserInfo(String accessToken, String openId) {
        // The token and openid are put into the query by String.format without URL encoding; the
        // request goes out through NetworkUtil together with mNetworkHandler.
        String getUserInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
        NetworkUtil.sendWxAPI(mNetworkHandler, getUserInfoUrl, 4);
    }

    public SoundUtil getSoundUtil() {
        return mSoundUtil;
    }

    public VibrateUtil getVibrateUtil() {
        return mVibrateUtil;
    }

    /**
     * The runtime proxy and both options are set before game_plugin_init, and the plugin view
     * becomes the content view only after init. isLoad is set last, so lifecycle calls skip a
     * plugin that is only partly set up.
     */
    public void initEngine() {
        CommonUtil.showLog("initEngine");
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        String gameUrl = getResources().getString(R.string.gameURL);
        mPlugin.game_plugin_set_option("gameUrl", gameUrl);
        mPlugin.game_plugin_init(20);
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;
    }

    public void initNotchHeight() {
        // The result arrives in a listener, so NOTCH_HEIGHT may still be 0 while the rest of
        // onCreate runs.
        NotchDetector.getInstance().checkNotch(this, new NotchInfo.Listener() {
            @Override
            public void onResult(NotchInfo.Result result) {
                if (result == null || !result.supported) return;
                List<Rect> rects = result.rects;
                if (rects != null && rects.size() > 0) {
                    Rect rect = result.rects.get(0);
                    // Height of the first cutout rect; for example, top 0 and bottom 80 give 80.
                    // Further rects are ignored.
                    NOTCH_HEIGHT = rect.bottom - rect.top;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to GameManager before normal dispatch; the return value still comes
        // only from the standard dispatch.
        genAndInvokeByPluginForDispatch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void genAndInvokeByPluginForDispatch(MotionEvent motionEvent) {
        try {
            // Any Throwable is caught and logged, so a failure here never stops the touch from
            // reaching the views.
            GameManager.getInstance().dispatchTouchEvent(motionEvent);
        } catch (Throwable e) {
            LogUtil.e("primer", "genAndInvokeByCheckPluginForDispatch error = " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad)
            mPlugin.game_plugin_onPause();
        if (mHaveReceiveCloseEvent) {
            ConchJNI.RunJS("natvieCallJs('onHide','" + "" + "')");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();
        if (mHaveReceiveCloseEvent) {
            ConchJNI.RunJS("natvieCallJs('onShow','" + "" + "')");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music is released on every stop; sound effects are released only in onDestroy.
        mSoundUtil.relaseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the subscribers from receiving events after destroy, because
        // EventBus keeps a reference to this activity.
        EventBus.getDefault().unregister(this);

        if (isLoad)
            mPlugin.game_plugin_onDestory();
        mSoundUtil.relaseSound();
        // Cancels animators that are still running; cancel also fires their end listeners once.
        if (mFadeOutAnim != null && mFadeOutAnim.isRunning()) {
            mFadeOutAnim.cancel();
        }
        if (mFadeInAnim != null && mFadeInAnim.isRunning()) {
            mFadeInAnim.cancel();
        }
    }

    /**
     * The request result comes back through onRequestPermissionsResult below, which sends it to
     * mPermissionListener.
     */
    public void requestSDPermission() {
        PermissionRequest request = PermissionHelper.with(this);
        request.requestCode(WRITE_SD_CARD_REQUEST_CODE);
        request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback listener = mPermissionListener;
        List<String> grantPermissionList = new ArrayList<>();
        List<String> deniedPermissionList = new ArrayList<>();

        // Splits by index, pairing each name with its result. When the platform delivers empty
        // arrays, both lists stay empty and onSucceed is called, which opens the screenshot
        // screen.
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                //同意授权
                grantPermissionList.add(permissions[i]);
            } else {
                //拒绝授权
                deniedPermissionList.add(permissions[i]);
            }
        }

        // A single denial sends the whole request to onFailed; granted names are then dropped.
        if (deniedPermissionList.isEmpty()) {
            listener.onSucceed(requestCode, grantPermissionList);
        } else {
            listener.onFailed(requestCode, deniedPermissionList);
        }
    }

    public void onSdPermissionSuccess() {
        startActivity(new Intent(this, ScreenShotActivity.class));
    }

    public void showLoading() {
        // Created once, made non-cancelable, and reused by later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.builder().setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (mLoadingDialog != null) {
            mLoadingDialog.closeDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        } else if (requestCode == UPDATE_GAME_VERSION && resultCode != RESULT_OK) {
            ConchJNI.RunJS("natvieCallJs('update','-1')");
        }
    }

    //注解接收消息事件，运行在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXLoginEvent wxLoginEvent) {
        // Only result 1 passes the code on; any other login result is ignored.
        if (wxLoginEvent.getResult() == 1) {
            String accessCode = wxLoginEvent.getCode();
            getAccessToken(accessCode);
        }
    }

    //注解接收消息事件，运行在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayEvent wxPayEvent) {
        // Result 0 reports success with the order id kept in JSBridge.sOrderId. Results -1 and -2
        // both report -1 but with different second arguments, 2 and 3. Any other result sends
        // nothing. The Gson JSON is placed inside a single-quoted script string.
        switch (wxPayEvent.getResult()) {
            case 0:
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(0, JSBridge.sOrderId, 2)) + "')");
                break;
            case -1:
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(-1, 2)) + "')");
                break;
            case -2:
                ConchJNI.RunJS("natvieCallJs('receipt','" + new Gson().toJson(WechatPayCallback.createData(-1, 3)) + "')");
                break;
        }
    }

    //注解接收消息事件，运行在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SplashCloseEvent splashCloseEvent) {
        // The flag is set first, so that a fade-out already running hides the container when it
        // ends; only when none is running does a new fade-out start.
        mHaveReceiveCloseEvent = true;
        if (!mIsAnimRunning) {
            runFadeOutInAnim();
        }
    }
}
