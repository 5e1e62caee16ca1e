/*
 * Defines the editor's aspect-ratio choices, each an AspectSettings that can be written to a
 * Parcel. Fixed ratios are singleton objects. Original and Free are classes whose ratio starts
 * from an injected AspectRatioProvider and can change later: Original takes it from the first
 * video's metadata, and Free is set directly. detectAspectSettings maps a raw ratio back to a
 * fixed choice by comparing at four decimals, and falls back to a new Original. Koin must be
 * started before Original or Free is built, because their ratio initializers read injected values
 * at construction.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange

import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.parcelize.Parcelize

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal sealed class EditorAspectSettings(): AspectSettings {

    // Written by hand: the build has no Parcelize compiler plugin. No subclass has constructor
    // properties, so nothing is written and each is read back as a new or the same instance.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    private class SettingsCreator<T : EditorAspectSettings>(private val create: () -> T) : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = create()

        /**
         * The cast is unchecked because the array's runtime type is EditorAspectSettings[], not
         * T[].
         */
        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int) = arrayOfNulls<EditorAspectSettings>(size) as Array<T?>
    }
    @Parcelize
    object Custom: EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<Custom> = SettingsCreator { Custom }

        override val aspectRatio: AspectRatio = AspectRatio(9.0 / 16)
        override fun toString(): String = "Custom"
    }

    @Parcelize
    class Original() : EditorAspectSettings(), KoinComponent {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Original> = SettingsCreator { Original() }
        }

        private val defaultAspectRatioProvider: AspectRatioProvider by inject()
        private val appContext by inject<Context>()

        /**
         * The initializer calls the provider as soon as the instance is built, so the lazy inject
         * resolves at once; the secondary constructor runs this first and then overwrites the
         * value.
         */
        override var aspectRatio: AspectRatio = defaultAspectRatioProvider.provide()
            private set

        /**
         * Replaces the ratio with width/height of the first range's source video, swapping the
         * sides when the stored rotation is 90 or 270. For example, a 1920x1080 file at 90 degrees
         * gives 1080/1920 = 0.5625. The current ratio is kept when the retriever returns null.
         */
        fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
            // the aspect is taken from the first video
            val uri = videoRanges.firstOrNull()?.sourceUri ?: Uri.EMPTY
            // use closes the retriever once the sizes have been read, including when reading them
            // throws.
            val aspectRatio = FileMetadataRetriever.getForUri(appContext, uri)?.use {
                when (it.videoRotationDegrees) {
                    90, 270 -> Pair(it.height, it.width)
                    else -> Pair(it.width, it.height)
                }
            }?.let {
                it.first.toDouble() / it.second
            } ?: return

            // A zero height gives Infinity, or NaN when the width is also zero; either case leaves
            // the ratio unchanged.
            if (aspectRatio.isInfinite() || aspectRatio.isNaN()) {
                return
            }

            this.aspectRatio = AspectRatio(aspectRatio)
        }

        /**
         * Sets a known ratio after the primary constructor has already asked the provider for its
         * default.
         */
        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        override fun toString(): String = "Original($aspectRatio)"
    }

    @Parcelize
    class Free() : EditorAspectSettings(), KoinComponent {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Free> = SettingsCreator { Free() }
        }

        private val defaultAspectRatioProvider: AspectRatioProvider by inject()

        override var aspectRatio: AspectRatio = defaultAspectRatioProvider.provide()
            private set

        /**
         * This is the only way to change a Free ratio after construction, because the setter is
         * private.
         */
        fun setAspect(aspectRatio: AspectRatio) {
            this.aspectRatio = aspectRatio
        }

        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        override fun toString(): String = "Free($aspectRatio)"
    }

    @Parcelize
    object _16_9 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_16_9> = SettingsCreator { _16_9 }

        override val aspectRatio: AspectRatio = AspectRatio(16.0 / 9.0)
        override fun toString(): String = "16/9"
    }

    @Parcelize
    object _9_16 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_9_16> = SettingsCreator { _9_16 }

        override val aspectRatio: AspectRatio = AspectRatio(9.0 / 16)
        override fun toString(): String = "9/16"
    }

    @Parcelize
    object _3_4 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_3_4> = SettingsCreator { _3_4 }

        override val aspectRatio: AspectRatio = AspectRatio(3.0 / 4)
        override fun toString(): String = "3/4"
    }

    @Parcelize
    object _4_3 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_4_3> = SettingsCreator { _4_3 }

        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 3)
        override fun toString(): String = "4/3"
    }

    @Parcelize
    object _1_1 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_1_1> = SettingsCreator { _1_1 }

        override val aspectRatio: AspectRatio = AspectRatio(1.0)
        override fun toString(): String = "1/1"
    }

    @Parcelize
    object _4_5 : EditorAspectSettings() {
        @JvmField
        val CREATOR: Parcelable.Creator<_4_5> = SettingsCreator { _4_5 }

        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 5)
        override fun toString(): String = "4/5"
    }

    companion object {
        /**
         * Scales by 10^n, rounds to the nearest Int and scales back: with n = 4, 16/9 = 1.77777…
         * becomes 17777.7…, then 17778, then 1.7778. roundToInt throws for NaN and clamps values
         * outside the Int range.
         */
        private fun roundToNDecimal(number: Double, n: Int): Double {
            val factor = 10.0.pow(n)
            return (number * factor).roundToInt() / factor
        }

        /**
         * Rounds the input and each candidate to four decimals and compares them exactly, so
         * 1080/1920 = 0.5625 returns _9_16. Only 16/9, 9/16, 4/3 and 4/5 are checked; 0.75, 1.0
         * and any other value give a new Original that keeps the unrounded input.
         */
        fun detectAspectSettings(aspect: Double): AspectSettings {
            val roundedAspect = roundToNDecimal(aspect, 4)
            return when (roundedAspect) {
                roundToNDecimal(16.0 / 9, 4) -> _16_9
                roundToNDecimal(9.0 / 16, 4) -> _9_16
                roundToNDecimal(4.0 / 3, 4) -> _4_3
                roundToNDecimal(4.0 / 5, 4) -> _4_5
                else -> Original(AspectRatio(aspect))
            }
        }
    }
}
