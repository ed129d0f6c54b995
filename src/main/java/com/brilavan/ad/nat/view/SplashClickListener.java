package com.brilavan.ad.nat.view;

import android.view.View;

/** Takes the taps on the template's own area, so that they don't reach the game below. */
final class SplashClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
