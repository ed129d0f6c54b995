/*
 * Plays game audio from the app's assets using two lazily created SoundPools: one for music, which
 * may loop, and one for short effects. Loading runs on a shared three-thread executor, and each
 * pool's load-complete listener starts playback, so a load call is also a play request. Effects
 * are cached by path after their first load and replayed directly, while every playMusic call
 * loads the file again. The release methods drop the pools, and the next play request creates
 * fresh ones.
 */
package com.dalraria.football.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import game.GameApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoundUtil {

    public static final String TAG = "SoundUtil";

    private SoundPool mMusicPool;
    private SoundPool mSoundPool;

    private ExecutorService mMusicThreadPool;
    private Map<String, Integer> mSoundCacheMap = new ConcurrentHashMap<>();
    private Map<String, Integer> mLoopMusics = new ConcurrentHashMap<>();
    private Map<String, Integer> mLoopStreams = new ConcurrentHashMap<>();

    private SoundPool createBaseSoundPool() {
        // Both pools share these attributes and a limit of 10 simultaneous streams.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        SoundPool pool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(10)
                .build();
        return pool;
    }

    private void createMusicPool() {
        if (mMusicPool == null) {
            mMusicPool = createBaseSoundPool();
            mMusicPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (status != 0) {
                        return;
                    }

                    // A sample plays once (loop 0) unless its id is registered in mLoopMusics, in
                    // which case loop -1 repeats it without end.
                    int loop = 0;
                    String loopUrl = null;
                    synchronized (mLoopMusics) {
                        for (String url : mLoopMusics.keySet()) {
                            // The Integer from the map is unboxed for this comparison.
                            if (mLoopMusics.get(url) == sampleId) {
                                loop = -1;
                                loopUrl = url;
                            }
                        }
                    }
                    int streamId = soundPool.play(sampleId, 1.0f, 1.0f, 0, loop, 1);
                    if (loopUrl != null) {
                        mLoopStreams.put(loopUrl, streamId);
                    }
                }
            });
        }
    }

    private void createMusicThreadPool() {
        if (mMusicThreadPool == null) {
            mMusicThreadPool = Executors.newFixedThreadPool(3);
        }
    }

    private void createSoundPool() {
        if (mSoundPool == null) {
            mSoundPool = createBaseSoundPool();
            mSoundPool.setOnLoadCompleteListener(new SoundLoadPlayer());
        }
    }

    private void loadAssetsMusic(final String path, final boolean loop) {
        createMusicPool();
        createMusicThreadPool();
        mMusicThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMusicPool != null) {
                        // openFd needs an uncompressed asset; an IOException is only printed, and
                        // nothing plays.
                        AssetFileDescriptor afd = GameApplication.getInstance().getAssets().openFd(path);
                        synchronized (mLoopMusics) {
                            int sound_id = mMusicPool.load(afd, 1);
                            if (loop) {
                                // Looping tracks are recorded by path so that stopMusicByPath and
                                // relaseMusic can find their id later.
                                mLoopMusics.put(path, sound_id);
                            }
                        }
                        afd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadAssetsSound(final String path) {
        createSoundPool();
        createMusicThreadPool();
        mMusicThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSoundPool != null) {
                        AssetFileDescriptor afd = GameApplication.getInstance().getAssets().openFd(path);
                        int sound_id = mSoundPool.load(afd, 1);
                        afd.close();
                        // Caching the id lets later playSound calls skip loading; the first call
                        // plays through SoundLoadPlayer once loading completes.
                        mSoundCacheMap.put(path, sound_id);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void playMusic(String path, boolean loop) {
        Log.e(TAG, "playMusic: path = " + path);
        loadAssetsMusic(path, loop);
    }

    public void playSound(String path) {
        // The first call for a path only schedules a load, so playback begins when the load
        // finishes rather than within this call.
        Integer soundNumber = mSoundCacheMap.get(path);
        if (soundNumber == null) {
            loadAssetsSound(path);
        } else {
            if (mSoundPool != null) {
                mSoundPool.play(soundNumber, 1.0f, 1.0f, 0, 0, 1);
            }
        }
    }

    public void relaseMusic() {
        // iterate over a copy, stopMusicByPath removes entries from mLoopMusics
        for (String musicPath : new ArrayList<>(mLoopMusics.keySet())) {
            stopMusicByPath(musicPath);
        }
        if (mMusicPool != null) {
            mMusicPool.release();
            // Nulling the pool makes createMusicPool build a new one on the next playMusic.
            mMusicPool = null;
        }
    }

    public void relaseSound() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundCacheMap.clear();
    }

    public void stopAllMusic() {
        relaseMusic();
        relaseSound();
    }

    public void stopMusicByPath(String path) {
        if (mLoopMusics.get(path) != null) {
            if (mMusicPool != null && mLoopStreams.get(path) != null) {
                mMusicPool.stop(mLoopStreams.get(path));
            }
            // Removing the entry means a second stop for the same path does nothing.
            mLoopMusics.remove(path);
            mLoopStreams.remove(path);
        }
    }

}
