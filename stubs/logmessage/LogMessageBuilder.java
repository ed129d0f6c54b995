// String-building helper standing in for stripped code: does its plain work with the marker "LogMessageBuilder#id" for each hidden part; decodes nothing.
package logmessage;

public final class LogMessageBuilder {

    public static String appendValueAndBuild(int id, byte[] bytes, StringBuilder sb, Object value) {
        return sb.append("LogMessageBuilder#" + id).append(value).toString();
    }
}
