// String-building helper standing in for stripped code: does its plain work with the marker "BuilderJoiner#id" for each hidden part; decodes nothing.
package joiner;

public final class BuilderJoiner {

    public static String joinAndBuild(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("BuilderJoiner#" + id).toString();
    }

    public static void joinValue(int id, byte[] bytes, StringBuilder sb, long value) {
        sb.append("BuilderJoiner#" + id).append(value);
    }
}
