// Stand-in for a stripped hidden-string decoder: returns the marker "StringDecoder#id"; decodes nothing.
package com.mbridge.msdk.tracker.strings;

public final class StringDecoder {

    public static String decode(int id, byte[] bytes) {
        return "StringDecoder#" + id;
    }
}
