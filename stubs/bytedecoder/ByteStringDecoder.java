// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package bytedecoder;

public final class ByteStringDecoder {

    public static byte[] decode(byte[] bytes) {
        return bytes;
    }
}
