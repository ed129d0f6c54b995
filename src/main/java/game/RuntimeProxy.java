package game;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/** The host side that the LayaAir engine is handed: it knows the game's activity. */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
