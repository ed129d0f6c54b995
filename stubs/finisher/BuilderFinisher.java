// String-building helper standing in for stripped code: does its plain work with the marker "BuilderFinisher#id" for each hidden part; decodes nothing.
package finisher;

public final class BuilderFinisher {

    public static String finish(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("BuilderFinisher#" + id).toString();
    }
}
