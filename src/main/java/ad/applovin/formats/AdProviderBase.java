/*
 * Holds the MaxAdapter given by a provider and offers four hooks that update the adapter's
 * load-success cache and start a new cached load. The interstitial and rewarded providers call
 * these hooks from their listeners and close methods. The load, show, close and destroy methods
 * throw unless a subclass overrides them, and every provider here overrides all four.
 */
package ad.applovin.formats;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.max.adapter.MaxAdapter;

/**
 * Base class for ad providers to handle common ad events.
 */
public class AdProviderBase {

    private MaxAdapter adapter;

    public AdProviderBase(MaxAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 当全屏广告展示成功或失败时调用
     */
    public final void onShowFinished(String adCode) {
        adapter.clearLoadSuccessCache(adCode);
        adapter.loadCacheAd(adCode);
        LogUtil.i("ad-applovin", "MaxAdapter  onAdShowSuccessOrFail : " + adCode);
    }

    /**
     * 当广告加载成功时调用
     */
    public final void onLoadSucceeded(String adCode, ADParam adParam) {
        // Success and failure both refresh the loaded time, but only success adds the ADParam to
        // the cache. A timeout touches neither and only reloads.
        adapter.refreshAdLoadedTime(adCode);
        adapter.addLoadSuccessCache(adCode, adParam);
        LogUtil.i("ad-applovin", "MaxAdapter  onLoadSuccess : " + adCode);
    }

    /**
     * 当广告加载超时时调用
     */
    public final void onTimeout(String adCode) {
        adapter.loadCacheAd(adCode);
        LogUtil.i("ad-applovin", "MaxAdapter  onAdTimeOut : " + adCode);
    }

    /**
     * 当广告加载失败时调用
     */
    public final void onLoadFailed(String adCode) {
        adapter.refreshAdLoadedTime(adCode);
        adapter.loadCacheAd(adCode);
        LogUtil.i("ad-applovin", "MaxAdapter  onLoadFail : " + adCode);
    }

    public void close(final ADParam adParam) {
        throw new NullPointerException();
    }

    public void show(final ADParam adParam, final ADContainer container) {
        throw new NullPointerException();
    }

    public void destroy(final ADParam adParam) {
        throw new NullPointerException();
    }

    public void load(final ADParam adParam) {
        throw new NullPointerException();
    }
}
