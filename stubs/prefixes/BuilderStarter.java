// String-building helper standing in for stripped code: does its plain append/join/log work; its calls carry no hidden part; decodes nothing.
package prefixes;

public final class BuilderStarter {

    public static StringBuilder start(Object value) {
        return new StringBuilder().append(value);
    }
}
