// String-building helper standing in for stripped code: does its plain work with the marker "ParamChain#id" for each hidden part; decodes nothing.
package chain;

public final class ParamChain {

    public static StringBuilder putAndBuild(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, String value) {
        params.addParam("ParamChain#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }
}
