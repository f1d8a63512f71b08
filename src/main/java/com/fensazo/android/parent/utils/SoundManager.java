/*
 * Process-wide holder for one SoundPool that plays up to four short game sounds at once. Sounds
 * are loaded by resource id and played by the sound id that load returns.
 */
package com.fensazo.android.parent.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * 短音效，共用一个 SoundPool
 */
public class SoundManager {

    private static volatile SoundManager mSoundManager;
    private SoundPool mSoundPool;

    private SoundManager() {
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    public static SoundManager getInstance(Context context) {
        // Double-checked locking on the volatile field builds the pool only once.
        if (mSoundManager == null) {
            synchronized (SoundManager.class) {
                if (mSoundManager == null) {
                    mSoundManager = new SoundManager();
                }
            }
        }
        return mSoundManager;
    }

    /**
     * 加载音效，返回 soundId
     */
    public int loadRing(Context context, int resId) {
        // Loading is asynchronous, and the returned id plays only after loading has finished.
        return mSoundPool.load(context, resId, 1);
    }

    public SoundPool getSoundPool() {
        return mSoundPool;
    }

    public void play(int soundId) {
        // Plays at full volume on both sides, priority 0, with no loop and at normal rate.
        mSoundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
