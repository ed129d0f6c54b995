// String-building helper standing in for stripped code: does its plain work with the marker "LogValue#id" for each hidden part; decodes nothing.
package logvalue;

public final class LogValue {

    public static String finishWithValue(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogValue#" + id).append(value).toString();
    }
}
