/*
 * Keeps the camera's audio track in the session serializer instead of a field. The getter reads
 * and converts the stored track on every access, and the setter writes it back and mirrors the new
 * value into LiveData. At construction, the LiveData is seeded from whatever is already stored.
 */
package com.fenriro.sdk.core.data

import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.domain.SerializableCameraTrack

class CameraAudioTrackHolder(
    private val sessionSerializer: SessionSerializer
) : AudioTrackHolder {

    private val _audioTrackData = MutableLiveData<TrackData?>()

    /**
     * This block must stay below the declaration of _audioTrackData, because initializers run in
     * order and setTrackImpl needs that field.
     */
    init {
        setTrackImpl(audioTrack)
    }

    override var audioTrack: TrackData?
        get() {
            val track = sessionSerializer.deserializeCameraTrack()
            return if (track != null) {
                TrackData(
                    id = track.id,
                    title = track.title,
                    localUri = track.localUri,
                    artist = track.artist,
                    fromMs = track.fromMs,
                    toMs = track.toMs
                )
            } else {
                null
            }
        }
        set(value) {
            // The stored entry is replaced when the id or the range changes; otherwise the earlier
            // stored fields are kept.
            var stored = sessionSerializer.deserializeCameraTrack()
            stored = if (value == null) {
                null
            } else if (value.id != stored?.id || value.fromMs != stored?.fromMs || value.toMs != stored?.toMs) {
                SerializableCameraTrack(
                    id = value.id,
                    localUri = value.localUri,
                    title = value.title,
                    artist = value.artist,
                    fromMs = value.fromMs,
                    toMs = value.toMs
                )
            } else {
                // For example, the same id, fromMs and toMs with a new title keeps the old stored
                // title, though LiveData still receives the new one.
                stored
            }
            sessionSerializer.serializeCameraTrack(stored)
            // LiveData gets value itself, not what was stored; its range matches what the getter
            // returns.
            setTrackImpl(value)
        }

    private fun setTrackImpl(trackData: TrackData?) {
        // On the main thread the value is set directly so observers see it at once. From other
        // threads it is posted, because setValue is not allowed there.
        val isInMainThread = Looper.getMainLooper().thread.id == Thread.currentThread().id
        if (isInMainThread) {
            _audioTrackData.value = trackData
        } else {
            _audioTrackData.postValue(trackData)
        }
    }

    override val audioTrackData: LiveData<TrackData?>
        get() = _audioTrackData
}
