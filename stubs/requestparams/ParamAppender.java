// String-building helper standing in for stripped code: does its plain work with the marker "ParamAppender#id" for each hidden part; decodes nothing.
package requestparams;

public final class ParamAppender {

    public static StringBuilder putAndStartBuilder(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ParamAppender#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }
}
