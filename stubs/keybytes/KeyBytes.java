// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package keybytes;

public final class KeyBytes {

    public static byte[] transform(byte[] bytes) {
        return bytes;
    }
}
