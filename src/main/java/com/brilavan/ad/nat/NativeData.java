/*
 * Holds one loaded native ad's material as plain fields that adapters set and templates read.
 * Showing goes through two registerView overloads. The ViewBinder overload forwards the template
 * to the RegisterViewListener the adapter set. The ViewGroup overload wires click listeners that
 * report to the ADParam and to NativeDispachProxy. destory drops the media view, bitmap and
 * listeners, but keeps the texts, image list and adParam.
 */
package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad's material (texts, pictures, media view, labels) that the native templates
 * lay out, and the way back to the network: registering the laid-out views and their clicks.
 */
public class NativeData {
    private static final String TAG = "NativeData";

    public interface DownloadListener {
        void downloadFailed(int code, String msg);

        void downloadActive(int percent);

        void downloadFinished();

        void appInstalled();
    }

    public interface RegisterViewClickListener {
        /**
         * Which compliance link of the template was tapped, as passed to onViewClick.
         */
        enum Type {PRIVACY, PERMISSION, INTRODUCE}
    }

    /** Hands the template's views to the network when they are registered. */
    public interface RegisterViewListener {
        /**
         * Receives the binder with the template's root and part ids, the objects that should take
         * clicks, and the layout params given by the template.
         */
        void onRegisterView(ViewBinder viewBinder, ArrayList<Object> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Protected, so a subclass such as NativeAdData can set it. It has no setter here, so
     * getADParam returns null until a subclass assigns it.
     */
    protected ADParam adParam;
    private String title;
    private String desc;
    private String iconUrl;
    private String buttonText;
    private String adSource;
    private String adName;
    private String adCompany;
    private String adVersion;
    private String adDomain;
    private String adWarning;
    private String adFrom;
    private Bitmap adLogo;
    private Bitmap bigBitmap;
    private View mediaView;
    private int skipTime;
    private List<String> imageList;
    private DownloadListener downloadListener;
    private RegisterViewListener registerViewListener;

    public ADParam getADParam() {
        return adParam;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCompany() {
        return adCompany;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public String getAdDomain() {
        return adDomain;
    }

    public String getAdWarning() {
        return adWarning;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bigBitmap) {
        this.bigBitmap = bigBitmap;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setRegisterViewListener(RegisterViewListener listener) {
        registerViewListener = listener;
    }

    /** A compliance link (privacy, permissions, introduction) of the template was tapped. */
    public void onViewClick(RegisterViewClickListener.Type type, View view) {
        // The base class only logs which link was tapped; the view is not read.
        LogUtil.i(TAG, "link " + type);
    }

    /** Gives the laid-out template to the network (which renders its ad into it). */
    public void registerView(ViewBinder viewBinder, ArrayList<Object> clickViews, FrameLayout.LayoutParams layoutParams) {
        // Without a listener this call does nothing, so the adapter must set its
        // RegisterViewListener before the template registers. Otherwise the network never receives
        // the views.
        if (registerViewListener != null) {
            registerViewListener.onRegisterView(viewBinder, clickViews, layoutParams);
        }
    }

    /** Makes the given views of the template report clicks. */
    public void registerView(ViewGroup adView, ArrayList<Object> clickViews, ViewGroup.LayoutParams layoutParams) {
        // Only View entries get a listener and other objects are skipped. An empty list wires
        // nothing, and a null list throws NullPointerException.
        for (Object o : clickViews) {
            if (o instanceof View) {
                ((View) o).setOnClickListener(v -> {
                    // A click before adParam is set is ignored. Otherwise the ad's own onClicked
                    // runs first, and then the proxy is told with the same ad id.
                    if (adParam != null) {
                        adParam.onClicked();
                        NativeDispachProxy.getInstance().onClicked(adParam.getId());
                    }
                });
            }
        }
    }

    /**
     * Clears only these four references. The texts, imageList and adParam stay readable after this
     * call.
     */
    public void destory() {
        mediaView = null;
        bigBitmap = null;
        downloadListener = null;
        registerViewListener = null;
    }
}
