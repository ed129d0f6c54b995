// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package prefix;

public final class PrefixBuilder {

    public static StringBuilder create(Object value) {
        return new StringBuilder().append(value);
    }
}
