// String-building helper standing in for stripped code: does its plain work with the marker "SegmentAppender#id" for each hidden part; decodes nothing.
package segmentappend;

public final class SegmentAppender {

    public static void append(int id, byte[] bytes, StringBuilder sb, int value) {
        sb.append("SegmentAppender#" + id).append(value);
    }
}
