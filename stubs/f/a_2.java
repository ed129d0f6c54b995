// Stand-in for a stripped byte pre-decoder: returns its input unchanged; decodes nothing.
package f;

public final class a_2 {

    public static byte[] a(byte[] bytes) {
        return bytes;
    }
}
