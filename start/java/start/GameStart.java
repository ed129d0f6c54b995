package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import game.JSBridge;
import game.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/**
 * The program's start under Robolectric: Android creates game.GameApplication (the manifest's
 * application) and launches game.MainActivity; a PNG of the screen goes to target/screen.png. Then
 * it plays the game script's part: each line read from standard input is a JSBridge call, the
 * method's name and its arguments separated by spaces (e.g. "setItem score 10"); the call is made
 * as the script would make it, the main looper runs, and the value returned is printed. The
 * engine stand-in prints each natvieCallJs(...) it receives.
 */
public class GameStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void play() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(1);
            saveScreen(activity.getWindow().getDecorView(), "target/screen.png");
            System.out.println("started " + activity.getClass().getName() + "; screen: target/screen.png");
            System.out.println("type a JSBridge call per line, e.g. loginGuest, setItem score 10, getItem score, closeWaiting");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty()) {
                    continue;
                }
                try {
                    Object value = call(words[0], Arrays.copyOfRange(words, 1, words.length));
                    idle(2);
                    System.out.println(words[0] + " -> " + value);
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println(words[0] + " failed: " + cause);
                }
            }
            System.out.println("end of input");
        }

        private static Object call(String name, String[] args) throws Exception {
            for (Method method : JSBridge.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(null, (Object[]) args);
                }
            }
            throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        }

        private static void idle(int seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }

        private static void saveScreen(View view, String path) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
