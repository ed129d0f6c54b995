// String-building helper standing in for stripped code: does its plain work with the marker "BuilderAppender#id" for each hidden part; decodes nothing.
package appenders;

public final class BuilderAppender {

    public static void append(byte[] bytes, int id, StringBuilder sb) {
        sb.append("BuilderAppender#" + id);
    }
}
