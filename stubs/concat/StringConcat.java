// String-building helper standing in for stripped code: does its plain work with the marker "StringConcat#id" for each hidden part; decodes nothing.
package concat;

public final class StringConcat {

    public static String concat(String value, int value2) {
        return String.valueOf(value) + value2;
    }

    public static String concat(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("StringConcat#" + id).append(value).toString();
    }
}
