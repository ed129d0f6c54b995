// Stand-in for a stripped hidden-string decoder: Decoder returns the marker "Decoder#id"; decodes nothing.
package com.mbridge.msdk.tracker;

public final class TextCodec {

    public static final class Decoder {

        public static String decode(int id, byte[] bytes) {
            return "Decoder#" + id;
        }
    }
}
