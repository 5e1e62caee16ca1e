/*
 * Describes one recorded clip. It keeps the session directory and the clip's 1-based number, and
 * builds its file paths lazily from them. It also holds per-clip settings that SpotlightVideo
 * reads when rendering.
 */
package com.zendedex.spotlight.camera;

import java.io.File;

public class SpotlightVideoClip {

    private static final String LOG_TAG = "SpotlightVideoClip";

    public static final int RECORD_NORMAL = 0;
    public static final int RECORD_SLOW = 1;
    public static final int RECORD_FAST = 2;

    private String mVideoFilePath;
    private String mAudioFilePath;
    private String mClipFilePath;

    private File mVideoDir;
    private int mClipNumber;
    /**
     * Starts as RECORD_NORMAL; the constants above are its values.
     */
    private int mRecordingSpeed;
    private double mAudioStartTime;
    private boolean mUsedTimer;

    public SpotlightVideoClip(File videoDir, int clipNumber) {
        mVideoDir = videoDir;
        mClipNumber = clipNumber;

        mRecordingSpeed = RECORD_NORMAL;
    }

    public String getVideoFilePath() {
        if (mVideoFilePath == null) {
            // Raw camera output; renderVideo reads it and deleteLastClip removes it.
            mVideoFilePath = mVideoDir + File.separator + "video_" + mClipNumber + ".mp4";
        }
        return mVideoFilePath;
    }

    public String getAudioFilePath() {
        if (mAudioFilePath == null) {
            // Deleted together with the video file when the clip is removed.
            mAudioFilePath = mVideoDir + File.separator +  "audio_" + mClipNumber + ".m4a";
        }
        return mAudioFilePath;
    }

    public String getClipFilePath() {
        if (mClipFilePath == null) {
            // Target of the trimmed copy that renderVideo writes and then joins.
            mClipFilePath = mVideoDir + File.separator + "clip_" + mClipNumber + ".mp4";
        }
        return mClipFilePath;
    }

    public void setRecordingSpeed(int recordingSpeed) {
        mRecordingSpeed = recordingSpeed;
    }

    public void setAudioStartTime(Double audioStartTime) {
        // Unboxing a null argument throws NullPointerException.
        mAudioStartTime = audioStartTime;
    }

    public double getAudioStartTime() {
        return mAudioStartTime;
    }

    public int getClipNumber() {
        return mClipNumber;
    }

    public boolean isUsedTimer() {
        // Chooses the longer timer trim lengths in renderVideo.
        return mUsedTimer;
    }

    public void setUsedTimer(boolean usedTimer) {
        this.mUsedTimer = usedTimer;
    }
}
