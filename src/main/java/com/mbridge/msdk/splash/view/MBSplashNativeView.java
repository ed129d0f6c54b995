/*
 * Draws a splash without a WebView: a full-size, center-cropped ImageView with the campaign's app
 * name pinned to the bottom. ImageLoader delivers the image asynchronously. Until the image loads,
 * or if the load fails, the image view stays empty. The MBSplashView and the request data are only
 * kept so callers can read them back.
 */
package com.mbridge.msdk.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.image.ImageLoadListener;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.mbridge.msdk.splash.common.SplashRequestData;

/** A splash drawn natively: the campaign's image full size with its title over it. */
public class MBSplashNativeView extends FrameLayout {
    private final MBSplashView splashView;
    private final SplashRequestData data;

    public MBSplashNativeView(Context context, MBSplashView splashView, SplashRequestData data) {
        super(context);
        this.splashView = splashView;
        this.data = data;
        // Final so that the load listener below can set the bitmap on it later.
        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the title added after it draws on top.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without data or a campaign, the view stays an empty image with no title and no load.
        CampaignEx campaign = data == null ? null : data.getCampaign();
        if (campaign != null) {
            TextView title = new TextView(context);
            title.setText(campaign.getAppName());
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The listener may fire after this constructor has returned.
            ImageLoader.getInstance(context).load(campaign.getImageUrl(), new ImageLoadListener() {
                // A failed load is ignored: the image stays blank and nothing is reported.
                @Override
                public void onFailedLoad(String message, String url) {
                }

                @Override
                public void onSuccessLoad(Bitmap bitmap, String url) {
                    image.setImageBitmap(bitmap);
                }
            });
        }
    }

    public MBSplashView getSplashView() { return splashView; }

    public SplashRequestData getData() { return data; }
}
