// String-building helper standing in for stripped code: does its plain work with the marker "ConfigHelperAdapter#id" for each hidden part; decodes nothing.
package confighelper;

public final class ConfigHelperAdapter {

    public static boolean matches(byte[] bytes, int id, Object value) {
        return ("ConfigHelperAdapter#" + id).equals(value);
    }
}
