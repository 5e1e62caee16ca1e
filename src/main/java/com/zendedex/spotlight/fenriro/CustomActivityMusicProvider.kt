package com.zendedex.spotlight.fenriro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import java.lang.ref.WeakReference

/**
 * Picks the camera's music in the app's own track picker (CustomTrackPickerActivity). The picked
 * track comes back through RxBus, which reopens the camera with it, so block is not called here.
 */
class CustomActivityMusicProvider : ContentFeatureProvider<TrackData, Fragment> {

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> =
        ContentFeatureProvider.Result.RequestUi(CustomTrackPickerActivity.buildPickMusicResourceIntent(context, extras))

    override fun handleResult(hostComponent: WeakReference<Fragment>, intent: Intent, block: (TrackData) -> Unit) {
        hostComponent.get()?.startActivity(intent)
    }
}
