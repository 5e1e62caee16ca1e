/*
 * Wraps a MediaCodec video encoder whose frames arrive through an input Surface rather than input
 * buffers. The constructor fixes the format, prepare creates, configures and starts the codec and
 * obtains the surface, and close releases the surface before the base class shuts down.
 * getInputSurface returns null until prepare has run. Each drain also tells the optional sync
 * object that video was encoded.
 */
package com.fenriro.sdk.core.encoding;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.encoding.sync.EncoderSync;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.media.MediaUtils;
import com.fenriro.sdk.core.media.RecordingParams;

import java.io.IOException;

class MediaEncoderVideo extends MediaEncoderBase {
    /**
     * Created in prepare, replaced on a recoverable retry, and released in close.
     */
    private Surface mInputSurface;
    private final MediaFormat mMediaFormat;

    MediaEncoderVideo(@NonNull MediaMuxerWrapper muxer,
                      @Nullable EncoderSync encoderSync,
                      @Nullable MediaFormat mediaFormat,
                      @Nullable Size videoSize,
                      float videoFrameRate,
                      boolean is10BitHdr) {
        super(muxer, encoderSync);
        // A caller-supplied format wins; size, frame rate and the HDR flag are used only when it
        // is null.
        mMediaFormat = (mediaFormat == null)
                ? RecordingParams.prepareVideoFormatForRecording(is10BitHdr, videoSize, videoFrameRate)
                : mediaFormat;
    }

    @Override
    public void prepare() {
        SdkLogger.INSTANCE.debug("MediaEncoder", "Video. prepare");
        // createEncoder returns null only when both the name lookup and the MIME fallback fail.
        mEncoder = createEncoder(mMediaFormat);
        if (mEncoder == null) {
            throw new IllegalStateException("Failed to create encoder");
        }
        try {
            // No surface or crypto is passed because input comes from createInputSurface, which
            // MediaCodec requires after configure and before start.
            mEncoder.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            SdkLogger.INSTANCE.debug("MediaEncoder", "Video. prepare -> start");
            mEncoder.start();
        } catch (MediaCodec.CodecException e) {
            // A recoverable error gets exactly one retry: stop, drop the old surface, reconfigure
            // and start again, and a second failure propagates to the caller.
            if (e.isRecoverable()) {
                mEncoder.stop();
                if (mInputSurface != null) {
                    mInputSurface.release();
                }
                // A fresh input surface is requested after reconfiguring and before start.
                mEncoder.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mInputSurface = mEncoder.createInputSurface();
                SdkLogger.INSTANCE.warning("MediaEncoder", "Video. recovery -> start", null);
                mEncoder.start();
            } else {
                SdkLogger.INSTANCE.error("MediaEncoder", "Cannot prepare = " + getMediaCodecErrorInfo(e), e);
                // Non-recoverable errors are logged with diagnostics and rethrown, leaving
                // mEncoder created but not started.
                throw e;
            }
        }
    }

    @Override
    boolean drainEncoder(DrainMode mode) {
        // The sync is notified after every drain, whatever the base result.
        boolean b = super.drainEncoder(mode);
        if (mEncoderSync != null) {
            mEncoderSync.setVideoEncoded();
        }
        return b;
    }

    Surface getInputSurface() {
        return mInputSurface;
    }

    @Override
    public void close() {
        // The surface goes before super.close so it is not held after the codec is released.
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        super.close();
    }

    @Override
    protected boolean isVideoEncoder() {
        return true;
    }

    @Nullable
    private MediaCodec createEncoder(@NonNull MediaFormat mediaFormat) {
        SdkLogger.INSTANCE.debug("MediaEncoder", "Video. Create encoder with format = " + mediaFormat);
        MediaCodec mediaCodec = null;
        // Also supplies the supported-codec list for the warning text when creation fails.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        try {
            mediaCodec = MediaCodec.createByCodecName(mediaCodecList.findEncoderForFormat(mediaFormat));
            SdkLogger.INSTANCE.debug("MediaEncoder", "Created encoder with format = " + mediaCodec.getName());
        } catch (MediaCodec.CodecException | IOException | NullPointerException e) {
            String supportedMediaCodecs = MediaUtils.buildSupportedMediaCodecsDebugText(mediaCodecList);
            SdkLogger.INSTANCE.warning("MediaEncoder", "Error while creating encoder by codecName and format = " + mediaFormat + ".\n "
                    + "Supported media codecs = [" + supportedMediaCodecs + "\n]", e);
        }
        if (mediaCodec == null) {
            // Fall back to creating the encoder by MIME type
            String eMime = mediaFormat.getString(MediaFormat.KEY_MIME);
            try {
                SdkLogger.INSTANCE.debug("MediaEncoder", "Trying to create encoder by mime type = " + eMime);
                mediaCodec = MediaCodec.createEncoderByType(eMime);
                // A failed capability check only warns; the codec is still returned and used.
                if (!MediaUtils.checkVideoEncodingCapabilities(mediaCodec, mediaFormat)) {
                    SdkLogger.INSTANCE.warning("MediaEncoder", "Video Encoding might cause issues: encoder " + mediaCodec.getName() + " does not" +
                            " support MediaFormat = " + mediaFormat, null);
                }
            } catch (MediaCodec.CodecException | IOException e) {
                // On this failure the method returns null, and prepare turns that into an
                // IllegalStateException.
                SdkLogger.INSTANCE.error("MediaEncoder", "Cannot create encoder by type = " + eMime, e);
            }
        }
        return mediaCodec;
    }

    /**
     * Builds a multi-line message holding the diagnostic text and numeric error code for the
     * prepare error log.
     */
    private String getMediaCodecErrorInfo(@NonNull MediaCodec.CodecException codeException) {
        String errorInfo = "";
        String diagnosticInfo = codeException.getDiagnosticInfo();
        errorInfo += "MediaCodec exception:";
        errorInfo += "\nDiagnostic info: " + diagnosticInfo;

        int errorCode = codeException.getErrorCode();
        errorInfo += "\nError code: " + errorCode;

        return errorInfo;
    }
}
