/*
 * Shows the song picker and passes the tapped song to an optional callback; with no callback, the
 * selection is ignored.
 */
package com.zendedex.spotlight.fenriro

import com.zendedex.spotlight.presentation.songs.Song
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TrackPickerFragment : Hilt_TrackPickerFragment() {

    interface TrackPickerFragmentCallback {

        fun onSelected(track: Song)
    }

    var callBack: TrackPickerFragmentCallback? = null

    override fun onItemSelected(song: Song) {
        callBack?.onSelected(song)
    }

    companion object {
        /**
         * The callback is stored on the instance and not in the arguments, so a fragment rebuilt
         * by the system has none.
         */
        fun newInstance(callBack: TrackPickerFragmentCallback?) = TrackPickerFragment().apply {
            this.callBack = callBack
        }
    }
}
