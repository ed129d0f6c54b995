/*
 * Click listener with an empty body, so a click on its view does nothing.
 */
package com.brilavan.ad.nat.view;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
