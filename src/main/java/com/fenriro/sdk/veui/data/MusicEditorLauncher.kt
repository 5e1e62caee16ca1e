package com.fenriro.sdk.veui.data

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.ve.domain.VideoRangeList
import java.lang.ref.WeakReference

/**
 * Defines API used to launch Music Editor screen.
 */
interface MusicEditorLauncher {
    /**
     * Launch Music Editor on top of the caller screen.
     *
     * @param containerId - resource container id where Music Editor must be added,
     * @param activityRef - reference to the [AppCompatActivity] hosting Music Editor,
     * @param videoRanges - video length for which music must be selected.
     */
    fun launchMusicEditor(
        @IdRes containerId: Int,
        activityRef: WeakReference<AppCompatActivity>,
        videoRanges: VideoRangeList
    )
}
