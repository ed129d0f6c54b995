// String-building helper standing in for stripped code: does its plain work with the marker "LogText#id" for each hidden part; decodes nothing.
package logtext;

public final class LogText {

    public static String finishWithError(int id, byte[] bytes, StringBuilder sb, Throwable error) {
        return sb.append("LogText#" + id).append(error).toString();
    }

    public static String finish(int id, byte[] bytes, StringBuilder sb) {
        return sb.append("LogText#" + id).toString();
    }

    public static StringBuilder startWith(String value) {
        return new StringBuilder().append(value);
    }
}
