/*
 * Moves work onto the recording-start thread through messages: shutdown, and preparing a
 * RecordBundle. Each message is handled only while the weakly held thread still exists; otherwise
 * it is logged and dropped.
 */
package com.fenriro.android.sdk.camera;

import android.os.Message;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.threads.WeakHandler;

public class RecordStartHandler extends WeakHandler<RecordStartThread> {
    private static final String TAG = "RecordStartHandler";

    private static final int MSG_SHUTDOWN_THREAD = 0;
    private static final int MSG_PREPARE_RECORD = 1;

    RecordStartHandler(RecordStartThread target) {
        super(target);
    }

    void sendThreadShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN_THREAD));
    }

    void sendPrepareRecord(RecordBundle bundle) {
        sendMessage(obtainMessage(MSG_PREPARE_RECORD, bundle));
    }

    @Override
    public void handleMessage(Message msg) {
        RecordStartThread target = getThread();
        if (null != target) {
            switch (msg.what) {
                case MSG_SHUTDOWN_THREAD:
                    target.shutdown();
                    break;
                case MSG_PREPARE_RECORD:
                    // The prepare call runs on this handler's thread, so muxer setup does not
                    // happen on the sender's thread.
                    target.handleCreateRecord((RecordBundle) msg.obj);
                    break;
                default:
                    throw new RuntimeException("unknown message " + msg.what);
            }
        } else {
            SdkLogger.INSTANCE.error(TAG, "NO camera thread!", null);
        }
    }
}
