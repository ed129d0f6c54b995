// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    private final Partner partner;
    private final WebView webView;
    private final String omidJsScriptContent;
    private final List<VerificationScriptResource> verificationScriptResources;
    private final String contentUrl;
    private final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String omidJs, List<VerificationScriptResource> resources,
                             String contentUrl, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.omidJsScriptContent = omidJs;
        this.verificationScriptResources = resources;
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    /**
     * Nothing is checked, unlike the OMID SDK, which rejects a null partner, script or resource
     * list.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> resources, String contentUrl, String customReferenceData) {
        return new AdSessionContext(partner, null, omidJsScriptContent, resources, contentUrl, customReferenceData);
    }

    /**
     * A null partner or web view passes here; the OMID SDK rejects them.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        return new AdSessionContext(partner, webView, null, null, contentUrl, customReferenceData);
    }

    public Partner getPartner() { return partner; }
    public WebView getWebView() { return webView; }
    public String getOmidJsScriptContent() { return omidJsScriptContent; }
    public List<VerificationScriptResource> getVerificationScriptResources() { return verificationScriptResources; }
    public String getContentUrl() { return contentUrl; }
    public String getCustomReferenceData() { return customReferenceData; }
}
