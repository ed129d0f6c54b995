// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package bytemask;

public final class ByteMask {

    public static byte[] unmask(byte[] bytes) {
        return bytes;
    }
}
