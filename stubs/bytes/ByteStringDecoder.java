// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package bytes;

public final class ByteStringDecoder {

    public static byte[] decode(byte[] bytes) {
        return bytes;
    }

    public static byte[] unpack(byte[] bytes) {
        return bytes;
    }
}
