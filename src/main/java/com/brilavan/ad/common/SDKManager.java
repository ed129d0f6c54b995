/*
 * Holds the adapters, the ADParams by id and the current activity, and is the framework's one
 * route for loading, opening and closing ads. applicationAttachBaseContext must run first because
 * it builds the adapters by reflection. applicationOnCreate then forwards to those adapters and
 * registers lifecycle callbacks that track the current activity and call each adapter's init once.
 * loadAD files each ADParam in mAdParamMap, which ADManager and ADHelper search by position and
 * reloadPositions refreshes. Ad views reach the screen through getADContainer, which lazily lays
 * one full-size overlay per ad type over the activity's content view.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.floatbox.AdBoxHelper;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.ad.util.XFounConfig;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the ad adapters (one per network, loaded by class name), the ADParams by id and the
 * current activity, and routes each load, open and close to the adapter of the ADParam's platform.
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    /** The network adapters this app carries. */
    private static final String[] ADAPTERS = {"com.brilavan.max.adapter.MaxAdapter"};
    private static volatile SDKManager instance;

    /**
     * A LinkedHashMap, so adapters get lifecycle and touch events in ADAPTERS order.
     */
    private final Map<String, BaseAdapter> adapters = new LinkedHashMap<>();
    /**
     * Keyed by ADParam id, and concurrent, so a param put from another thread does not break a
     * position search that is under way.
     */
    private final Map<Integer, ADParam> mAdParamMap = new ConcurrentHashMap<>();
    /**
     * One overlay layout per ad type, cleared when the current activity is destroyed.
     */
    private final Map<String, View> layouts = new HashMap<>();
    private Application application;
    private Activity currentActivity;
    private boolean adaptersInitialized;

    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
        // Resets the per-run state but leaves the adapters map, so an adapter built again under
        // the same name replaces the old entry.
        adaptersInitialized = false;
        mAdParamMap.clear();
        layouts.clear();
        for (String name : ADAPTERS) {
            try {
                BaseAdapter adapter = (BaseAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
                adapters.put(adapter.getName(), adapter);
            } catch (ReflectiveOperationException e) {
                LogUtil.e(TAG, "no adapter " + name, e);
            }
        }
        for (BaseAdapter adapter : adapters.values()) {
            adapter.applicationAttachBaseContext(application, base);
        }
    }

    public void applicationOnCreate(Application application) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.applicationOnCreate(application);
        }
        XFounConfig.getXRiskSitch();
        XFounConfig.getXShowLimitConfig();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                // init runs once, with the first activity created after
                // applicationAttachBaseContext cleared the flag; later activities only become
                // current.
                if (!adaptersInitialized) {
                    adaptersInitialized = true;
                    for (BaseAdapter adapter : adapters.values()) {
                        adapter.init(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity becomes current before the ad box and the adapters'
                // onResume run, so both see it.
                currentActivity = activity;
                AdBoxHelper.getInstance().createAdBox(activity);
                for (BaseAdapter adapter : adapters.values()) {
                    adapter.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (BaseAdapter adapter : adapters.values()) {
                    adapter.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the end of the current activity clears these, and the overlays belonged to
                // that activity's views. A background activity destroyed later leaves both
                // untouched.
                if (currentActivity == activity) {
                    currentActivity = null;
                    layouts.clear();
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public BaseAdapter getAdapterByName(String name) {
        return adapters.get(name);
    }

    public Map<Integer, ADParam> getMAdParamMap() {
        return mAdParamMap;
    }

    public ADParam getAdParam(int id) {
        return mAdParamMap.get(id);
    }

    /** The ADParams of a position, in load order. */
    public List<ADParam> getAdParams(String positionName) {
        // Matches with TextUtils.equals against getPositionName, which never returns null, so a
        // null position yields an empty list.
        List<ADParam> list = new ArrayList<>();
        for (ADParam p : mAdParamMap.values()) {
            if (TextUtils.equals(p.getPositionName(), positionName)) {
                list.add(p);
            }
        }
        return list;
    }

    public NativeData getNativeData(ADParam adParam) {
        return adParam.getNativeData();
    }

    /** Starts a network's SDK with its account. */
    public void loadAdSource(ADSourceParam sourceParam) {
        BaseAdapter adapter = adapters.get(sourceParam.getPlatformName());
        if (adapter == null) {
            LogUtil.e(TAG, "no adapter for " + sourceParam.getPlatformName());
            return;
        }
        adapter.loadAdSource(sourceParam);
    }

    /** Keeps the ADParam and loads it through its platform's adapter. */
    public void loadAD(ADParam adParam) {
        BaseAdapter adapter = adapters.get(adParam.getPlatformName());
        // Without an adapter the param fails and is never filed, so reloadPositions will not retry
        // it.
        if (adapter == null) {
            adParam.setStatusLoadFail("", "no adapter " + adParam.getPlatformName());
            return;
        }
        // The param is filed before the Loading status goes out, so callbacks can find it by id.
        // Loading is set before the adapter starts, so a result the adapter reports at once is not
        // overwritten by it.
        mAdParamMap.put(adParam.getId(), adParam);
        adParam.setStatusLoading();
        adapter.loadAD(adParam);
    }

    /** Loads a new ADParam for each position whose ads all failed or closed. */
    void reloadPositions() {
        // last keeps, for each position, the param met last in map iteration, and live marks
        // positions holding any param that is neither LoadFail nor Closed. Example: a position
        // with id 3 LoadFail and id 5 Closed is not live, so whichever of them is last is removed
        // and its copy loads under a new id, while the other stays filed. With id 3 LoadFail and
        // id 7 Loading, nothing reloads.
        Map<String, ADParam> last = new LinkedHashMap<>();
        Map<String, Boolean> live = new HashMap<>();
        for (ADParam p : mAdParamMap.values()) {
            String pos = p.getPositionName();
            last.put(pos, p);
            if (p.getStatus() != ADParam.ADItemStaus_LoadFail && p.getStatus() != ADParam.ADItemStaus_Closed) {
                live.put(pos, true);
            }
        }
        for (Map.Entry<String, ADParam> e : last.entrySet()) {
            if (!live.containsKey(e.getKey())) {
                ADParam old = e.getValue();
                mAdParamMap.remove(old.getId());
                ADParam again = old.copyForReload();
                loadAD(again);
            }
        }
    }

    /** Opens an ad given as the JSON of its values (an AdActivity's intent extra). */
    public void openAD(String adStr) {
        openAD(getAdParam(adStr));
    }

    /** The ADParam an ad's values (as JSON) name: the kept one of its id, else a new one of those values. */
    public ADParam getAdParam(String adStr) {
        // A numeric id that is filed returns that same object. An unfiled or absent id builds a
        // new param that is not filed, and a non-numeric id throws NumberFormatException.
        Map<String, String> map = CommonUtils.string2Map(adStr);
        ADParam known = null;
        String id = map.get(ADParam.KEY_ID);
        if (id != null) {
            known = mAdParamMap.get(Integer.parseInt(id));
        }
        return known != null ? known : new ADParam(map);
    }

    /** The native data of the position's loaded ad, or null. */
    public NativeData getNativeData(String positionName) {
        return ADHelper.getInstance().getNativeData(positionName);
    }

    /** Before the game exits: asks each network to offer opening or installing an app its ad downloaded. */
    public void showOpenOrInstallDialog() {
        for (BaseAdapter adapter : adapters.values()) {
            // currentActivity is null when no activity is up, and it is passed on as is.
            adapter.showOpenOrInstallDialog(currentActivity);
        }
    }

    /** Opens an ADParam: native data through the native templates, the rest through its adapter. */
    public void openAD(ADParam adParam) {
        BaseAdapter adapter = adapters.get(adParam.getPlatformName());
        if (adapter == null) {
            adParam.openFail("", "no adapter " + adParam.getPlatformName());
            return;
        }
        // The container is null when no activity is current, and it still goes to the proxy and
        // the adapter.
        ADContainer container = getADContainer(adParam);
        // Native ads keep their status and go to the native templates first. Others become
        // Opening, which is the status ADManager.closeAD looks for.
        if (adParam.getNativeData() != null) {
            NativeDispachProxy.getInstance().dispatchNativeAd(adParam, container);
        } else {
            adParam.setStatusOpening();
        }
        // The adapter is called for native and non-native params alike.
        adapter.openAD(adParam, container);
    }

    public void closeAD(ADParam adParam) {
        // The native template is closed by id before the adapter's close, and a param with no
        // adapter gets only the native close.
        if (adParam.getNativeData() != null) {
            NativeDispachProxy.getInstance().closeNativeAdById(adParam.getId());
        }
        BaseAdapter adapter = adapters.get(adParam.getPlatformName());
        if (adapter != null) {
            adapter.closeAD(adParam);
        }
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.dispatchTouchEvent(ev);
        }
    }

    /** The layout that holds the ads of a type on the current screen, or null before one is shown. */
    public View getLayout(String adType) {
        return layouts.get(adType);
    }

    /** Adds an ad view to the current screen, in the layout of its type. */
    public void addADView(View view, String adType) {
        // With no activity there is no container, and the view is dropped without any report.
        ADContainer container = getADContainer(null);
        if (container != null) {
            container.addADView(view, adType);
        }
    }

    /** The current screen as an ADContainer, or null when no activity is up. */
    public ADContainer getADContainer(ADParam adParam) {
        // The activity is captured now, so this container keeps adding to it even after another
        // activity resumes.
        final Activity activity = currentActivity;
        if (activity == null) {
            return null;
        }
        return new ADContainer() {
            @Override
            public void addADView(View view, String adType) {
                View layout = layouts.get(adType);
                // A type's overlay is rebuilt when it is missing, detached from its parent or
                // built for another activity. Each new overlay fills the content view and sits
                // above views added earlier.
                if (layout == null || layout.getParent() == null || layout.getContext() != activity) {
                    layout = new FrameLayout(activity);
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    content.addView(layout, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    layouts.put(adType, layout);
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A view without FrameLayout params is placed wrap-content at bottom centre, and
                // its earlier width and height params are discarded; for example, plain
                // ViewGroup.LayoutParams(320, 50) are replaced.
                if (!(lp instanceof FrameLayout.LayoutParams)) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
                ((ViewGroup) layout).addView(view, lp);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }
}
