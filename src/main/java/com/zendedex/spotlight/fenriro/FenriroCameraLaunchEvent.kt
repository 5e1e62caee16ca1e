/*
 * Carries the optional track and hashtag to pass when launching the camera.
 */
package com.zendedex.spotlight.fenriro

import com.zendedex.spotlight.presentation.songs.Song

data class FenriroCameraLaunchEvent(var track: Song?, var hashTag: String?)
