/*
 * Forwards every click on the view it is attached to into the held ad view's closeAd.
 */
package com.brilavan.ad.nat.view;

import android.view.View;

final class CloseAdListener implements View.OnClickListener {
    final NewNativeYuansView adView;
    CloseAdListener(NewNativeYuansView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        this.adView.closeAd();
    }
}
