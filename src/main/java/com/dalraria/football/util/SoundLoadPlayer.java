/*
 * Plays each sample once at full volume as soon as it loads successfully; a nonzero status skips
 * playback.
 */
package com.dalraria.football.util;

import android.media.SoundPool;

final class SoundLoadPlayer implements SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status != 0) {
            return;
        }

        soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1);
    }
}
