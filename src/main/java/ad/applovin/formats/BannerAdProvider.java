/*
 * Creates one MaxAdView per ADParam id on load, keeps it until show attaches it to the caller's
 * container, and tears it down on destroy or close. Load results and clicks reach the ADParam
 * through BannerAdListener, which is attached before loadAd so that no callback is missed. Unlike
 * the interstitial and rewarded providers, nothing here reports to the adapter's load cache.
 */
package ad.applovin.formats;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Handles banner ad loading, displaying, and destroying for Applovin.
 */
public final class BannerAdProvider extends AdProviderBase {

    /**
     * Keyed by ADParam id. An entry lives from load until destroy, whether or not loading
     * succeeded.
     */
    private final SparseArray<MaxAdView> bannerViews = new SparseArray<>();

    public BannerAdProvider(MaxAdapter adapter) {
        super(adapter);
    }

    @Override
    public void close(final ADParam adParam) {
        destroy(adParam);
    }

    @Override
    public void show(final ADParam adParam, final ADContainer container) {
        MaxAdView banner = bannerViews.get(adParam.getId());
        if (banner != null) {
            // An Android view can have only one parent, so a banner that was shown before is
            // detached from its old container before it is added again.
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            container.addADView(banner, "banner");
            adParam.onShow();
        } else {
            LogUtil.e("ad-applovin", "Banner ad not found for opening.");
        }
    }

    @Override
    public void destroy(final ADParam adParam) {
        MaxAdView banner = bannerViews.get(adParam.getId());
        if (banner != null) {
            banner.stopAutoRefresh();
            banner.setListener(null);
            banner.destroy();
        }
        // Removal and the closed status happen even when no banner was stored, so calling destroy
        // twice or before load still marks the ADParam closed.
        bannerViews.remove(adParam.getId());
        adParam.setStatusClosed();
    }

    @Override
    public void load(final ADParam adParam) {
        Context context = ActivityHolder.getActivity();
        if (context == null) {
            LogUtil.e("ad-applovin", "Activity is null in ADParam.");
            adParam.setStatusLoadFail("-1", "Activity is null");
            return;
        }

        final String code = adParam.getCode();
        final MaxAdView banner = new MaxAdView(code, context);
        bannerViews.put(adParam.getId(), banner);

        banner.setListener(new BannerAdListener(adParam));

        // The fixed 50dp height is converted with the display density and truncated. For example,
        // density 2.75 gives 137.5, which is stored as 137 px.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density); // 50dp 转换为像素
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                height
        );
        banner.setLayoutParams(layoutParams);

        // load the ad
        banner.setExtraParameter("adaptive_banner", "true");
        banner.loadAd();
    }
}
