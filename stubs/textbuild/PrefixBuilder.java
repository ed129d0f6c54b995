// String-building helper standing in for stripped code: does its plain work with the marker "PrefixBuilder#id" for each hidden part; decodes nothing.
package textbuild;

public final class PrefixBuilder {

    public static StringBuilder start(Object value) {
        return new StringBuilder().append(value);
    }

    public static String finish(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("PrefixBuilder#" + id).toString();
    }
}
