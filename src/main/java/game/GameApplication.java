/*
 * Application subclass that forwards the base-context and create callbacks to DNSDK and keeps
 * itself in a static field. That field lets other classes reach an application Context through
 * getInstance().
 */
package game;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.brilavan.core.kinetic.api.DNSDK;

public class GameApplication extends MultiDexApplication {

    // 游戏版本号
    public static String sGameVersion = "v1.0.0";
    public static String TAG = "fatality";
    public static String mADID= "";
    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // DNSDK init call
        DNSDK.applicationAttachBaseContext(this, base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // DNSDK init call
        DNSDK.applicationOnCreate(this);
        // Set only after super.onCreate() and the SDK call, so getInstance() returns null for
        // anything that runs before this line.
        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
