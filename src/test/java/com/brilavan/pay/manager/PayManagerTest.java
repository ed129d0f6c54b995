/*
 * Exercises PayManager's order entry points and its query, exit, store and channel calls on the
 * singleton that the SDK start prepared. Many tests assert how a call ends without a server or
 * channel answering: no trade id, a NumberFormatException, a false or null answer. Callback
 * results are caught in small arrays, and the main looper is idled where an answer is posted
 * there.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** PayManager's order, report, query and channel calls after the SDK's start (GameApplication → DNSDK → PayManager). */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private final PayManager pay = PayManager.getInstance();

    @Test
    public void ordersByPayPointNeedAFeeItem() {
        PayParams[] placed = new PayParams[1];
        // The listener would get the params once a trade id is placed; it is set only to see that
        // none is.
        pay.setTradeIdListener(new PayManagerImpl.TradeIdListener() {
            @Override
            public void onSuccess(PayParams params) {
                placed[0] = params;
            }

            @Override
            public void onFail() {
            }
        });
        pay.orderPay("3");
        // The default fee info has zero items (see feeAndPayTypeQueries), so pay point 3 finds no
        // fee item and onSuccess never fires.
        assertNull(placed[0]);
    }

    @Test
    public void orderWithUserInfoIsKeptUntilItsResultIsReported() {
        // The ten-argument order keeps temp info until a result is reported; reporting one, even
        // with null params, empties it.
        pay.orderPay("o-10", 600, 112, "info", "default", 6, "gold", "1", "p-10", "fee-10");
        assertFalse(pay.getOrderTempInfo().isEmpty());
        pay.reportPayResult(null, 0, 1, 1);
        assertTrue(pay.getOrderTempInfo().isEmpty());
    }

    @Test
    public void ordersFromMapsStopAtTheirHiddenDefaults() {
        // An empty map gives the numeric fields no parsable value, so both overloads are expected
        // to throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> pay.orderPay(new HashMap<String, Object>()));
        assertThrows(NumberFormatException.class, () -> pay.orderPay(1, new HashMap<String, String>()));
    }

    @Test
    public void anOrderWithoutAPayTypeTakesTheDefaultPayType() {
        byte[] none = new byte[0];
        HashMap<String, String> order = new HashMap<>();
        // the order's other numbers, each under the two hidden keys that the code checks and then reads
        for (String key : new String[]{e.a_2.a(231, none), e.a_2.a(131, none), kotlin.jvm.internal.m_2.b(126, none),
                kotlin.jvm.internal.m_2.b(165, none), kotlin.jvm.internal.m_2.b(193, none), kotlin.jvm.internal.m_2.b(220, none),
                kotlin.jvm.internal.m_2.b(175, none), kotlin.jvm.internal.m_2.b(171, none)}) {
            order.put(key, "1");
        }
        // Cleared first so the non-empty check below can only come from this order.
        pay.clearOrderTempInfo();
        pay.orderPay(0, order);
        assertFalse(pay.getOrderTempInfo().isEmpty());
    }

    @Test
    public void feeAndPayTypeQueries() {
        // getFeeInfo gives back the default entry for 112 but null for 11; operator and market
        // type both read 0.
        assertEquals(0, pay.getDefaultFeeInfo().getFeeItemNumber());
        assertEquals(pay.getDefaultFeeInfo(), pay.getFeeInfo(112));
        assertNull(pay.getFeeInfo(11));
        assertEquals(0, pay.getPayOperator());
        assertEquals(0, pay.getMarketType());
    }

    @Test
    public void exitOpensTheGamesCallbacksAndMarketOpensTheStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[2];
        // Both callbacks run synchronously inside openExitGame, since the assert follows with no
        // looper idle.
        pay.setOpenExitGameCallback(() -> ran[0] = true);
        pay.setGameExitCallback(() -> ran[1] = true);
        pay.openExitGame();
        assertTrue(ran[0] && ran[1]);
        // Running the callbacks sets neither the exit flag nor the more-game flag.
        assertFalse(pay.isExitGame() || pay.isMoreGame());

        assertTrue(pay.openAppraise());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noChannelCertifiesOrGrantsThePrivilegeGame() {
        Boolean[] certified = new Boolean[1];
        // The certification answer is false and arrives at once, before any looper idle; the
        // certified flag stays false.
        pay.openCertification(result -> certified[0] = result);
        assertFalse(certified[0]);
        assertFalse(pay.isCertificationed());

        boolean[] granted = new boolean[1];
        pay.setvivoPrivilegeGame(() -> granted[0] = true);
        // Idling the main looper lets any posted grant run; it still never fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(granted[0]);
    }

    @Test
    public void alipaySubscriptionQueryReportsFailureAtItsHiddenCharsetName() {
        // Two slots hold the message and the success flag handed to the callback.
        Object[] answer = new Object[2];
        pay.queryAliPaySubResult((msg, ok) -> {
            answer[0] = msg;
            answer[1] = ok;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only the flag is checked; the message is left unchecked.
        assertEquals(Boolean.FALSE, answer[1]);
    }

    @Test
    public void blockingConsumeGetsNoAnswerFromTheHiddenServerAddress() {
        // consumeOrderLocked waits for an answer and returns null when none comes back.
        assertNull(pay.consumeOrderLocked("o-16"));
    }
}
