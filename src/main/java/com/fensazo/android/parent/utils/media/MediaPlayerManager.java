/*
 * Plays one audio path at a time through a single shared player. playMedia first stops and
 * releases the current player, then builds a new one that prepares synchronously. The new player
 * releases itself on completion or on any error, so mMediaPlayer is null whenever nothing is
 * loaded.
 */
package com.fensazo.android.parent.utils.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放录音，同时只播一个
 */
public class MediaPlayerManager {

    private static volatile MediaPlayerManager mManager;
    private MediaPlayer mMediaPlayer;

    public static MediaPlayerManager getInstance(Context context) {
        if (mManager == null) {
            synchronized (MediaPlayerManager.class) {
                if (mManager == null) {
                    mManager = new MediaPlayerManager();
                }
            }
        }
        return mManager;
    }

    public void playMedia(String path) {
        // Stopping first makes a new path replace any sound already playing.
        stopMedia();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopMedia();
                }
            });
            // prepare blocks the calling thread until the source is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopMedia();
        }
    }

    public void stopMedia() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying can throw in some player states, which is why it is caught; release
                // runs either way.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }
}
