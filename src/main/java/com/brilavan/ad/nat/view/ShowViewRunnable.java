/*
 * Task that, when run, makes the held plaque view's close button visible and does nothing else.
 */
package com.brilavan.ad.nat.view;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final NewYearPlaqueView plaqueView;
    ShowViewRunnable(NewYearPlaqueView plaqueView) {
        this.plaqueView = plaqueView;
    }

    @Override
    public final void run() {
        this.plaqueView.closeButton.setVisibility(View.VISIBLE);
    }
}
