/*
 * A set of inputs for building a DynView, held in final fields that are filled through a chained
 * Builder and copied field by field in the private constructor. Some builder names differ from the
 * getters: topViewConstraintRes is read back as getTemplateName, resTplId as getTemplateType,
 * campaignData as getCampaigns and rawData as getCtaView. getWidth and getHeight prefer the size
 * of that view and fall back to screen values.
 */
package com.mbridge.msdk.video.dynview;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/**
 * What a DynView is built from: the context, the campaigns, the template (its name, id and the
 * files it was unpacked to), the engine type, orientation and the player's settings.
 */
public class DynViewConfig {
    /**
     * Set only in the constructor; the config has no setters.
     */
    private final Context context;
    private final String templateName;
    private final int engineType;
    private final List<CampaignEx> campaigns;
    private final View rawData;
    private final int muteOfGlobal;
    private final int playerAlphaValue;
    private final int orientation;
    private final int templateType;
    private final int playableMode;
    private final String fnameTag;
    private final List<String> fileDirs;
    private final int firstLevelCacheDir;
    private final float density;
    private final int screenWidth;
    private final String resJsonData;
    private final int endCardUrlValue;

    /**
     * Copies references, not contents: the campaign and directory lists are the caller's own, so
     * changes made to them later show through this config.
     */
    private DynViewConfig(Builder b) {
        context = b.context;
        templateName = b.topViewConstraintRes;
        engineType = b.engineType;
        campaigns = b.campaigns;
        rawData = b.rawData;
        muteOfGlobal = b.muteOfGlobal;
        playerAlphaValue = b.playerAlphaValue;
        orientation = b.orientation;
        templateType = b.resTplId;
        playableMode = b.playableMode;
        fnameTag = b.fnameTag;
        fileDirs = b.fileDirs;
        firstLevelCacheDir = b.firstLevelCacheDir;
        density = b.density;
        screenWidth = b.screenWidth;
        resJsonData = b.resJsonData;
        endCardUrlValue = b.endCardUrlValue;
    }

    /**
     * Every builder field starts at 0 or null, so anything not set is read back as that default.
     */
    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    /** The template's layout name (the top view's constraint resource). */
    public String getTemplateName() {
        return templateName;
    }

    public List<String> getFileDirs() {
        return fileDirs;
    }

    public List<CampaignEx> getCampaigns() {
        return campaigns;
    }

    public int getOrientation() {
        return orientation;
    }

    /** The template id. */
    public int getTemplateType() {
        return templateType;
    }

    /** The view the caller gave: the ad's call-to-action container. */
    public View getCtaView() {
        return rawData;
    }

    /** The split background follows the orientation: 1 portrait, 2 landscape. */
    public int getSplitMode() {
        // Returns the orientation unchanged, so a config built with orientation 2 gives split mode
        // 2.
        return orientation;
    }

    public float getWidth() {
        // Without the view, the configured screen width is used, e.g. 1080 gives 1080.0; with it,
        // the view's current width, which is 0 until the view has been laid out.
        return rawData == null ? screenWidth : rawData.getWidth();
    }

    public float getHeight() {
        // Same order as getWidth, but the fallback is the display's height in pixels from the
        // context's resources, and 0 when there is no context either; the configured density and
        // screen width play no part.
        return rawData != null ? rawData.getHeight() : context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls can be chained and a
     * later call for the same field overrides an earlier one.
     */
    public static class Builder {
        private Context context;
        private String topViewConstraintRes;
        private int engineType;
        private List<CampaignEx> campaigns;
        private View rawData;
        private int muteOfGlobal;
        private int playerAlphaValue;
        private int orientation;
        private int resTplId;
        private int playableMode;
        private String fnameTag;
        private List<String> fileDirs;
        private int firstLevelCacheDir;
        private float density;
        private int screenWidth;
        private String resJsonData;
        private int endCardUrlValue;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder topViewConstraintRes(String res) {
            this.topViewConstraintRes = res;
            return this;
        }

        public Builder engineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public Builder campaignData(List<CampaignEx> campaigns) {
            this.campaigns = campaigns;
            return this;
        }

        public Builder rawData(View rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder muteOfGlobal(int muteOfGlobal) {
            this.muteOfGlobal = muteOfGlobal;
            return this;
        }

        public Builder playerAlphaValue(int playerAlphaValue) {
            this.playerAlphaValue = playerAlphaValue;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder resTplId(int resTplId) {
            this.resTplId = resTplId;
            return this;
        }

        public Builder playableMode(int playableMode) {
            this.playableMode = playableMode;
            return this;
        }

        public Builder fnameTag(String fnameTag) {
            this.fnameTag = fnameTag;
            return this;
        }

        public Builder fileDirs(List<String> fileDirs) {
            this.fileDirs = fileDirs;
            return this;
        }

        public Builder firstLevelCacheDir(int firstLevelCacheDir) {
            this.firstLevelCacheDir = firstLevelCacheDir;
            return this;
        }

        public Builder density(float density) {
            this.density = density;
            return this;
        }

        public Builder screenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder resJsonData(String resJsonData) {
            this.resJsonData = resJsonData;
            return this;
        }

        public Builder endCardUrlValue(int endCardUrlValue) {
            this.endCardUrlValue = endCardUrlValue;
            return this;
        }

        /**
         * Each build makes a new config from the current values; the builder stays usable, and
         * configs built from it share the same list objects.
         */
        public DynViewConfig build() {
            return new DynViewConfig(this);
        }
    }
}
