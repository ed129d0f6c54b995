// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): puts the service script into a page.
package com.iab.omid.library.mmadbridge;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** The page with the script put in front of it. */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        return (scriptContent == null ? "" : scriptContent) + (html == null ? "" : html);
    }
}
