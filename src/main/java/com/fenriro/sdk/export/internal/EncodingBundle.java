/*
 * Owns the encoder side of an export: a MediaMuxerWrapper that the constructor prepares and
 * starts, and an EGL window surface on its input where frames are drawn. For each frame, callers
 * make the surface current, draw, and call encodeFrame; at the end they call finish to drain
 * audio, stop the muxer and wait for it. Encoding errors go to whichever EncodingErrorListener is
 * set when they occur, and finish clears it.
 */
package com.fenriro.sdk.export.internal;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.MediaEncodingCompletedListener;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.AudioEncoderThreadFactory;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.export.data.ExportParams;
import com.fenriro.sdk.ve.processing.EncodingErrorListener;

import java.io.IOException;

class EncodingBundle {

    private final MediaMuxerWrapper mMedia;
    private final WindowSurface     mInputSurface;
    private EncodingErrorListener mErrorListener;

    EncodingBundle(@NonNull final String outputPath, final AudioEncoderThreadFactory factory, final AudioEncodeData encodeData, final EglCore eglCore,
                   final MediaFormat format, @NonNull final ExportParams params,
                   @NonNull final MediaEncodingCompletedListener listener) throws Exception {

        final MediaEncodingCompletedListener completionListener = (file, duration, error) -> {
            if (error != null) {
                // The listener is read once into a local so the null check and the call see the
                // same value.
                final EncodingErrorListener errorListener = mErrorListener;
                if (errorListener != null) {
                    errorListener.onEncodingErrorOccurred(error);
                }
            } else {
                // Only a completion whose file path matches the path of the extra audio source URI
                // reaches the caller's listener; other successful completions are dropped.
                if (file.getAbsolutePath().equals(encodeData.getExtraAudioSourceUri().getPath())) {
                    listener.onMediaEncodingCompleted(file, duration, null);
                }
            }
        };
        try {
            mMedia = new MediaMuxerWrapper(
                    completionListener,
                    factory,
                    outputPath,
                    encodeData,
                    null,
                    0L,
                    1.0f,
                    format,
                    params.getSize(),
                    params.getUseHevcIfPossible()
            );
            mMedia.prepare();

        } catch (final IOException e) {
            e.printStackTrace();
            // If preparing fails, the EGL core is released here and a new IOException is thrown in
            // place of the original.
            eglCore.release();
            throw new IOException();
        }
        try {
            mInputSurface = new WindowSurface(eglCore, mMedia.getInputSurface(), true);
        } catch (final RuntimeException e) {
            // Nothing was recorded yet: the encoders and the muxer are freed before the failure goes on.
            mMedia.onVideoEncodingFailed();
            mMedia.stopRecording();
            throw e;
        }
        mMedia.startRecording();
        mInputSurface.makeCurrent();
    }

    void setErrorListener(final EncodingErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    void makeSurfaceCurrent() {
        mInputSurface.makeCurrent();
    }

    void encodeFrame(final long presentTimeNs) {
        // The timestamp is set before swapBuffers so the frame submitted by the swap carries it.
        mInputSurface.setPresentationTime(presentTimeNs);
        mInputSurface.swapBuffers();
        try {
            mMedia.frameAvailableSoon();
        } catch (final IllegalStateException e) {
            // Video encoding is marked as failed before the listener is told, so a frame loop
            // reacting to the error sees the muxer already in that state.
            mMedia.onVideoEncodingFailed();
            final EncodingErrorListener errorListener = mErrorListener;
            if (errorListener != null) {
                errorListener.onEncodingErrorOccurred(e);
            }
        }
    }

    public void finish() {
        // don't use listener anymore
        mErrorListener = null;
        // Audio is drained before recording stops, and the window surface is released last, after
        // waitForFinish returns.
        mMedia.waitForAudioFinished();
        mMedia.stopRecording();
        mMedia.waitForFinish();
        mInputSurface.release();
    }
}
