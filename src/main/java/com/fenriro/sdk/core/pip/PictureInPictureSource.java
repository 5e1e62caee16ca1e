package com.fenriro.sdk.core.pip;

import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.util.List;

/**
 * A video (and its audio) drawn in a picture-in-picture composition: the camera or a played clip.
 * init, update and release run on the GL thread that composes the frames.
 */
public interface PictureInPictureSource extends ReleasableObject {

    void init();

    /**
     * Brings the source to the given time; returns what to draw, or null when it has no frame.
     */
    PictureInPictureDrawData update(long timeNs);

    void onUpdateFinished();

    PiPParamsSourceType getType();

    boolean isReadyToPlay();

    void prepareToPlay();

    void play(AudioDataSender audioDataSender, long presentationTimeNs);

    void input(List<PictureInPictureSourceParams> inputs);

    void setVolume(float volume);

    void stop();

    void seekTo(long timeMs);

    AudioEncodeSourceParams getAudioEncodeParams();
}
