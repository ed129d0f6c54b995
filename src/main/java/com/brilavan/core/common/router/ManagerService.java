/*
 * Holds one static field per optional SDK module, filled by reflection so the core compiles
 * without those modules. init() runs its body once per process. load() instantiates a named class
 * through its no-argument constructor and casts it to the service interface, returning null when
 * the class is absent or cannot be built. A field stays null until something assigns it, and also
 * after a failed load, so callers null-check before each use.
 */
package com.brilavan.core.common.router;

import com.brilavan.core.common.router.service.AliyunOssService;
import com.brilavan.core.common.router.service.ChestBoxService;
import com.brilavan.core.common.router.service.CustomDialogService;
import com.brilavan.core.common.router.service.IntegralManagerService;
import com.brilavan.core.common.router.service.MessageManagerService;
import com.brilavan.core.common.router.service.NewIntegralManagerService;
import com.brilavan.core.common.router.service.NoLoginAntiAddictionExtService;
import com.brilavan.core.common.router.service.OppoPushService;
import com.brilavan.core.common.router.service.PayCommonService;
import com.brilavan.core.common.router.service.PayVivoService;
import com.brilavan.core.common.router.service.QuestionManagerService;
import com.brilavan.core.common.router.service.RedeemManagerService;
import com.brilavan.core.common.router.service.SelfLaunchService;
import com.brilavan.core.common.router.service.SuveyManagerService;
import com.brilavan.core.common.router.service.TTWebViewService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.common.router.service.TkHuaweiService;
import com.brilavan.core.common.router.service.TkReyunService;
import com.brilavan.core.common.router.service.TkSelfAttributionService;
import com.brilavan.core.common.router.service.TkSolarAttributionService;
import com.brilavan.core.common.router.service.VivoPushService;
import com.brilavan.core.common.router.service.WebViewService;
import com.brilavan.core.common.router.service.X4HelperManagerService;
import com.brilavan.core.common.utils.LogUtil;

/**
 * The SDK's router: one field per optional module. init() fills each with its module's
 * implementation when that module is in the app; a missing module leaves its field null.
 */
public class ManagerService {
    public static TjManagerService TjManagerServiceImp;
    public static IntegralManagerService IntegralManagerServiceImp;
    public static NewIntegralManagerService NewIntegralManagerServiceImp;
    public static RedeemManagerService RedeeManagerServiceImp;
    public static MessageManagerService MessageManagerServiceImp;
    public static QuestionManagerService QuestionManagerServiceImp;
    public static SuveyManagerService SuveyManagerServiceImp;
    public static NoLoginAntiAddictionExtService noLoginAntiAddictionExtService;
    public static CustomDialogService customDialogService;
    public static TTWebViewService ttWebViewService;
    public static WebViewService webViewService;
    public static VivoPushService vivoPushService;
    public static OppoPushService oppoPushService;
    public static SelfLaunchService selfLaunchService;
    public static AliyunOssService aliyunOssService;
    public static ChestBoxService chestBoxService;
    public static PayCommonService payCommonService;
    public static PayVivoService payVivoService;
    public static X4HelperManagerService x4HelperManagerService;
    public static TkSelfAttributionService tkSelfAttributionService;
    public static TkSolarAttributionService tkSolarAttributionService;
    public static TkHuaweiService tkHuaweiService;
    public static TkReyunService tkReyunService;

    /**
     * Set before any load, so if a load throws an Error (load catches only Exception), later calls
     * still return at once and never retry.
     */
    private static boolean sInited;

    /** Looks the modules up once (DNSDK's start). */
    public static synchronized void init() {
        if (sInited) return;
        sInited = true;
        // The class name must match the module's implementation exactly; it is resolved only at
        // run time, so a rename there shows up only as a logged missing module.
        TjManagerServiceImp = load(TjManagerService.class, "com.brilavan.tj.TjManagerServiceImp");
    }

    /**
     * Example: load(TjManagerService.class, "com.brilavan.tj.TjManagerServiceImp") returns a new
     * instance when the module is linked in. With the class absent, it logs at info level and
     * returns null. A present class that fails to construct, or that does not implement the
     * interface (type.cast throws ClassCastException), is logged as an error and yields null.
     */
    private static <T> T load(Class<T> type, String className) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            LogUtil.i("ManagerService", "module not in the app: " + className);
        } catch (Exception e) {
            LogUtil.e("ManagerService", "cannot start " + className + ": " + e);
        }
        return null;
    }
}
