// String-building helper standing in for stripped code: does its plain work with the marker "ParamBuilder#id" for each hidden part; decodes nothing.
package builder;

public final class ParamBuilder {

    public static StringBuilder newBuilder(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ParamBuilder#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }
}
