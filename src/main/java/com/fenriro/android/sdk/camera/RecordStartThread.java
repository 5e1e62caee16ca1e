/*
 * Runs on its own thread, builds the handler that feeds it, and prepares each RecordBundle it
 * receives.
 */
package com.fenriro.android.sdk.camera;

import com.fenriro.sdk.core.threads.BaseWorkThread;

public class RecordStartThread extends BaseWorkThread<RecordStartHandler> {
    public RecordStartThread() {
        super("RecordStartThread");
    }

    @Override
    protected RecordStartHandler constructHandler() {
        return new RecordStartHandler(this);
    }

    void handleCreateRecord(RecordBundle bundle) {
        bundle.prepareRecord();
    }
}
