// String-building helper standing in for stripped code: does its plain work with the marker "b_2#id" for each hidden part; decodes nothing.
package G0;

public final class b_2 {

    public static boolean p(byte[] bytes, int id, Object value) {
        return ("b_2#" + id).equals(value);
    }

    public static StringBuilder g(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("b_2#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }
}
