/*
 * Queues photo work for PhotoThread and runs it on that thread's looper. WeakHandler holds the
 * thread so that it can be released: once getThread returns null, each message is logged and
 * dropped.
 */
package com.fenriro.android.sdk.camera;

import android.os.Message;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.threads.WeakHandler;

/**
 * Messages of {@link PhotoThread}: a captured frame to save, and shutdown.
 */
class PhotoHandler extends WeakHandler<PhotoThread> {

    private static final int MSG_SHUTDOWN = 0;
    private static final int MSG_FRAME_CAPTURED = 1;

    PhotoHandler(PhotoThread thread) {
        super(thread);
    }

    void sendShutDown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    void sendFrameCaptured(RenderBuffer buffer) {
        // The RenderBuffer travels as obj and reaches handleFrameCaptured unchanged.
        sendMessage(obtainMessage(MSG_FRAME_CAPTURED, buffer));
    }

    @Override
    public void handleMessage(Message msg) {
        final PhotoThread thread = getThread();
        if (thread == null) {
            SdkLogger.INSTANCE.error("CameraFenriro", "NO photo thread!", null);
            return;
        }
        switch (msg.what) {
            case MSG_SHUTDOWN:
                thread.shutdown();
                break;
            case MSG_FRAME_CAPTURED:
                thread.handleFrameCaptured((RenderBuffer) msg.obj);
                break;
            default:
                // Unlike CameraListenerHandler, an unknown code here fails with an exception.
                throw new RuntimeException("unknown message " + msg.what);
        }
    }
}
