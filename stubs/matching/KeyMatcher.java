// String-building helper standing in for stripped code: does its plain work with the marker "KeyMatcher#id" for each hidden part; decodes nothing.
package matching;

public final class KeyMatcher {

    public static boolean matches(byte[] bytes, int id, String value) {
        return ("KeyMatcher#" + id).equals(value);
    }
}
