package notch;

import android.graphics.Rect;

import java.util.List;

/** What NotchDetector found: whether the screen has a cutout, and its rects. */
public class NotchInfo {
    public interface Listener {
        void onResult(Result result);
    }

    public static class Result {
        public boolean supported;
        public List<Rect> rects;
    }
}
