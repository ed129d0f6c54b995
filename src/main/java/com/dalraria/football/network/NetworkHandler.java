package com.dalraria.football.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import game.MainActivity;

import java.lang.ref.WeakReference;

/** Receives the replies of NetworkUtil's requests on the main thread; obj holds the body. */
public class NetworkHandler extends Handler {
    private final WeakReference<MainActivity> mActivity;

    public NetworkHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mActivity.get() != null) {
            android.util.Log.d("NetworkHandler", "reply " + msg.what + ": " + msg.obj);
        }
    }
}
