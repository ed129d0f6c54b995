/*
 * Loads native ads through one MaxNativeAdLoader per ADParam id and hands each result to the
 * framework as a NativeAdData with render type "model". Two SparseArrays share the id key: loaders
 * are stored at load time, and ads are stored only once a load succeeds. Rendering is deferred,
 * because the NativeAdData's register-view listener calls loader.render when the framework binds
 * views, so show only reports the impression. destroy needs both entries to release an ad.
 */
package ad.applovin.formats;

import android.app.Activity;
import android.util.SparseArray;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Handles native ad loading, displaying, and destroying for Applovin.
 */
public final class NativeAdProvider extends AdProviderBase {

    /**
     * Holds only successfully loaded ads. A failed load leaves a loader entry but no ad.
     */
    private final SparseArray<MaxAd> nativeAds = new SparseArray<>();
    private final SparseArray<MaxNativeAdLoader> loaders = new SparseArray<>();

    public NativeAdProvider(MaxAdapter adapter) {
        super(adapter);
    }

    @Override
    public void close(final ADParam adParam) {
        destroy(adParam);
    }

    @Override
    public void show(final ADParam adParam, final ADContainer container) {
        // No view work happens here. The ad view was given to NativeAdData as its media view at
        // load time and is rendered through the register-view listener.
        adParam.onShow();
    }

    @Override
    public void destroy(final ADParam adParam) {
        MaxAd nativeAd = nativeAds.get(adParam.getId());
        // The loader is asked to destroy only an ad it produced, and the loader itself is always
        // destroyed. Both entries are then removed and the status is set to closed.
        MaxNativeAdLoader loader = loaders.get(adParam.getId());
        if (loader != null) {
            if (nativeAd != null) {
                loader.destroy(nativeAd);
            }
            loader.destroy();
        }
        nativeAds.remove(adParam.getId());
        loaders.remove(adParam.getId());
        adParam.setStatusClosed();
    }

    @Override
    public void load(final ADParam adParam) {
        final Activity activity = ActivityHolder.getActivity();
        if (activity == null) {
            LogUtil.e("ad-applovin", "Activity is null in ADParam for Native Ad.");
            adParam.setStatusLoadFail("-1", "Activity is null");
            return;
        }

        final String code = adParam.getCode(); 

        MaxNativeAdLoader loader = new MaxNativeAdLoader(code);
        loaders.put(adParam.getId(), loader); // Store loader

        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                LogUtil.d("ad-applovin", "Native ad loaded: " + ad.getAdUnitId());
                nativeAds.put(adParam.getId(), ad);

                NativeAdData nativeAdData = new NativeAdData(activity, adParam);
                nativeAdData.setData(ad);
                nativeAdData.setMediaView(nativeAdView);
                nativeAdData.setRenderType("model");

                // The viewBinder, clickViews and layoutParams arguments are ignored. Rendering
                // always uses the view and ad from this load.
                nativeAdData.setRegisterViewListener((viewBinder, clickViews, layoutParams) ->    loader.render(nativeAdView, ad));

                adParam.setNativeDataLoadSuccess(nativeAdData);
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.e("ad-applovin", "Native ad failed to load: " + adUnitId + ", error: " + error.getMessage());
                adParam.setStatusLoadFail(String.valueOf(error.getCode()), error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                LogUtil.d("ad-applovin", "Native ad clicked: " + ad.getAdUnitId());
                adParam.onClicked();
            }
        });

        loader.loadAd();
    }
}
