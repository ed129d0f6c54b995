/*
 * Static entry points that the host calls in order: applicationAttachBaseContext from
 * attachBaseContext, applicationOnCreate from onCreate, then init from the game. Each forwards to
 * CoreManager, the pay manager, the optional statistics module and the ad SDK manager in a fixed
 * order. It keeps the application and the config for later lookups.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.log.LogManager;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.DNTimeUtils;
import com.brilavan.core.common.utils.NetIpCityUtils;
import com.brilavan.envcheck.AntiUtil;
import com.brilavan.envcheck.RecordDetectUtil;
import com.brilavan.pay.manager.PayManager;

/** The SDK's start: the application hands its base-context and create callbacks here. */
public class DNSDK {
    private static Application sApplication;
    private static DNConfig sConfig;

    public static void applicationAttachBaseContext(Application application, Context base) {
        sApplication = application;
        // CoreManager attaches first, so MMKV is ready before the other modules start.
        CoreManager.getInstance().attach(application);
        // ManagerService.init runs before TjManagerServiceImp is checked, and that field is tested
        // for null because the statistics module may be absent.
        ManagerService.init();
        PayManager.getInstance().applicationAttachBaseContext(application, base);
        if (ManagerService.TjManagerServiceImp != null) {
            ManagerService.TjManagerServiceImp.applicationAttachBaseContext(application, base);
        }
        SDKManager.getInstance().applicationAttachBaseContext(application, base);
    }

    public static void applicationOnCreate(Application application) {
        sApplication = application;
        // CoreManager loads the stored configurations before the start time is marked and the
        // other modules begin.
        CoreManager.getInstance().onCreate(application);
        DNReport.markStart();
        DNTimeUtils.getInstance().checkTime();
        NetIpCityUtils.getInstance().reqIpAndCity();
        AntiUtil.init(application);
        // Only this step is guarded: a RuntimeException from screen-record detection is logged and
        // start-up continues.
        try {
            RecordDetectUtil.init(application);
        } catch (RuntimeException e) {
            LogUtil.e("DNSDK", "screen-record detection not started: " + e);
        }
        PayManager.getInstance().applicationOnCreate(application);
        // Pay and statistics each get applicationOnCreate first, then init.
        PayManager.getInstance().init(application);
        if (ManagerService.TjManagerServiceImp != null) {
            ManagerService.TjManagerServiceImp.applicationOnCreate(application);
            ManagerService.TjManagerServiceImp.init(application);
        }
        SDKManager.getInstance().applicationOnCreate(application);
    }

    /** The game's start of the SDK (GameApiImpl.init): its options and, from an activity, the game screen. */
    public static void init(Context context, DNConfig config) {
        sConfig = config;
        // Logging is on only when a config asks for it; a null config leaves it off.
        LogManager.getInstance().init(config != null && config.ismWithLog());
        if (context instanceof Activity) CoreManager.getInstance().setActivity((Activity) context);
        // Auto update needs a non-null config; with null, no check runs, even though DNConfig
        // enables auto update by default.
        if (config != null && config.isAutoUpdate()) CoreManager.getInstance().checkUpdate();
    }

    public static DNConfig getConfig() {
        // Null until init runs; CoreManager.autoLifecycle treats that as lifecycle forwarding
        // being on.
        return sConfig;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
