/*
 * Builds a bar style for one activity through chained calls that only set fields, then init()
 * writes them all to the window in one pass. That pass sets the bar colours, the system UI
 * visibility flags, fits-system-windows on the content's first child and the soft input mode.
 * Nothing changes on screen until init() runs, and each call of init() applies the whole style
 * again.
 */
package systembar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Styles an activity's status and navigation bars; init() applies what was chosen. */
public class BarStyler {
    private final Activity mActivity;
    private boolean mTransparentStatus;
    private boolean mTransparentNavigation;
    private boolean mFullScreen;
    private boolean mFitsSystemWindows;
    private boolean mKeyboardEnable;
    /**
     * Defaults to showing both bars, so init() adds no hide flags unless hideBar() was called.
     */
    private BarHide mHideBar = BarHide.FLAG_SHOW_BAR;

    private BarStyler(Activity activity) {
        mActivity = activity;
    }

    public static BarStyler with(Activity activity) {
        return new BarStyler(activity);
    }

    public BarStyler transparentStatusBar() {
        mTransparentStatus = true;
        return this;
    }

    public BarStyler transparentNavigationBar() {
        mTransparentNavigation = true;
        return this;
    }

    public BarStyler transparentBar() {
        mTransparentStatus = true;
        mTransparentNavigation = true;
        return this;
    }

    public BarStyler fullScreen() {
        mFullScreen = true;
        return this;
    }

    public BarStyler fitsSystemWindows() {
        mFitsSystemWindows = true;
        return this;
    }

    public BarStyler hideBar(BarHide bar) {
        mHideBar = bar;
        return this;
    }

    public BarStyler keyboardEnable() {
        mKeyboardEnable = true;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // The colours set below only take effect when the window draws its system bar backgrounds
        // itself, so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mTransparentStatus) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (mTransparentNavigation) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // LAYOUT_STABLE is always set so the content layout does not jump when the bars show or
        // hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // FLAG_HIDE_BAR passes both checks: it sets FULLSCREEN here and HIDE_NAVIGATION with
        // IMMERSIVE_STICKY below. FLAG_SHOW_BAR passes neither check.
        if (mHideBar == BarHide.FLAG_HIDE_BAR || mHideBar == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (mHideBar == BarHide.FLAG_HIDE_BAR || mHideBar == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Only the first child of the content frame, the activity's own root view, gets the
        // setting. If init() runs before setContentView, there is no child and this step is
        // skipped.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
