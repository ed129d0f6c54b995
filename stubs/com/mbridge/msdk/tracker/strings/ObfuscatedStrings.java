// Stand-in for a stripped hidden-string decoder: returns the marker "ObfuscatedStrings#id"; decodes nothing.
package com.mbridge.msdk.tracker.strings;

public final class ObfuscatedStrings {

    public static String decode(int id, byte[] bytes) {
        return "ObfuscatedStrings#" + id;
    }
}
