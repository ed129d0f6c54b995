// Stand-in for the LayaAir engine's script bridge: each script call it receives is printed to
// standard output.
package layaair.game.browser;

public class ConchJNI {
    public static void RunJS(String script) {
        System.out.println("RunJS: " + script);
    }
}
