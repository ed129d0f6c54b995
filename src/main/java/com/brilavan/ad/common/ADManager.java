package com.brilavan.ad.common;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.risk.RiskControlManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the ads: open, close and ask for an ad by position name, and the callbacks
 * that tell what happened to each ADParam. The ads themselves are kept and routed by SDKManager.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    private static volatile ADManager instance;

    private final List<ADParamCallback> callbacks = new CopyOnWriteArrayList<>();
    private ADParamCallback mainCallback;
    private CoolSplashCallback coolSplashCallback;

    public interface ADParamCallback {
        void onNativeLoaded(ADParam adParam);

        void onClicked(ADParam adParam);

        void onOpenResult(ADParam adParam, ADDefine.ADResult result, ADError error);

        void onStatusChanged(ADParam adParam, int status);
    }

    public interface CoolSplashCallback {
        void onAdLoading();

        void onAdOpenFail(int errorCode);

        void onAdOpenSuccess();

        void onAdShow();
    }

    public static ADManager getInstance() {
        if (instance == null) {
            synchronized (ADManager.class) {
                if (instance == null) {
                    instance = new ADManager();
                }
            }
        }
        return instance;
    }

    /** The game's own callback; there is one. */
    public void setADParamCallback(ADParamCallback callback) {
        mainCallback = callback;
    }

    /** Further listeners, e.g. an AdActivity waiting for its ad to close. */
    public void addADParamCallback(ADParamCallback callback) {
        callbacks.add(callback);
    }

    public void removeADParamCallback(ADParamCallback callback) {
        callbacks.remove(callback);
    }

    public void setCoolSplashCallback(CoolSplashCallback callback) {
        coolSplashCallback = callback;
    }

    public CoolSplashCallback getCoolSplashCallback() {
        return coolSplashCallback;
    }

    private List<ADParamCallback> all() {
        List<ADParamCallback> list = new ArrayList<>(callbacks);
        if (mainCallback != null) {
            list.add(0, mainCallback);
        }
        return list;
    }

    void onNativeLoaded(ADParam adParam) {
        for (ADParamCallback c : all()) {
            c.onNativeLoaded(adParam);
        }
    }

    void onClicked(ADParam adParam) {
        RiskControlManager.getInstance().recordOperation();
        for (ADParamCallback c : all()) {
            c.onClicked(adParam);
        }
    }

    void onOpenResult(ADParam adParam, ADDefine.ADResult result, ADError error) {
        LogUtil.i(TAG, "open result " + adParam.getId() + " " + result);
        for (ADParamCallback c : all()) {
            c.onOpenResult(adParam, result, error);
        }
    }

    void onStatusChanged(ADParam adParam, int status) {
        for (ADParamCallback c : all()) {
            c.onStatusChanged(adParam, status);
        }
    }

    /** The loaded ad of a position, or null. */
    private ADParam readyParam(String positionName) {
        for (ADParam p : SDKManager.getInstance().getAdParams(positionName)) {
            if (p.getStatus() == ADParam.ADItemStaus_LoadSuccess) {
                return p;
            }
        }
        return null;
    }

    public boolean isADReady(String positionName) {
        return readyParam(positionName) != null;
    }

    /** Opens the loaded ad of a position; false when none is loaded. */
    public boolean openAD(String positionName) {
        ADParam param = readyParam(positionName);
        if (param == null) {
            LogUtil.i(TAG, "no ad ready for " + positionName);
            return false;
        }
        SDKManager.getInstance().openAD(param);
        return true;
    }

    /** Opens the loaded ad of a position in the given style and size; false when none is loaded. */
    public boolean openAD(String positionName, int substyle, int width, int height) {
        ADParam param = readyParam(positionName);
        if (param == null) {
            LogUtil.i(TAG, "no ad ready for " + positionName);
            return false;
        }
        param.setValue(ADParam.KEY_SUBSTYLE, String.valueOf(substyle));
        param.setValue(ADParam.KEY_WIDTH, String.valueOf(width));
        param.setValue(ADParam.KEY_HEIGHT, String.valueOf(height));
        SDKManager.getInstance().openAD(param);
        return true;
    }

    /** Opens the loaded ad of a position at the given place and size; false when none is loaded. */
    public boolean openAD(String positionName, int x, int y, int width, int height) {
        ADParam param = readyParam(positionName);
        if (param == null) {
            LogUtil.i(TAG, "no ad ready for " + positionName);
            return false;
        }
        param.setValue(ADParam.KEY_X, String.valueOf(x));
        param.setValue(ADParam.KEY_Y, String.valueOf(y));
        param.setValue(ADParam.KEY_WIDTH, String.valueOf(width));
        param.setValue(ADParam.KEY_HEIGHT, String.valueOf(height));
        SDKManager.getInstance().openAD(param);
        return true;
    }

    /** Shows a loaded native (feed) ad through the native templates, with the game's message. */
    public void showMsgAD(NativeData nativeData, String msg) {
        ADParam param = nativeData.getADParam();
        if (param == null) {
            return;
        }
        param.setValue(ADParam.KEY_MSG, msg);
        SDKManager.getInstance().openAD(param);
    }

    /** Closes the open ads of a position. */
    public void closeAD(String positionName) {
        for (ADParam p : SDKManager.getInstance().getMAdParamMap().values()) {
            if (TextUtils.equals(p.getPositionName(), positionName) && p.getStatus() == ADParam.ADItemStaus_Opening) {
                SDKManager.getInstance().closeAD(p);
            }
        }
    }

    /** Loads again every position whose last ad failed or was used up. */
    public void loadAllAD() {
        SDKManager.getInstance().reloadPositions();
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        SDKManager.getInstance().dispatchTouchEvent(ev);
    }
}
