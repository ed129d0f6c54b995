package com.brilavan.core.common.router.service;

import android.app.Activity;

/** The in-app web view. */
public interface WebViewService {
    void openQuestionnaire(Activity activity, String url);
}
