// String-building helper standing in for stripped code: does its plain work with the marker "TaggedText#id" for each hidden part; decodes nothing.
package taggedtext;

public final class TaggedText {

    public static void handle(byte[] bytes, int id, String value) {
        System.out.println("TaggedText#" + id + ": " + value);
    }
}
