/*
 * Matches the path string of the requestTracks endpoint in MubertApi.
 */
package com.fenriro.sdk.audiobrowser.mubert

internal const val REQUEST_TRACK = "RequestTrack"
