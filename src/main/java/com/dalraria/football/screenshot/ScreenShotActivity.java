/*
 * Asks the user for screen-capture consent as soon as this screen is created, then hands the
 * granted result to Shotter and closes itself once the capture finishes. The bar setup in onCreate
 * makes the screen full-screen with transparent, hidden bars before the system consent dialog
 * appears. onActivityResult routes the consent outcome: success starts Shotter, and cancellation
 * or failure shows a short toast and closes the screen.
 */
package com.dalraria.football.screenshot;

import systembar.BarStyler;
import systembar.BarHide;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalraria.football.R;

public class ScreenShotActivity extends AppCompatActivity {
    public static final String TAG = "ScreenShotActivity";
    /**
     * Request code that ties the consent dialog's result back to onActivityResult; results with
     * any other code are ignored there.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 0x2893;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == RESULT_OK && data != null) {
                onScreenShotPermissionSuccess(resultCode, data);
            } else if (resultCode == 0) {
                Toast.makeText(ScreenShotActivity.this, getResources().getString(R.string.screenshot_cancel_tip), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ScreenShotActivity.this, getResources().getString(R.string.screenshot_error_tip), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarStyler barStyler = BarStyler.with(this);
        barStyler.transparentStatusBar();
        barStyler.transparentNavigationBar();
        barStyler.transparentBar();
        barStyler.fullScreen();
        barStyler.fitsSystemWindows();
        barStyler.hideBar(BarHide.FLAG_HIDE_BAR);
        barStyler.keyboardEnable();
        barStyler.init();
        requestScreenShotPermission();
    }

    public void onScreenShotPermissionSuccess(int resultCode, Intent data) {
        // Shotter turns the result code and intent into a MediaProjection, so this must run only
        // after RESULT_OK with non-null data.
        Shotter shotter = new Shotter(this, resultCode, data);
        shotter.startScreenShot(new Shotter.OnShotListener() {
            @Override
            public void onFinish() {
                // Finishing here waits until SaveTask has released the display and projection,
                // because onFinish is its last step.
                ScreenShotActivity.this.finish();
            }
        });
    }

    public void requestScreenShotPermission() {
        MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }
}
