// Stand-in for a stripped hidden-string decoder: returns the marker "TextDecoder#id"; decodes nothing.
package textdecode;

public final class TextDecoder {

    public static String decode(int id, byte[] bytes) {
        return "TextDecoder#" + id;
    }
}
