/*
 * Carries one campaign's state as plain fields with getters and setters, and moves that state to
 * and from JSON. campaignToJsonObject runs Gson over the fields of both this class and Campaign,
 * so the JSON keys are the Java field names. parseCampaignWithBackData reads such an object back,
 * so renaming or retyping a field changes its key, and older JSON no longer fills it.
 * NativeVideoTracking has its own reflection-based toJson, used by object2TrackingStr.
 * isSpareOffer judges age from _timestamp. Conversion failures give an empty object, an empty
 * string or null instead of throwing.
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** One ad campaign as the SDK keeps it: ids, tracking URLs, template and render state. */
public class CampaignEx extends Campaign implements Serializable {
    /**
     * Gson leaves out fields that are null but always writes primitives, so an unset int appears
     * in the JSON as 0 and an unset boolean as false.
     */
    private String id;
    private String requestId;
    private String requestIdNotice;
    private String localRequestId;
    private String currentLocalRid;
    private String nlrid;
    private String nrid;
    private int readyState;
    private String reasond;
    private int typed;
    private String noticeUrl;
    private String clickURL;
    private String impressionURL;
    private String onlyImpressionURL;
    private String advImp;
    /**
     * Gson writes the Integer keys as JSON strings, for example 3 as "3", and parses them back to
     * Integer on reading.
     */
    private Map<Integer,String> advImpList;
    /**
     * The object and the string form are independent fields: setting one does not update the
     * other. object2TrackingStr is what turns the object into that text.
     */
    private NativeVideoTracking nativeVideoTracking;
    private String nativeVideoTrackingString;
    private List<String> pv_urls;
    private String ecppv;
    private int adType;
    private String campaignUnitId;
    private String bidToken;
    private int adSpaceT;
    private String expIds;
    private int rtinsType;
    private int filterCallBackState;
    private int filterAdsVideoCallState;
    private int filterAdsShowCallState;
    private int secondRequestIndex;
    private int secondShowIndex;
    private List<Integer> rsIgnoreCheckRule;
    private int mof_tplid;
    private String mof_template_url;
    /**
     * Serialized as a nested JSON object holding templateId, templateUrl and mode.
     */
    private RewardTemplateMode rewardTemplateMode;
    private long creativeId;
    private long vidCrtvId;
    private long ecCrtvId;
    private long ecTemplateId;
    private int localCheckShow;
    private String endcard_url;
    private String ext_data;
    private int playable_ads_without_video;
    private int showIndex;
    private int showType;
    private int video_end_type;
    private int clickTempSource;
    private int clickType;
    private int triggerClickSource;
    private String omid;
    private int tpOffer;
    private int fac;
    private int networkType;
    private boolean bidCampaign;
    private boolean templateRenderSucc;
    private boolean eCTemplateRenderSucc;
    private boolean dynamicView;

    /**
     * requestId, requestIdNotice, localRequestId and currentLocalRid are four separate fields, and
     * nothing here copies one into another.
     */
    public String getRequestId() { return requestId; }
    public void setRequestId(String v) { this.requestId = v; }
    public String getRequestIdNotice() { return requestIdNotice; }
    public void setRequestIdNotice(String v) { this.requestIdNotice = v; }
    public String getLocalRequestId() { return localRequestId; }
    public void setLocalRequestId(String v) { this.localRequestId = v; }
    public String getCurrentLocalRid() { return currentLocalRid; }
    public void setCurrentLocalRid(String v) { this.currentLocalRid = v; }
    public String getNLRid() { return nlrid; }
    public void setNLRid(String v) { this.nlrid = v; }
    public String getNRid() { return nrid; }
    public void setNRid(String v) { this.nrid = v; }
    public int getReadyState() { return readyState; }
    public void setReadyState(int v) { this.readyState = v; }
    public String getReasond() { return reasond; }
    public void setReasond(String v) { this.reasond = v; }
    public int getTyped() { return typed; }
    public void setTyped(int v) { this.typed = v; }
    public String getNoticeUrl() { return noticeUrl; }
    public void setNoticeUrl(String v) { this.noticeUrl = v; }
    public String getClickURL() { return clickURL; }
    public void setClickURL(String v) { this.clickURL = v; }
    public String getImpressionURL() { return impressionURL; }
    public void setImpressionURL(String v) { this.impressionURL = v; }
    public String getOnlyImpressionURL() { return onlyImpressionURL; }
    public void setOnlyImpressionURL(String v) { this.onlyImpressionURL = v; }
    public String getAdvImp() { return advImp; }
    public void setAdvImp(String v) { this.advImp = v; }
    /**
     * Returns the stored map itself, so a caller's changes to it change this campaign. The same
     * holds for the list getters.
     */
    public Map<Integer,String> getAdvImpList() { return advImpList; }
    public void setAdvImpList(Map<Integer,String> v) { this.advImpList = v; }
    public NativeVideoTracking getNativeVideoTracking() { return nativeVideoTracking; }
    public void setNativeVideoTracking(NativeVideoTracking v) { this.nativeVideoTracking = v; }
    public String getNativeVideoTrackingString() { return nativeVideoTrackingString; }
    public void setNativeVideoTrackingString(String v) { this.nativeVideoTrackingString = v; }
    public List<String> getPv_urls() { return pv_urls; }
    public void setPv_urls(List<String> v) { this.pv_urls = v; }
    public String getEcppv() { return ecppv; }
    public void setEcppv(String v) { this.ecppv = v; }
    public int getAdType() { return adType; }
    public void setAdType(int v) { this.adType = v; }
    public String getCampaignUnitId() { return campaignUnitId; }
    public void setCampaignUnitId(String v) { this.campaignUnitId = v; }
    public String getBidToken() { return bidToken; }
    public void setBidToken(String v) { this.bidToken = v; }
    public int getAdSpaceT() { return adSpaceT; }
    public void setAdSpaceT(int v) { this.adSpaceT = v; }
    public String getExpIds() { return expIds; }
    public void setExpIds(String v) { this.expIds = v; }
    public int getRtinsType() { return rtinsType; }
    public void setRtinsType(int v) { this.rtinsType = v; }
    public int getFilterCallBackState() { return filterCallBackState; }
    public void setFilterCallBackState(int v) { this.filterCallBackState = v; }
    public int getFilterAdsVideoCallState() { return filterAdsVideoCallState; }
    public void setFilterAdsVideoCallState(int v) { this.filterAdsVideoCallState = v; }
    public int getFilterAdsShowCallState() { return filterAdsShowCallState; }
    public void setFilterAdsShowCallState(int v) { this.filterAdsShowCallState = v; }
    public int getSecondRequestIndex() { return secondRequestIndex; }
    public void setSecondRequestIndex(int v) { this.secondRequestIndex = v; }
    public int getSecondShowIndex() { return secondShowIndex; }
    public void setSecondShowIndex(int v) { this.secondShowIndex = v; }
    public List<Integer> getRsIgnoreCheckRule() { return rsIgnoreCheckRule; }
    public void setRsIgnoreCheckRule(List<Integer> v) { this.rsIgnoreCheckRule = v; }
    public int getMof_tplid() { return mof_tplid; }
    public void setMof_tplid(int v) { this.mof_tplid = v; }
    public String getMof_template_url() { return mof_template_url; }
    public void setMof_template_url(String v) { this.mof_template_url = v; }
    public RewardTemplateMode getRewardTemplateMode() { return rewardTemplateMode; }
    public void setRewardTemplateMode(RewardTemplateMode v) { this.rewardTemplateMode = v; }
    public long getCreativeId() { return creativeId; }
    public void setCreativeId(long v) { this.creativeId = v; }
    public long getVidCrtvId() { return vidCrtvId; }
    public void setVidCrtvId(long v) { this.vidCrtvId = v; }
    public long getEcCrtvId() { return ecCrtvId; }
    public void setEcCrtvId(long v) { this.ecCrtvId = v; }
    public long getEcTemplateId() { return ecTemplateId; }
    public void setEcTemplateId(long v) { this.ecTemplateId = v; }
    public int getLocalCheckShow() { return localCheckShow; }
    public void setLocalCheckShow(int v) { this.localCheckShow = v; }
    public String getendcard_url() { return endcard_url; }
    public void setendcard_url(String v) { this.endcard_url = v; }
    public String getExt_data() { return ext_data; }
    public void setExt_data(String v) { this.ext_data = v; }
    public int getPlayable_ads_without_video() { return playable_ads_without_video; }
    public void setPlayable_ads_without_video(int v) { this.playable_ads_without_video = v; }
    public int getShowIndex() { return showIndex; }
    public void setShowIndex(int v) { this.showIndex = v; }
    public int getShowType() { return showType; }
    public void setShowType(int v) { this.showType = v; }
    public int getVideo_end_type() { return video_end_type; }
    public void setVideo_end_type(int v) { this.video_end_type = v; }
    public int getClickTempSource() { return clickTempSource; }
    public void setClickTempSource(int v) { this.clickTempSource = v; }
    public int getClickType() { return clickType; }
    public void setClickType(int v) { this.clickType = v; }
    public int getTriggerClickSource() { return triggerClickSource; }
    public void setTriggerClickSource(int v) { this.triggerClickSource = v; }
    public String getOmid() { return omid; }
    public void setOmid(String v) { this.omid = v; }
    public int getTpOffer() { return tpOffer; }
    public void setTpOffer(int v) { this.tpOffer = v; }
    public int getFac() { return fac; }
    public void setFac(int v) { this.fac = v; }
    public int getNetworkType() { return networkType; }
    public void setNetworkType(int v) { this.networkType = v; }
    public boolean isBidCampaign() { return bidCampaign; }
    public void setBidCampaign(boolean v) { this.bidCampaign = v; }
    public boolean isTemplateRenderSucc() { return templateRenderSucc; }
    public void setTemplateRenderSucc(boolean v) { this.templateRenderSucc = v; }
    public boolean isECTemplateRenderSucc() { return eCTemplateRenderSucc; }
    public void setECTemplateRenderSucc(boolean v) { this.eCTemplateRenderSucc = v; }
    public boolean isDynamicView() { return dynamicView; }
    public void setDynamicView(boolean v) { this.dynamicView = v; }

    /**
     * Underscore-prefixed fields keep the underscore in their JSON keys; for example, _timestamp
     * is written as "_timestamp".
     */
    private String _adZip;
    public String getAdZip() { return _adZip; }
    public void setAdZip(String v) { this._adZip = v; }
    private String _adHtml;
    public String getAdHtml() { return _adHtml; }
    public void setAdHtml(String v) { this._adHtml = v; }
    /**
     * _mraid holds text. The boolean behind isMraid and setIsMraid is the separate _mraid_flag
     * field.
     */
    private String _mraid;
    public String getMraid() { return _mraid; }
    public void setMraid(String v) { this._mraid = v; }
    private String _htmlUrl;
    public String getHtmlUrl() { return _htmlUrl; }
    public void setHtmlUrl(String v) { this._htmlUrl = v; }
    private String _videoUrlEncode;
    public String getVideoUrlEncode() { return _videoUrlEncode; }
    public void setVideoUrlEncode(String v) { this._videoUrlEncode = v; }
    private String _bannerUrl;
    public String getBannerUrl() { return _bannerUrl; }
    public void setBannerUrl(String v) { this._bannerUrl = v; }
    private long _plct;
    public long getPlct() { return _plct; }
    public void setPlct(long v) { this._plct = v; }
    private long _plctb;
    public long getPlctb() { return _plctb; }
    public void setPlctb(long v) { this._plctb = v; }
    private int _loadTimeoutState;
    public int getLoadTimeoutState() { return _loadTimeoutState; }
    public void setLoadTimeoutState(int v) { this._loadTimeoutState = v; }
    /**
     * Gson writes it as a nested object such as {"h3c":1}, and a missing key leaves it null on
     * reading.
     */
    private AabEntity aabEntity;
    public AabEntity getAabEntity() { return aabEntity; }
    public void setAabEntity(AabEntity v) { this.aabEntity = v; }

    /** The app-bundle flags of a campaign (h3c: its H5 cache flag). */
    public static class AabEntity implements Serializable {
        public int h3c;
    }

    /** A cached offer past its cache expiry (ms) but still within the session timeout (ms) is kept as a spare. */
    public boolean isSpareOffer(long cacheExpMs, long sessionTimeoutMs) {
        // Age is measured from _timestamp. With cacheExpMs 1800000 and sessionTimeoutMs 3600000,
        // an age of 2000000 gives true and an age of 1000000 gives false, because that offer is
        // still fresh.
        long age = System.currentTimeMillis() - _timestamp;
        // The bounds are asymmetric: an age exactly equal to cacheExpMs is not spare, while an age
        // exactly equal to sessionTimeoutMs still is.
        return age > cacheExpMs && age <= sessionTimeoutMs;
    }

    /** Gson over the campaign's fields; a Campaign field that CampaignEx declares again is left to CampaignEx's. */
    private static com.google.gson.Gson gson() {
        // A new Gson is built on every call, so conversions share no state.
        return new com.google.gson.GsonBuilder().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                // Gson refuses a class hierarchy that declares two serialized fields with the same
                // name. Skipping Campaign's copy leaves only CampaignEx's.
                if (f.getDeclaringClass() != Campaign.class) return false;
                try {
                    // getDeclaredField looks only at CampaignEx's own fields, not inherited ones,
                    // so it succeeds only for a redeclared name. A field that exists only in
                    // Campaign is kept.
                    CampaignEx.class.getDeclaredField(f.getName());
                    return true;
                } catch (NoSuchFieldException e) {
                    return false;
                }
            }

            @Override
            public boolean shouldSkipClass(Class<?> c) {
                // No type is skipped as a whole; only fields are filtered.
                return false;
            }
        }).create();
    }

    /** The campaign as JSON (its fields by name), read back by parseCampaignWithBackData. */
    public static JSONObject campaignToJsonObject(CampaignEx campaign) {
        try {
            // A null campaign makes Gson produce "null", and new JSONObject("null") throws, so the
            // result is an empty object. Any other failure is swallowed the same way.
            return new JSONObject(gson().toJson(campaign));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns null for null input or for JSON whose values do not fit the field types. Keys that
     * match no field are ignored.
     */
    public static CampaignEx parseCampaignWithBackData(JSONObject json) {
        if (json == null) return null;
        try {
            return gson().fromJson(json.toString(), CampaignEx.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * isSpareOffer relies on this field. Left at 0, the age equals the current epoch time in ms,
     * so the offer is not spare unless sessionTimeoutMs is at least that large.
     */
    private long _timestamp;
    public long getTimestamp() { return _timestamp; }
    public void setTimestamp(long v) { this._timestamp = v; }
    private int _fca;
    public int getFca() { return _fca; }
    public void setFca(int v) { this._fca = v; }
    private int _fcb;
    public int getFcb() { return _fcb; }
    public void setFcb(int v) { this._fcb = v; }
    private int _offerType;
    public int getOfferType() { return _offerType; }
    public void setOfferType(int v) { this._offerType = v; }
    private int _nscpt;
    public int getNscpt() { return _nscpt; }
    public void setNscpt(int v) { this._nscpt = v; }
    private String _ad_url_list;
    public String getAd_url_list() { return _ad_url_list; }
    public void setAd_url_list(String v) { this._ad_url_list = v; }
    private String _CMPTEntryUrl;
    public String getCMPTEntryUrl() { return _CMPTEntryUrl; }
    public void setCMPTEntryUrl(String v) { this._CMPTEntryUrl = v; }
    private String _unitId;
    public String getUnitId() { return _unitId; }
    public void setUnitId(String v) { this._unitId = v; }
    private boolean _mraid_flag;
    public boolean isMraid() { return _mraid_flag; }
    private boolean _hasMBTplMark;
    public boolean isHasMBTplMark() { return _hasMBTplMark; }
    public void setHasMBTplMark(boolean v) { this._hasMBTplMark = v; }
    private boolean _activeOm;
    public boolean isActiveOm() { return _activeOm; }
    public void setActiveOm(boolean v) { this._activeOm = v; }
    private boolean _report;
    public boolean isReport() { return _report; }
    public void setReport(boolean v) { this._report = v; }
    private boolean _callBackImpression;
    public boolean isCallBackImpression() { return _callBackImpression; }
    public void setCallBackImpression(boolean v) { this._callBackImpression = v; }
    /**
     * This is the setter for _mraid_flag, the flag that isMraid reads.
     */
    public void setIsMraid(boolean v) { this._mraid_flag = v; }

    /**
     * id is this class's own field. If Campaign declares an id as well, gson() skips Campaign's
     * copy, so only this one reaches the JSON.
     */
    @Override
    public String getId() { return id; }
    @Override
    public void setId(String v) { this.id = v; }

    /** The tracking URLs of a video campaign, one list per event. */
    public static class NativeVideoTracking implements Serializable {
        /**
         * toJson and Gson both pick these up by field name, so renaming one changes its JSON key.
         */
        public String[] startUrls, firstQuartileUrls, midpointUrls, thirdQuartileUrls, completeUrls, playUrls, endUrls,
                stopUrls, stopClickUrls, pauseUrls, resumeUrls, skipUrls, muteUrls, unmuteUrls, errorUrls, closeUrls,
                rewardUrls, fullscreenUrls, clickUrls, endCardUrls, endCardClickUrls, endCardShowUrls;
        /**
         * Each map becomes a JSON object keyed by the integer as text; for example, {25: "u"}
         * becomes {"25":"u"}.
         */
        public List<Map<Integer, String>> progressUrls;
        /**
         * Although private, toJson still reaches this field, because reflection from inside the
         * same class is allowed.
         */
        private String[] endCardTrackingUrls;

        public void setEndCardTrackingUrls(String[] urls) { this.endCardTrackingUrls = urls; }
        /** The video's start tracking list. */
        public String[] getTrackingUrls() { return startUrls; }
        /** The first start tracking URL, or null. */
        public String getImpressionUrl() { return startUrls == null || startUrls.length == 0 ? null : startUrls[0]; }
        public String[] getClickUrls() { return clickUrls; }
        public String[] getEndCardTrackingUrls() { return endCardTrackingUrls; }

        /**
         * Keys are the field names, and null fields are left out. IllegalAccessException and
         * JSONException propagate to the caller.
         */
        JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            // The order of getDeclaredFields is unspecified, which does not matter because a JSON
            // object's keys are unordered.
            for (java.lang.reflect.Field f : NativeVideoTracking.class.getDeclaredFields()) {
                Object v = f.get(this);
                if (v instanceof String[]) {
                    JSONArray arr = new JSONArray();
                    // Element order is kept, and null elements are put in as they are.
                    for (String s : (String[]) v) arr.put(s);
                    json.put(f.getName(), arr);
                } else if (v instanceof List) {
                    JSONArray arr = new JSONArray();
                    for (Object m : (List<?>) v) {
                        // A null entry becomes JSON null, so later maps keep their positions in
                        // the array.
                        if (m == null) {
                            arr.put(JSONObject.NULL);
                            continue;
                        }
                        JSONObject o = new JSONObject();
                        // Keys are turned into text with String.valueOf; for example, Integer 50
                        // becomes "50".
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) m).entrySet()) o.put(String.valueOf(e.getKey()), e.getValue());
                        arr.put(o);
                    }
                    json.put(f.getName(), arr);
                }
            }
            return json;
        }

        // The video layer's tracking lists by their one-letter names (the mapping is read from
        // VideoClickReporter's and VideoEventListener's uses).
        public String[] d() { return clickUrls; }
        public String[] e() { return completeUrls; }
        public String[] h() { return playUrls; }
        public String[] k() { return endCardShowUrls; }
        public String[] m() { return startUrls; }
        public String[] n() { return endCardUrls; }
        public List<Map<Integer, String>> o() { return progressUrls; }
        public String[] s() { return skipUrls; }
    }

    /** The reward template: its id, URL and mode. */
    public static class RewardTemplateMode implements Serializable {
        private int templateId;
        private String templateUrl;
        private int mode;

        public int getTemplateId() { return templateId; }
        public void setTemplateId(int v) { templateId = v; }
        public String getTemplateUrl() { return templateUrl; }
        public void setTemplateUrl(String v) { templateUrl = v; }
        public int getMode() { return mode; }
        public void setMode(int v) { mode = v; }
        /** The template's orientation type: its mode. */
        public int getTemplateType() { return mode; }
        /** The template's code: its id. */
        public int getTemplateCode() { return templateId; }
        /**
         * Reads the same field as getTemplateUrl, so setTemplateUrl changes both.
         */
        public String getUrl() { return templateUrl; }
    }

    /** The tracking lists as JSON text ("" when there are none). */
    public static String object2TrackingStr(NativeVideoTracking tracking) {
        // Null tracking and a failed conversion both give "".
        if (tracking == null) return "";
        try {
            return tracking.toJson().toString();
        } catch (Exception e) {
            return "";
        }
    }

    // The reward template's page reads these: readiness, the click fill count (below -1 when unset) and the
    // campaigns as one JSON array.
    private boolean _ready;
    /**
     * _ready is serialized like any other field, and the three-argument campaignToJsonObject
     * overwrites its key with its own argument.
     */
    public boolean isReady() { return _ready; }
    private int _cbd = -2;
    public int getCbd() { return _cbd; }

    /** The campaign as JSON with its readiness and spare-offer state. */
    public static JSONObject campaignToJsonObject(CampaignEx campaign, boolean ready, boolean spareOffer) {
        // Starts from the full Gson JSON of the campaign. A null campaign yields
        // {"_ready":…,"spareOffer":…} only.
        JSONObject json = campaignToJsonObject(campaign);
        try {
            // "_ready" is the field's own name, so this put replaces Gson's value, and reading the
            // JSON back sets _ready to the argument.
            json.put("_ready", ready);
            // spareOffer matches no field, so parseCampaignWithBackData ignores it.
            json.put("spareOffer", spareOffer);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * A null list gives [], and each null element becomes {} through the single-argument
     * campaignToJsonObject.
     */
    public static JSONArray parseCamplistToJson(List<CampaignEx> campaigns) {
        JSONArray array = new JSONArray();
        if (campaigns != null) {
            for (CampaignEx campaign : campaigns) array.put(campaignToJsonObject(campaign));
        }
        return array;
    }

    // Members the video-event listeners and VideoClickReporter read.
    private int spareOfferFlag;
    private int cbt;
    private boolean campaignIsFiltered;
    private int videoCompleteTime;
    private int videoLength;
    private int dynamicTempCode;
    private String host;
    public int getSpareOfferFlag() { return spareOfferFlag; }
    public int getCbt() { return cbt; }
    public boolean isCampaignIsFiltered() { return campaignIsFiltered; }
    public int getVideoCompleteTime() { return videoCompleteTime; }
    public int getVideoLength() { return videoLength; }
    public void setVideoLength(int v) { this.videoLength = v; }
    public int getDynamicTempCode() { return dynamicTempCode; }
    public String getHost() { return host; }
    /** The ad URLs: ad_url_list's JSON array. */
    public List<String> getAdUrlList() {
        List<String> list = new ArrayList<>();
        try {
            // A new list is built on each call, and edits to it do not write back to _ad_url_list.
            JSONArray arr = new JSONArray(getAd_url_list());
            for (int i = 0; i < arr.length(); i++) list.add(arr.optString(i));
        } catch (Exception ignored) {
        }
        return list;
    }
    /** Whether the more-offer view already showed this campaign's impression. */
    public boolean mMoreOfferImpShow;
}
