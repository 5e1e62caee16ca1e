/*
 * Bundles one thumbnail config with a list of per-video requests, each keyed by uuid and carrying
 * a source uri, a millisecond time range and a rotation that defaults to ROTATION_0.
 */
package com.fenriro.sdk.ve.thumbs

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation

data class ThumbRequestParams(
    val config: ThumbsConfig,
    val videoRequestParams: List<ThumbVideoRequestParams>,
) {
    data class ThumbVideoRequestParams(
        val uuid: ParcelUuid,
        val uri: Uri,
        val videoTimeRangeMs: LongRange,
        val rotation: Rotation = Rotation.ROTATION_0,
    )

    data class ThumbsConfig(
        val width: Int,
        val height: Int,
        val numPerScreen: Double,
        val screenDurationMs: Long,
        val fillEntireScreen: Boolean = true
    )
}
