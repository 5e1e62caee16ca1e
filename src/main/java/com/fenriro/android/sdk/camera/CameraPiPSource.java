/*
 * Presents an already existing camera texture as a picture-in-picture source. The draw data is
 * built once from the texture id and size, and every update call returns that same object. The
 * lifecycle, playback, input and seek calls do nothing. The source always reports itself ready,
 * and it returns null for audio encode parameters, so it supplies video only.
 */
package com.fenriro.android.sdk.camera;

import android.util.Size;

import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.PictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.util.List;

public class CameraPiPSource implements PictureInPictureSource {

    private final PictureInPictureDrawData mDrawData;

    public CameraPiPSource(int textureId, Size size) {
        // The identity matrix means texture coordinates are used untransformed. The size is copied
        // once here, so a later size change needs a new instance.
        mDrawData = new PictureInPictureDrawData(
                textureId, false, true, BnBGLUtils.getIdentityMatrix(), size.getWidth(), size.getHeight()
        );
    }

    @Override
    public void init() {
        // empty
    }

    @Override
    public PictureInPictureDrawData update(long startTime) {
        // startTime is ignored; the same instance is returned on every frame.
        return mDrawData;
    }

    @Override
    public void onUpdateFinished() {
        // empty
    }

    @Override
    public void release() {
        // empty
    }

    @Override
    public PiPParamsSourceType getType() {
        return PiPParamsSourceType.CAMERA;
    }

    @Override
    public boolean isReadyToPlay() {
        // Nothing needs preparing, so readiness does not depend on prepareToPlay.
        return true;
    }

    @Override
    public void prepareToPlay() {
        // empty
    }

    @Override
    public void play(AudioDataSender audioDataSender, long presentationTime) {
        // empty
    }

    @Override
    public void input(List<PictureInPictureSourceParams> list) {
        // empty
    }

    @Override
    public void setVolume(float v) {
        // empty
    }

    @Override
    public void stop() {
        // empty
    }

    @Override
    public void seekTo(long l) {
        // empty
    }

    @Override
    public AudioEncodeSourceParams getAudioEncodeParams() {
        // Returns null because this source supplies no audio.
        return null;
    }
}
