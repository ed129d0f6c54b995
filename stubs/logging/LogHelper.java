// String-building helper standing in for stripped code: does its plain work with the marker "LogHelper#id" for each hidden part; decodes nothing.
package logging;

public final class LogHelper {

    public static void log(byte[] bytes, int id, String value) {
        System.out.println("LogHelper#" + id + ": " + value);
    }
}
