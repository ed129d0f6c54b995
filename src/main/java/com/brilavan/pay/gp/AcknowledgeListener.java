/*
 * Receives the Google Play Billing result of acknowledging a purchase and reports it to GpHelper
 * as either success or failure.
 */
package com.brilavan.pay.gp;

import StringDecoder.StringDecoder;
import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.brilavan.core.common.utils.LogUtil;

final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
   /**
    * The caller sets this flag, and it is passed unchanged to GpHelper.notifySuccess.
    */
   final boolean notifyFlag;
   final GpHelper helper;

   AcknowledgeListener(GpHelper helper1, boolean notifyFlag) {
      this.helper = helper1;
      this.notifyFlag = notifyFlag;
   }

   @Override
   public final void onAcknowledgePurchaseResponse(@NonNull BillingResult br) {
      LogUtil.d(StringDecoder.decode(0xD0, new byte[]{}), StringDecoder.decode(0x69, new byte[]{}) + br);

      // Response code 0 is BillingResponseCode.OK. Any other code reports failure along with the
      // billing debug message.
      if (br.getResponseCode() == 0) {
         GpHelper.notifySuccess(this.helper, this.notifyFlag);
      } else {
         GpHelper.notifyFailed(this.helper, br.getDebugMessage());
      }

   }
}
