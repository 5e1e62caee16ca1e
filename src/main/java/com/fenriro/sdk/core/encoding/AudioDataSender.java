package com.fenriro.sdk.core.encoding;

import android.os.ParcelUuid;

import com.fenriro.sdk.core.media.AudioSamplesHolder;

/**
 * Passes audio samples to the encoder unit chosen by its identifier.
 */
public interface AudioDataSender {

    /**
     * Deliver data to specific encoder unit
     *
     * @param id  identifier for recipient
     * @param data actual data to pass
     */
    void sendAudioData(ParcelUuid id, AudioSamplesHolder data);
}
