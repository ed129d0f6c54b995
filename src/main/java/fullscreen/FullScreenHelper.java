/*
 * with returns a fresh builder for one activity. The chained methods only accumulate system UI
 * flags, window flags and two booleans in fields. applyFlags then writes the window parts
 * (no-title feature, window flags, cutout mode), and commit writes the UI flags to the decor view.
 * Nothing reaches the screen until those two are called.
 */
package fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Collects the full-screen settings for an activity's window and applies them on commit. */
public class FullScreenHelper {
    private final Activity mActivity;
    private int mUiFlags;
    private int mWindowFlags;
    private boolean mExtendIntoCutout;
    private boolean mDisableTitle;

    private FullScreenHelper(Activity activity) {
        mActivity = activity;
    }

    public static FullScreenHelper with(Activity activity) {
        return new FullScreenHelper(activity);
    }

    public FullScreenHelper enableFullScreen() {
        mUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return this;
    }

    public FullScreenHelper layoutInScreen() {
        mUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return this;
    }

    public FullScreenHelper extendIntoCutout() {
        mExtendIntoCutout = true;
        return this;
    }

    public FullScreenHelper disableTitle() {
        mDisableTitle = true;
        return this;
    }

    public FullScreenHelper setWindowFlags() {
        mWindowFlags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return this;
    }

    /**
     * bar must not be null, since a switch on a null enum throws NullPointerException.
     * FLAG_SHOW_BAR clears only the two hide bits: after enableFullScreen and then
     * hideBar(FLAG_SHOW_BAR), IMMERSIVE_STICKY stays set.
     */
    public FullScreenHelper hideBar(BarHide bar) {
        switch (bar) {
            case FLAG_HIDE_STATUS_BAR:
                mUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                mUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            case FLAG_HIDE_BAR:
                mUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                break;
            default:
                mUiFlags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return this;
    }

    public FullScreenHelper applyFlags() {
        Window window = mActivity.getWindow();
        // The no-title feature is requested only while the decor view has no parent and the
        // feature is not already on, because requesting a feature after content is added throws.
        if (mDisableTitle && window.getDecorView().getParent() == null && !window.hasFeature(Window.FEATURE_NO_TITLE)) {
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        window.addFlags(mWindowFlags);
        // Cutout mode exists only from API 28, so on older versions extendIntoCutout has no
        // effect.
        if (mExtendIntoCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        return this;
    }

    public void commit() {
        // Replaces the decor's whole system UI visibility rather than adding to it, so with no
        // flags accumulated this call clears earlier ones.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(mUiFlags);
    }
}
