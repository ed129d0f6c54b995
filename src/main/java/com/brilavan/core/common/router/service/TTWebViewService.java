/*
 * Reached via ManagerService.ttWebViewService, which may be null; opening a game needs an
 * Activity.
 */
package com.brilavan.core.common.router.service;

import android.app.Activity;
import android.content.Context;

/** The TT/X5 web view. */
public interface TTWebViewService {
    void init(Context context);

    void OpenWebGLGame(Activity activity, String url);
}
