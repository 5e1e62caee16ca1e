/*
 * Bundles a video Uri with its track and caption; each field is nullable.
 */
package com.zendedex.spotlight.fenriro

import android.net.Uri
import com.zendedex.spotlight.presentation.songs.Song

data class FenriroCameraResult(var videoUri: Uri?, var track: Song?, var caption: String?)
