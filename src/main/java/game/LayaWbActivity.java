/*
 * Base of the game screen. Its statics are what the script's bridge (JSBridge) calls for privacy
 * pages, statistics, ads and payment; each hands on to the SDK facade that GameManager gives out.
 */
package game;

import androidx.activity.ComponentActivity;

import com.brilavan.game.GameManager;

public class LayaWbActivity extends ComponentActivity {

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
}
