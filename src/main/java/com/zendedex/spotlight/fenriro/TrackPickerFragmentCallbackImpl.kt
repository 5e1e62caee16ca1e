/*
 * Handles a picked song by downloading it on the IO scheduler. On success, on the main thread, it
 * reloads the camera config using the track's duration and posts a bus event that carries the
 * track. The first lambda runs before the download starts, and the second runs after the download
 * ends, whether it succeeds or fails.
 */
package com.zendedex.spotlight.fenriro

import android.content.Context
import android.util.Log
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.presentation.songs.Song
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

class TrackPickerFragmentCallbackImpl(
    val context: Context,
    val onDownloadingTrack: () -> Unit,
    val completion: () -> Unit
) : TrackPickerFragment.TrackPickerFragmentCallback {
    override fun onSelected(track: Song) {

        onDownloadingTrack.invoke()
        track.download(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // This runs before the event is posted and before completion.
                    VideoEditorModule.reloadCameraConfigModules(
                        FenriroCameraConfig(track.duration)
                    )
                    RxBus.getInstance().post(
                        BusEvent(
                            FenriroEventKeys.BACK_FROM_TRACK_SELECTION_SELECT_TRACK,
                            FenriroCameraLaunchEvent(track, null)
                        )
                    )
                    completion.invoke()
                }

                override fun onError(e: Throwable) {
                    // Completion also runs on failure, so the caller's waiting state ends; no
                    // event is posted and the camera config stays as it was.
                    completion.invoke()
                    Log.d("CustomTrackPickerActivity", "Unable to download track.")
                }
            })
    }
}
