/*
 * Opens the music editor by putting a MusicEditorFragment, built from the given video ranges, into
 * the given container in place of the current fragment, with a tag and an animation. The activity
 * is reached only through a weak reference, so the launcher does not keep it alive.
 */
package com.fenriro.sdk.ve.flow.music

import androidx.appcompat.app.AppCompatActivity

import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.ui.music.MusicEditorFragment

import java.lang.ref.WeakReference

class TimelineMusicEditorLauncher : MusicEditorLauncher {
    override fun launchMusicEditor(
        containerId: Int,
        activityRef: WeakReference<AppCompatActivity>,
        videoRanges: VideoRangeList
    ) {
        // If the activity has already been collected, the call does nothing.
        activityRef.get()?.let { activity ->
            activity.supportFragmentManager.replaceFragment(
                fragment = MusicEditorFragment.newInstance(videoRanges),
                tag = "MusicEditorFragment",
                containerId = containerId,
                // the music editor leaves by popping this entry (MusicEditorFragment.closeMusicEditor)
                addToBackStack = true,
                animate = true
            )
        }
    }
}
