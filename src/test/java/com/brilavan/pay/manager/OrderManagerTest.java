/*
 * Checks OrderManager's bookkeeping of order states, channel orders and local order states on the
 * singleton prepared by the SDK start, plus the device id and request signing in PayManagerUtils.
 * Each test uses its own order ids (o-30, o-31, o-32), so values written by one check do not
 * answer another.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.brilavan.pay.bean.ChannelOrderConsumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** OrderManager (inited by the SDK's start) and the signing helpers. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    private final OrderManager orders = OrderManager.getInstance();

    @Test
    public void withoutAUnityVersionTheNewConsumeLayoutIsUsed() {
        assertTrue(orders.isNewUnityVer());
    }

    @Test
    public void orderStatesAndChannelOrdersAreKept() {
        // Setting state 2 on o-30 is what makes isArealdyPaySucc true and equalOrder(o-30, 2)
        // match; o-31 was never set, so it reads false.
        orders.modifyOrderState("o-30", 2);
        assertTrue(orders.isArealdyPaySucc("o-30"));
        assertTrue(orders.equalOrder("o-30", 2));
        assertFalse(orders.isArealdyPaySucc("o-31"));

        ChannelOrderConsumeInfo info = new ChannelOrderConsumeInfo.Builder()
                .setCpOrderNumber("cp-1").setChannelOrderNumber("ch-1").build();
        orders.addChannelOrderConsumeInfo("wx", info);
        assertSame(info, orders.getChannelOrderConsumeInfo("wx", "cp-1"));
        // Removal goes by the channel order number ch-1, while the lookup above used the cp order
        // number cp-1, so the same entry is reached both ways.
        orders.removeChannelOrderConsumeInfo("wx", "ch-1");
        assertNull(orders.getChannelOrderConsumeInfo("wx", "cp-1"));

        orders.appendeLocalOrderState("paid", "o-32");
        assertTrue(orders.existLocalOrderState("paid", "o-32"));
    }

    @Test
    public void discountDialogNeedsItsHiddenLayouts() {
        PayParams params = new PayParams();
        params.setPayPrice(600);
        // createDiscountDialog is expected to throw Resources.NotFoundException before any dialog
        // exists.
        assertThrows(Resources.NotFoundException.class, () -> orders.createDiscountDialog(params, null));
    }

    @Test
    public void deviceIdAndRequestSignature() {
        assertFalse(PayManagerUtils.getDeviceId().isEmpty());
        HashMap<String, Object> a = new HashMap<>();
        a.put("appid", "1");
        a.put("time", 2);
        HashMap<String, Object> b = new HashMap<>(a);
        // b differs from a only by an entry whose value is empty; equal signatures show that empty
        // values are left out of what is signed.
        b.put("empty", "");
        String sign = PayManagerUtils.map2sign(a);
        assertEquals(sign, PayManagerUtils.map2sign(b));
        // Thirty-two uppercase hex digits, the length of a 128-bit digest written out in hex.
        assertTrue(sign.matches("[0-9A-F]{32}"));
    }
}
