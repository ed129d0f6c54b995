/*
 * Base of the game screen. Its statics are what the script's bridge (JSBridge) calls for privacy
 * pages, statistics, ads and payment; each hands on to the SDK facade that GameManager gives out.
 */
package game;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.brilavan.game.AdLiveData;
import com.brilavan.game.GameApi;
import com.brilavan.game.GameEvent;
import com.brilavan.game.GameManager;
import com.google.gson.Gson;

import layaair.game.browser.ConchJNI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LayaWbActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApi gameApi = GameManager.getInstance();
        gameApi.initContext(this);
        getLifecycle().addObserver(gameApi);
    }

    public static void openPrivacyPolicy() {
        GameManager.getInstance().openPrivacyPolicy();
    }

    public static void openUserAgreement() {
        GameManager.getInstance().openUserAgreement();
    }

    public static void TJCustomEvent(String event, String eventName) {
        GameManager.getInstance().TJCustomEvent(event, eventName);
    }

    public static boolean isAdReady(String adName) {
        return GameManager.getInstance().isAdReady(adName);
    }

    public static void openAd(String adName) {
        GameManager.getInstance().openAd(adName);
    }

    public static void closeAd(String adName) {
        GameManager.getInstance().closeAd(adName);
    }

    public static void orderPay(String orderId) {
        GameManager.getInstance().orderPay(orderId);
    }

    // The SDK's results (posted by GameApiImpl and its bridges) go on to the script; the game
    // screen registers with EventBus.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameEvent(GameEvent event) {
        ConchJNI.RunJS("natvieCallJs('gameEvent','" + new Gson().toJson(event) + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLiveData(AdLiveData data) {
        ConchJNI.RunJS("natvieCallJs('adEvent','" + data.toString().replace("'", "\\'") + "')");
    }
}
