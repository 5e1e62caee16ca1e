/*
 * Keeps one shared set of in-progress post settings: the chosen song, the SpotlightVideo being
 * built, the audio flag, speed, audio positions, lens direction, progress values and total
 * recorded duration. getInstance creates the single instance on first call, and every caller then
 * reads and writes the same fields through plain getters and setters, which do no checks. reset
 * and setTrack rebuild the SpotlightVideo from the current track and put the numeric fields back
 * to zero, so calling either one drops any recording state gathered so far.
 */
package com.zendedex.spotlight.camera;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zendedex.spotlight.presentation.songs.Song;

/**
 * Use the PostCreationManager to store temporary data when creating a new post
 */
public class PostCreationManager {

    private final static String LOG_TAG = "PostCreationManager";

    /**
     * The static field holds only the application context taken in the constructor, which is the
     * reason the static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static PostCreationManager instance;
    private SpotlightVideo spotlightVideo;
    private Song track;
    private Context context;
    private boolean recordAudio;
    private int recordingSpeed;
    private int audioStartPosition;
    private int audioResumePosition;
    private int cameraLensFacingDirection;
    private int lastProgress;
    private int maxProgress;
    private long cummulativeVideoDuration;

    /**
     * Private constructor
     */
    private PostCreationManager(Context context) {
        this.context = context.getApplicationContext();

        reset();
    }

    /**
     * The class lock is taken twice, once by the method and once by the block. Only the first
     * caller's context is used, and the contexts passed on later calls are ignored.
     */
    public static synchronized PostCreationManager getInstance(Context context) {
        PostCreationManager postCreationManager;
        synchronized (PostCreationManager.class) {
            if (instance == null) {
                instance = new PostCreationManager(context);
            }

            postCreationManager = instance;
        }

        return postCreationManager;
    }

    /**
     * Initialize the SpotlightVideo
     */
    private void initSpotlightVideo() {
        // recordAudio follows the track. With a song chosen, microphone audio is not recorded
        // (false); with no song, it is recorded (true).
        if (track != null) {
            spotlightVideo = new SpotlightVideo(context, track);
            recordAudio = false;
        } else {
            spotlightVideo = new SpotlightVideo(context);
            recordAudio = true;
        }
    }

    /**
     * Call to reset the temporary data
     */
    public void reset() {
        // reset does not clear track, so the new SpotlightVideo keeps the current song, and
        // recordAudio is worked out again from it.
        this.initSpotlightVideo();

        recordingSpeed = 0;
        audioStartPosition = 0;
        audioResumePosition = 0;
        cameraLensFacingDirection = 0;
        lastProgress = 0;
        maxProgress = 0;
        cummulativeVideoDuration = 0;
    }

    public void setTrack(Song value) {
        // reset still sees the old track, so the second initSpotlightVideo after the assignment is
        // what makes the new song take effect. Passing null clears the song and sets recordAudio
        // back to true.
        this.reset();

        track = value;
        this.initSpotlightVideo();
    }

    public Song getTrack() {
        return this.track;
    }

    public SpotlightVideo getSpotlightVideo() {
        return spotlightVideo;
    }

    /**
     * Replacing the video leaves track and recordAudio unchanged, so they may not match the new
     * video until the next reset or setTrack.
     */
    public void setSpotlightVideo(SpotlightVideo value) {
        spotlightVideo = value;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public void setRecordAudio(boolean value) {
        recordAudio = value;
    }

    public int getRecordingSpeed() {
        return recordingSpeed;
    }

    public void setRecordingSpeed(int value) {
        recordingSpeed = value;
    }

    public int getAudioStartPosition() {
        return audioStartPosition;
    }

    public void setAudioStartPosition(int value) {
        audioStartPosition = value;
    }

    public int getAudioResumePosition() {
        return audioResumePosition;
    }

    public void setAudioResumePosition(int value) {
        audioResumePosition = value;
    }

    public int getCameraLensFacingDirection() {
        return cameraLensFacingDirection;
    }

    public void setCameraLensFacingDirection(int value) {
        cameraLensFacingDirection = value;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(int value) {
        lastProgress = value;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int value) {
        maxProgress = value;
    }

    public long getCummulativeVideoDuration() {
        return cummulativeVideoDuration;
    }

    public void setCummulativeVideoDuration(long value) {
        cummulativeVideoDuration = value;
    }

}
