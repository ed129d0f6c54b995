// Stand-in for a stripped hidden-string decoder: returns the marker "StringDecoder#id"; decodes nothing.
package appearance;

public final class StringDecoder {

    public static String decode(int id, byte[] bytes) {
        return "StringDecoder#" + id;
    }
}
