/*
 * Carries a native template's root view and the resource ids of its parts to the network through
 * NativeData.registerView. A Builder collects the root and any ids. build copies them into final
 * public fields, so a binder can't change after it is made.
 */
package com.brilavan.ad.nat;

import android.view.View;

/** A native template's root view and the ids of its parts, for the network to fill. */
public class ViewBinder {
    /**
     * Holds the view given to the Builder constructor. Nothing checks it, so it may be null.
     */
    public final View loayView;
    public final int mediaViewId;
    public final int adFlagViewId;
    public final int callToActionId;
    public final int titleId;
    public final int descId;
    public final int iconImageId;
    public final int adDoMainId;
    public final int adWarningId;
    public final int adFromId;

    /**
     * An id never set on the builder stays 0. Resource ids are never 0, so 0 here means the
     * builder was not given that part.
     */
    private ViewBinder(Builder b) {
        loayView = b.layoutView;
        mediaViewId = b.mediaViewId;
        adFlagViewId = b.adFlagViewId;
        callToActionId = b.callToActionId;
        titleId = b.titleId;
        descId = b.descId;
        iconImageId = b.iconImageId;
        adDoMainId = b.adDoMainId;
        adWarningId = b.adWarningId;
        adFromId = b.adFromId;
    }

    public static class Builder {
        private final View layoutView;
        private int mediaViewId;
        private int adFlagViewId;
        private int callToActionId;
        private int titleId;
        private int descId;
        private int iconImageId;
        private int adDoMainId;
        private int adWarningId;
        private int adFromId;

        /**
         * Only the root is required. Each id setter returns the builder so calls chain, and a
         * later call for the same part replaces the earlier id.
         */
        public Builder(View layoutView) {
            this.layoutView = layoutView;
        }

        public Builder mediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public Builder adFlagViewId(int id) {
            adFlagViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder descId(int id) {
            descId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder adDoMainId(int id) {
            adDoMainId = id;
            return this;
        }

        public Builder adWarningId(int id) {
            adWarningId = id;
            return this;
        }

        public Builder adFromId(int id) {
            adFromId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
