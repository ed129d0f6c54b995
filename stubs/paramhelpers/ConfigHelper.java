// String-building helper standing in for stripped code: does its plain work with the marker "ConfigHelper#id" for each hidden part; decodes nothing.
package paramhelpers;

public final class ConfigHelper {

    public static StringBuilder addParamAndStartBuilder(int id, byte[] bytes, com.mbridge.msdk.foundation.same.net.wrapper.RequestParams params, Object value) {
        params.addParam("ConfigHelper#" + id, String.valueOf(value));
        return new StringBuilder().append(value);
    }
}
