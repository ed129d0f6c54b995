/*
 * Shows a centered, full-width authorization prompt with a game-center button and a log button,
 * and either button closes it. Back presses and outside touches are ignored.
 */
package com.brilavan.pay.common.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brilavan.core.kinetic.config.ConfigVigame;

public class MmAuthDialogActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    @SuppressLint("WrongConstant")
    protected final void onCreate(Bundle savedInstanceState) {
        // Orientation is not forced on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != 26) {
            // Screen orientation and full screen come from the shared ConfigVigame instance and
            // are applied before the layout is inflated.
            setRequestedOrientation(ConfigVigame.getInstance().getScreenOrientation());
        }
        ConfigVigame.getInstance().setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth_mm);
        findViewById(R.id.tv_gameCenter).setOnClickListener(this);
        findViewById(R.id.tv_log).setOnClickListener(this);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View paramView) {
        // Both buttons have the same effect, and clicks from any other view are ignored.
        if (paramView.getId() == R.id.tv_log || paramView.getId() == R.id.tv_gameCenter) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * The empty override keeps the back key from dismissing the prompt.
     */
    @Override
    public void onBackPressed() {
    }
}
