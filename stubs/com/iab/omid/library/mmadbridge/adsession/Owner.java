// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge.adsession;

public enum Owner { NATIVE, JAVASCRIPT, NONE }
