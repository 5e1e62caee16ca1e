package com.zendedex.spotlight.camera.audioplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;

import java.io.IOException;

/**
 * Plays the song lists' previews from their URLs. The lists follow it through the bus: event 8 (player
 * starting) and event 9 (playback complete), each with the track's id.
 */
public class AudioPlayer {

    private static final String LOG_TAG = AudioPlayer.class.getSimpleName();

    private MediaPlayer mMediaPlayer;
    private long mTrackId = -1;

    /** Made in the screen's onStart; released in its onStop. */
    public void initialize() {
        if (mMediaPlayer != null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mMediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            RxBus.getInstance().post(new BusEvent(EventIds.EVENT_AUDIO_PLAYER_STARTING, mTrackId));
        });
        mMediaPlayer.setOnCompletionListener(mp ->
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_AUDIO_PLAYER_COMPLETE, mTrackId)));
    }

    /** Starts the preview at url for the given track, in place of whatever was playing. */
    public void playStream(String url, long trackId) {
        if (mMediaPlayer == null || url == null) {
            return;
        }
        mTrackId = trackId;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Log.e(LOG_TAG, "Unable to play " + url, e);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /** Resumes a paused preview. */
    public void play() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
