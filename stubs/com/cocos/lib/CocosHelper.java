// Stand-in for the Cocos (3.x) engine's helper: there is no separate game thread, so a Runnable
// meant for it runs at once.
package com.cocos.lib;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
