package com.zendedex.spotlight.camera.audioplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a track's preview from its URL for the song screens: initialize() on start, release() on stop;
 * play() resumes the track that pause() stopped.
 */
public class AudioPlayer {
    private static final String LOG_TAG = "AudioPlayer";
    private static final long NO_TRACK = -1;

    private MediaPlayer mPlayer;
    private long mTrackId = NO_TRACK;

    public void initialize() {
        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(LOG_TAG, "Could not play track " + mTrackId + ": " + what + "/" + extra);
            mTrackId = NO_TRACK;
            return true;
        });
    }

    /** Stops whatever plays and streams the given track from its start. */
    public void playStream(String url, long trackId) {
        initialize();
        mPlayer.reset();
        mTrackId = trackId;
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(LOG_TAG, "Could not open track " + trackId, e);
            mTrackId = NO_TRACK;
        }
    }

    public void play() {
        if (mPlayer != null && mTrackId != NO_TRACK && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mTrackId = NO_TRACK;
    }
}
