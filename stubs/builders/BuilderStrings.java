// String-building helper standing in for stripped code: does its plain work with the marker "BuilderStrings#id" for each hidden part; decodes nothing.
package builders;

public final class BuilderStrings {

    public static String join(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("BuilderStrings#" + id).toString();
    }
}
