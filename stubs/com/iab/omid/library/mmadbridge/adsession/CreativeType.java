// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge.adsession;

public enum CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }
