// String-building helper standing in for stripped code: does its plain work with the marker "BuilderJoiner#id" for each hidden part; decodes nothing.
package builders;

public final class BuilderJoiner {

    public static String appendAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("BuilderJoiner#" + id).append(value).toString();
    }
}
