package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

import java.io.File;

/**
 * Camera control interface.
 */
public interface CameraSdkManager {

    /**
     * Sets listener for camera events
     */
    void setCallback(CameraCallback callback);

    /**
     * Enables/Disables sending camera frames to SDK for processing
     */
    void setSendFrames(boolean shouldSend);

    /**
     * Creates the renderer for the given surface view
     */
    void onCreate(SurfaceView surfaceView);

    /**
     * Surface-based alternative to the SurfaceView overload, for rendering without a view.
     */
    void onCreate(Surface surface);

    void onStart();

    void onStop();

    void release();

    void releaseSurface();

    void restoreCameraEffectsValues();

    EditorEffectPlayer getEffectPlayer();

    /**
     * Controls whether camera open requests are honoured.
     */
    void setAllowCameraOpen(boolean allowCameraOpen);

    /**
     * Sets SDK hardware class
     *
     * @param hardwareClass hardwareClass
     */
    void setHardwareClass(HardwareClass hardwareClass);

    /**
     * Sets whether camera frames should be drawn as textures
     *
     * @param shouldDrawTextureFrame true to draw texture frames
     */
    void shouldDrawTextureFrame(boolean shouldDrawTextureFrame);

    /**
     * Set preferred camera preview size.
     *
     * @param previewSize preview size which set like as preferred.
     */
    void setPreferredSize(Size previewSize);

    /**
     * Switch camera from front facing to rear or vice versa
     *
     * @param facing Front or rear facing
     */
    void setCameraFacing(Facing facing);

    /**
     * Applies the camera zoom level.
     *
     * @param value zoom level.
     */
    void applyCameraZoom(int value);

    /**
     * Enables or disables camera flash.
     *
     * @param isEnable status of flash.
     */
    void onFlashChange(boolean isEnable);

    /**
     * Takes a screenshot.
     */
    void takeScreenshot();

    /**
     * Processes a camera photo with the given pixel format and params.
     */
    void processCameraPhoto(PixelFormatType type, ProcessImageParams params);

    /**
     * Opens the camera.
     */
    void openCamera();

    /******************************** CAMERA EFFECTS CONTROL ********************************/

    /**
     * Applies camera filter by its name
     *
     * @param filterName effect name
     * @param listener   listener notified when the effect is activated
     */
    void applyEffect(String filterName, OnEffectActivatedListener listener);

    /**
     * Unloads current effect
     */
    void unloadEffect();

    /**
     * Applies LUT filter
     */
    void applyLUT(String filterName);

    /**
     * Applies LUT filter intensity
     */
    void applyLUTIntensity(float intensity);

    /**
     * Applies beauty intensity
     */
    void applyBeautyIntensity(float intensity);

    /**
     * Resets all camera effects
     */
    void resetCameraEffects();

    /**
     * Enables background blur effect
     */
    void enableBlur();

    /******************************** VIDEO RECORDING CONTROL ********************************/

    /**
     * Start video recording with given params.
     *
     * @param fileLocation output file location
     * @param recordId     video record id
     * @param micParams    microphone params
     * @param speed        video speed
     * @param withAudio    true if result video should have audio
     */
    void startVideoRecording(File fileLocation, String recordId, CaptureMicParams micParams, float speed, boolean withAudio);

    /**
     * Stop video recording which is in process.
     */
    void stopVideoRecording();

    /******************************** TEXT ON MASK ********************************/

    /**
     * Check if text can be applied to the mask
     *
     * @param url the resource link
     * @return true if text can be applied to the mask
     */
    boolean supportsTextOnMask(Uri url);

    /**
     * Applies text to the mask
     *
     * @param url   the resource link
     * @param text  the text to apply
     * @param index the index of the slot to apply the text
     */
    void applyTextOnMask(Uri url, String text, int index);

    /******************************** Video Editing ********************************/

    void setFrameSenderListener(FrameSenderListener listener);

    /**
     * Reports whether far effects can be applied on the current setup.
     */
    boolean canApplyFarEffects();

    /**
     * Sets the video shown as the picture-in-picture source.
     */
    void setPipVideoSource(PictureInPictureSourceParams pictureInPictureSourceParams);

    /**
     * Applies PiPSource composition
     *
     * @param pipParamsComposition PiPSource or group of PiPSources
     */
    void setPiPComposition(PiPParamsComposition pipParamsComposition);

    /**
     * Sets playback volume for picture-in-picture audio.
     */
    void setPipVolume(float volume);

    /**
     * Informs the manager of a new video duration so dependent timing can be updated.
     */
    void notifyVideoLengthChanged(long duration);

    /**
     * x and y are normalized against the given surface size; when lockAfterSet is true, exposure
     * stays fixed after metering at that point.
     */
    void applyAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet);

    /**
     * Changes the frame rate mode of the running camera.
     */
    void setFpsMode(CameraFpsMode cameraFpsMode);
}
