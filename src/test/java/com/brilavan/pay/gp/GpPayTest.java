/*
 * Drives Google Play purchases through PayManager under Robolectric and checks what ends up in
 * PayParams, the result callbacks and PlayAccount's owned-purchase count. Each test builds an
 * Activity before ordering, places the order, then drains the main looper with idle so the queued
 * billing answers run before the asserts. tearDown resets PlayAccount, so one test's paid flag or
 * owned purchases do not carry into the next.
 */
package com.brilavan.pay.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PlayAccount;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayManagerNative;
import com.brilavan.pay.manager.PayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Google Play purchases from the SDK's start (GameApplication → DNSDK → PayManager) to the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GpPayTest {

    /**
     * Runs every task queued on the main looper at this moment; billing answers are posted there,
     * so asserts made without it would see the state from before the answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // PlayAccount's paid flag and owned purchases are set through static calls, so they are
        // cleared after each test; otherwise the purchase the subscription test leaves owned would
        // change the count later tests read.
        PlayAccount.clear();
    }

    @Test
    public void startInitsTheGooglePlayAgentAsDefault() {
        // The SDK start has already run when a test method begins, so nothing here inits the
        // agent.
        assertTrue(PayManagerImpl.getInstance().getPayAgent(GpAgent.PAYTYPE).isInited());
        assertEquals(GpAgent.PAYTYPE, PayManager.getInstance().getDefaultPayType());
    }

    @Test
    public void inAppPurchaseEndsUnpaidWithThePlayPriceAndNoRetryDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().orderPay("7", 100, GpAgent.PAYTYPE, "order-7");
        idle();
        PayParams params = PayManager.getInstance().getPayParams();
        assertEquals("7", params.getPayId());
        // With PlayAccount not set paid, the order ends with result 2; price and currency come
        // from the product info found by trade id, here 0.99 USD rather than the 100 passed to
        // orderPay.
        assertEquals(2, params.getPayResult());
        assertEquals("USD", params.getPurchaseGoodsCurrencyType());
        assertEquals(0.99, params.getPurchaseGoodsPrice(), 1e-9);
        assertEquals("USD", GpHelper.getInstance().getProductInfo(params.getTradeId()).currencyType);

        // No dialog is expected for this result, so getLatestDialog stays null.
        PayManager.getInstance().showPayFailDialog(activity, params);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidInAppPurchaseIsConsumedAndDelivered() {
        PlayAccount.setPaid(true);
        Robolectric.buildActivity(Activity.class).setup();
        PayParams[] delivered = new PayParams[1];
        // A one-slot array lets the lambda keep the delivered params, since a lambda can only
        // capture effectively final locals.
        PayManager.getInstance().addPayResultCallback(p -> delivered[0] = p);
        PayManager.getInstance().orderPay("8", 600, GpAgent.PAYTYPE, "order-8");
        idle();
        assertEquals(0, delivered[0].getPayResult());
        assertEquals("8", delivered[0].getPayCode());
        // An owned count of 0 means the paid in-app item was consumed after delivery; in the
        // subscription test below it stays at 1.
        assertEquals(0, PlayAccount.owned());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndKept() {
        PlayAccount.setPaid(true);
        Robolectric.buildActivity(Activity.class).setup();
        // Orders through the native JSON entry point, with the value subs under the third key; the
        // owned count of 1 below shows the purchase is kept rather than consumed.
        PayManagerNative.orderPayObj("{\"payId\":\"vip\",\"payType\":\"112\",\"m_2#208\":\"subs\"}");
        idle();
        assertEquals(0, PayManager.getInstance().getPayParams().getPayResult());
        assertEquals(1, PlayAccount.owned());
    }

    @Test
    public void unfinishedPurchaseIsConsumedWhenTheGameResumes() {
        // Purchase 9 is owned before the game screen starts; the pause and resume pass makes the
        // resume handling find it and consume it.
        PlayAccount.own("9");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().resume();
        idle();
        assertEquals(0, PlayAccount.owned());
    }
}
