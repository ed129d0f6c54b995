// String-building helper standing in for stripped code: does its plain work with the marker "IntAppendHelper#id" for each hidden part; decodes nothing.
package textappend;

public final class IntAppendHelper {

    public static void append(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("IntAppendHelper#" + id).append(value);
    }
}
