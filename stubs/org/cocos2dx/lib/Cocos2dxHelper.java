// Stand-in for the Cocos2d-x engine's helper: there is no separate GL thread, so a Runnable meant
// for it runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
