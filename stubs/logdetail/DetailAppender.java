// String-building helper standing in for stripped code: does its plain work with the marker "DetailAppender#id" for each hidden part; decodes nothing.
package logdetail;

public final class DetailAppender {

    public static String appendString(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("DetailAppender#" + id).append(value).toString();
    }
}
