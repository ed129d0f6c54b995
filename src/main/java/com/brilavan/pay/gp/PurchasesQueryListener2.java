/*
 * Receives the result of a Google Play Billing purchase query, logs it, and hands the result and
 * the purchase list to GpHelper.handlePurchases.
 */
package com.brilavan.pay.gp;

import StringDecoder.StringDecoder;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

final class PurchasesQueryListener2 implements PurchasesResponseListener {
   final GpHelper helper;

   PurchasesQueryListener2(GpHelper helper1) {
      this.helper = helper1;
   }

   @Override
   public final void onQueryPurchasesResponse(@NonNull BillingResult br, @NonNull List<Purchase> purchaseList) {
      LogUtil.d(StringDecoder.decode(0x14, new byte[]{}), StringDecoder.decode(0x2E, new byte[]{}) + br + StringDecoder.decode(0x06, new byte[]{}) + purchaseList);
      // GpHelper.handlePurchases interprets the fixed flags true and false, and this listener does
      // no filtering of the list itself.
      GpHelper.handlePurchases(this.helper, br, purchaseList, true, false);
   }
}
