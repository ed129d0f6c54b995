package ad.applovin.formats;

import android.app.Activity;
import android.content.Context;

import com.brilavan.ad.common.SDKManager;

/** The providers' way to the current activity (null when none is up) and the app context. */
public final class ActivityHolder {
    private ActivityHolder() {
    }

    public static Activity getActivity() {
        return SDKManager.getInstance().getCurrentActivity();
    }

    public static Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : SDKManager.getInstance().getApplication();
    }
}
