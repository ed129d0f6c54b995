// String-building helper standing in for stripped code: does its plain work with the marker "DecodedLog#id" for each hidden part; decodes nothing.
package logging;

public final class DecodedLog {

    public static void log(byte[] bytes, int id, String value) {
        System.out.println("DecodedLog#" + id + ": " + value);
    }
}
