package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;

/** Where an ad view goes: a screen that takes the view under its ad type. */
public interface ADContainer {
    void addADView(View view, String adType);

    Activity getActivity();
}
