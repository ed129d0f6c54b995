// Stand-in for the Cocos2d-x engine's script bridge: each script it is asked to evaluate is
// printed to standard output.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("evalString: " + value);
        return 0;
    }
}
