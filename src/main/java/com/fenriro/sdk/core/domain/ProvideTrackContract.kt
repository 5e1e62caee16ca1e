/*
 * Carries a track-picking request and the chosen track between screens. createBundle packs the
 * request into a Bundle for the launched Intent, and obtainParams turns that Bundle back into
 * Params on the receiving side. parseResult reads the chosen TrackData from the result Intent
 * under EXTRA_RESULT_TRACK_DATA.
 */
package com.fenriro.sdk.core.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackType

class ProvideTrackContract : ActivityResultContract<Intent, TrackData?>() {

    data class Params(
        val type: TrackType,
        val lastProvidedTrackData: TrackData?,
        val minDuration: Long,
        val videoDuration: Long,
    )

    override fun parseResult(resultCode: Int, intent: Intent?): TrackData? {
        if (resultCode == Activity.RESULT_OK) {
            // Any result code other than RESULT_OK, a null Intent or a missing extra gives null.
            val trackData = intent?.getParcelableExtra<TrackData>(EXTRA_RESULT_TRACK_DATA)
            return if (trackData is TrackData) trackData else null
        }
        return null
    }

    override fun createIntent(context: Context, input: Intent): Intent = input

    companion object {
        const val EXTRA_RESULT_TRACK_DATA = "EXTRA_RESULT_TRACK_DATA"
        const val EXTRA_FROM_POSITION = "EXTRA_FROM_POSITION"
        const val EXTRA_TRACK_BUNDLE = "EXTRA_TRACK_BUNDLE"
        const val EXTRA_REQUIRE_CUTTING = "EXTRA_REQUIRE_CUTTING"

        private const val EXTRA_TRACK_TYPE = "EXTRA_TRACK_TYPE"
        private const val EXTRA_LAST_PROVIDED_TRACK = "EXTRA_LAST_PROVIDED_TRACK"
        private const val EXTRA_MIN_TRACK_DURATION_MS = "EXTRA_MIN_TRACK_DURATION_MS"
        private const val EXTRA_VIDEO_DURATION_MS = "EXTRA_VIDEO_DURATION_MS"

        /**
         * fromPositionMs and extraBundle have no defaults and must always be passed. The public
         * keys for requireCutting, the start position and the extra Bundle are written here but
         * not read by obtainParams, so the receiving side has to read them directly by those
         * constants.
         */
        fun createBundle(
            type: TrackType = TrackType.ALL,
            lastProvidedTrackData: TrackData? = null,
            minDuration: Long = 0,
            videoDuration: Long = 0,
            requireCutting: Boolean = true,
            fromPositionMs: Long,
            extraBundle: Bundle
        ) = bundleOf(
            EXTRA_TRACK_TYPE to type,
            EXTRA_LAST_PROVIDED_TRACK to lastProvidedTrackData,
            EXTRA_MIN_TRACK_DURATION_MS to minDuration,
            EXTRA_VIDEO_DURATION_MS to videoDuration,
            EXTRA_REQUIRE_CUTTING to requireCutting,
            EXTRA_FROM_POSITION to fromPositionMs,
            EXTRA_TRACK_BUNDLE to extraBundle
        )

        fun obtainParams(bundle: Bundle): Params = Params(
            type = bundle.getSerializable(EXTRA_TRACK_TYPE) as? TrackType ?: TrackType.TRACK,
            lastProvidedTrackData = bundle.getParcelable(EXTRA_LAST_PROVIDED_TRACK),
            minDuration = bundle.getLong(EXTRA_MIN_TRACK_DURATION_MS),
            videoDuration = bundle.getLong(EXTRA_VIDEO_DURATION_MS),
        )
    }
}
