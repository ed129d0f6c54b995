// Stand-in for the Cocos (3.x) engine's script bridge: each script it is asked to evaluate is
// printed to standard output.
package com.cocos.lib;

public class CocosJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("evalString: " + value);
        return 0;
    }
}
