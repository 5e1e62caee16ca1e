/*
 * Carries a media-picking request and its answer between screens. createBundle packs mode, media
 * types, count limits, accepted formats and an optional template into a Bundle for the launched
 * Intent. On the receiving side, obtainParams rebuilds Params from that Bundle and checks the
 * count range. parseResult reads the chosen Uris from the result Intent. createBundle and
 * obtainParams must use the same keys, since each value is stored and read by the same private
 * constant.
 */
package com.fenriro.sdk.core.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf

import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.media.MediaType

/**
 * The input is a ready Intent rather than Params, so the launcher decides which screen opens and
 * which extras it carries.
 */
class ProvideMediaContentContract : ActivityResultContract<Intent, List<Uri>?>() {
    data class Params(
        val mode: OpenGalleryMode,
        val types: List<MediaType>,
        val maxCount: Int,
        val minCount: Int,
        val supportedFormats: List<String>,
        val template: Parcelable? = null,
    )

    /**
     *Result of requested media content
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? {
        /**
         * A cancelled screen, a null result Intent and a missing Uri list all give null; an empty
         * list only comes from an OK result that carries an empty list.
         */
        if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableArrayListExtra<Uri>(EXTRA_MEDIA_CONTENT_RESULT)?.let {
                return it.toList()
            }
        }
        return null
    }

    /**
     * Use [this.createBundle] method to create it.
     *
     *  @see [ActivityResultContract.createIntent] for details
     */
    override fun createIntent(context: Context, input: Intent) = input

    companion object {
        const val EXTRA_MEDIA_CONTENT_REQUEST = "EXTRA_MEDIA_CONTENT_REQUEST"
        const val EXTRA_MEDIA_CONTENT_RESULT = "EXTRA_MEDIA_CONTENT_RESULT"

        private const val EXTRA_MEDIA_REQUEST_MODE = "EXTRA_MEDIA_REQUEST_MODE"
        private const val EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE"
        private const val EXTRA_MEDIA_DATA_MAX_COUNT = "EXTRA_MEDIA_DATA_MAX_COUNT"
        private const val EXTRA_MEDIA_DATA_MIN_COUNT = "EXTRA_MEDIA_DATA_MIN_COUNT"
        private const val EXTRA_MEDIA_SUPPORTED_FORMATS = "EXTRA_MEDIA_SUPPORTED_FORMATS"
        private const val EXTRA_TEMPLATE = "EXTRA_TEMPLATE"
        const val DEFAULT_MIN_ITEMS_COUNT = 1

        fun createBundle(
            mode: OpenGalleryMode,
            types: List<MediaType> = listOf(MediaType.Video, MediaType.Image),
            maxCount: Int = DEFAULT_MIN_ITEMS_COUNT,
            minCount: Int = DEFAULT_MIN_ITEMS_COUNT,
            supportedFormats: Set<String> = SupportedMediaResourceType.PICTURE.supportedFormats +
                    SupportedMediaResourceType.VIDEO.supportedFormats,
            template: Parcelable? = null
        ) = bundleOf(
            EXTRA_MEDIA_REQUEST_MODE to mode,
            EXTRA_MEDIA_TYPE to types,
            EXTRA_MEDIA_DATA_MAX_COUNT to maxCount,
            EXTRA_MEDIA_DATA_MIN_COUNT to minCount,
            EXTRA_MEDIA_SUPPORTED_FORMATS to supportedFormats,
            EXTRA_TEMPLATE to template
        )

        fun obtainParams(bundle: Bundle): Params {
            // Both counts fall back to one when absent, so a Bundle without them asks for exactly
            // one item.
            val minCount = bundle.getInt(EXTRA_MEDIA_DATA_MIN_COUNT, DEFAULT_MIN_ITEMS_COUNT)
            val maxCount = bundle.getInt(EXTRA_MEDIA_DATA_MAX_COUNT, DEFAULT_MIN_ITEMS_COUNT)
            // Throws IllegalArgumentException when minCount exceeds maxCount, e.g. minCount 3 with
            // maxCount 2, while equal values such as 2 and 2 pass.
            require(maxCount >= minCount) { "Wrong params on media request. maxCount must be more or equal to minCount" }

            // Unlike the other fields, mode has no fallback: a Bundle without it makes this cast
            // throw instead of giving a default.
            val mode = bundle.getSerializable(EXTRA_MEDIA_REQUEST_MODE) as OpenGalleryMode
            val types = bundle.getSerializable(EXTRA_MEDIA_TYPE) as? List<MediaType>
                ?: emptyList()
            // The Set written by createBundle is read back as any Collection and copied into a
            // List; an absent key gives an empty list.
            val supportedFormats =
                (bundle.getSerializable(EXTRA_MEDIA_SUPPORTED_FORMATS) as? Collection<String>)?.toList()
                    ?: emptyList()
            val template = bundle.getParcelable<Parcelable>(EXTRA_TEMPLATE)

            return Params(mode, types, maxCount, minCount, supportedFormats, template)
        }
    }
}
