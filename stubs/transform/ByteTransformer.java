// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package transform;

public final class ByteTransformer {

    public static byte[] transform(byte[] bytes) {
        return bytes;
    }
}
