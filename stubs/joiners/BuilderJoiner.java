// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package joiners;

public final class BuilderJoiner {

    public static String appendAndBuild(StringBuilder sb, String value, Object value2) {
        return sb.append(value).append(value2).toString();
    }
}
