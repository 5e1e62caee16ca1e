/*
 * Holds the data for a PIP launch: the video Uri is required, while the track and caption may be
 * null.
 */
package com.zendedex.spotlight.fenriro

import android.net.Uri
import com.zendedex.spotlight.presentation.songs.Song

data class FenriroPIPLaunchEvent(var videoUri: Uri, var track: Song?, var caption : String?)
