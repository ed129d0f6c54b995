/*
 * Holds the inputs for creating a dynamic view: the campaign, the layout file paths, the ad type,
 * the orientation and the template type. A Builder collects them, and build() copies its current
 * fields into a new DyOption whose fields cannot be reassigned. Builder fields that were never set
 * stay null or 0.
 */
package com.mbridge.msdk.dycreator.wrapper;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/** What the dynamic-view creator builds a view from: the campaign, the template's files, the ad type, orientation and template id. */
public class DyOption {
    private final CampaignEx campaignEx;
    /**
     * DynamicViewCreator tries these paths in order. The list is stored as the builder holds it,
     * not copied, so changing it afterwards changes this option too.
     */
    private final List<String> fileDirs;
    private final DyAdType dyAdType;
    private final int orientation;
    private final int templateType;

    private DyOption(Builder b) {
        campaignEx = b.campaignEx;
        fileDirs = b.fileDirs;
        dyAdType = b.dyAdType;
        orientation = b.orientation;
        templateType = b.templateType;
    }

    public CampaignEx getCampaignEx() {
        return campaignEx;
    }

    public List<String> getFileDirs() {
        return fileDirs;
    }

    public DyAdType getDyAdType() {
        return dyAdType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getTemplateType() {
        return templateType;
    }

    /**
     * The builder can be reused. Each build() takes its current values, so options built before
     * later setter calls keep theirs, except for the shared file list.
     */
    public static class Builder {
        private CampaignEx campaignEx;
        private List<String> fileDirs;
        private DyAdType dyAdType;
        private int orientation;
        private int templateType;

        public Builder campaignEx(CampaignEx campaignEx) {
            this.campaignEx = campaignEx;
            return this;
        }

        public Builder fileDirs(List<String> fileDirs) {
            this.fileDirs = fileDirs;
            return this;
        }

        public Builder dyAdType(DyAdType dyAdType) {
            this.dyAdType = dyAdType;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder templateType(int templateType) {
            this.templateType = templateType;
            return this;
        }

        public DyOption build() {
            // Passes the builder itself, and the private constructor reads its fields directly.
            return new DyOption(this);
        }
    }
}
