/*
 * Pairs a song with a load state that can change in place.
 */
package com.zendedex.spotlight.presentation.discover.featured

import com.zendedex.spotlight.presentation.songs.Song

data class DisplayTrendingTrack(val track: Song, var loadState: LoadState)
