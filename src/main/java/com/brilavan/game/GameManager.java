/*
 * Holds the GameApi behind double-checked locking. The volatile field lets a thread that already
 * sees it set skip the lock, and the second check inside the lock keeps two racing threads from
 * both filling it. Also declares the callback interfaces that GameApi methods take.
 */
package com.brilavan.game;

/** Gives out the one GameApi: the SDK's implementation, created on first use. */
public class GameManager {
    private static volatile GameApi sInstance;

    public static GameApi getInstance() {
        if (sInstance == null) {
            synchronized (GameManager.class) {
                if (sInstance == null) {
                    sInstance = GameApiImpl.getInstance();
                }
            }
        }
        return sInstance;
    }

    public interface SocialCallBack {
        void onResult(boolean success, String result);
    }

    public interface NoticeConfigListener {
        void onFail(boolean success, String message);

        void onSuccess(boolean success, String message);
    }

    public interface ExitCallback {
        void exit();
    }
}
