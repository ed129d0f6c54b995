// String-building helper standing in for stripped code: does its plain work with the marker "BuilderAppender#id" for each hidden part; decodes nothing.
package appender;

public final class BuilderAppender {

    public static void append(int id, byte[] bytes, StringBuilder sb, String value) {
        sb.append("BuilderAppender#" + id).append(value);
    }
}
