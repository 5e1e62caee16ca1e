@file:JvmName("AudioContentCategoryKt")

package com.fenriro.sdk.audiobrowser.domain

/**
 * Each category is wrapped one-to-one, keeping order; an empty list yields an empty list.
 */
internal fun List<AudioContentCategory>.toAudioCategories(): List<AudioContent.Category> {
    return map {
        AudioContent.Category(
            data = it
        )
    }
}

const val CATEGORY_GENRE = "genre"
const val CATEGORY_MOOD = "mood"
const val CATEGORY_INSTRUMENT = "instrument"
const val CATEGORY_CHARACTERISTIC = "characteristic"

/**
 * The constant values equal their names, so ids compare by exact string.
 */
const val ID_GENRES_OTHER = "ID_GENRES_OTHER"
const val ID_MOODS_OTHER = "ID_MOODS_OTHER"
const val ID_ARTISTS_OTHER = "ID_ARTISTS_OTHER"
const val ID_STYLES_OTHER = "ID_STYLES_OTHER"
