/*
 * Converts between a JSON object and FeedFmResponse with Moshi's streaming reader and writer.
 * During reading, each incoming name is matched against a fixed options table, and the matched
 * position picks the branch that hands the value to one of four list adapters. Those adapters are
 * resolved once from the Moshi instance given to the constructor. Unknown names are skipped. All
 * six properties must be present and non-null, otherwise reading throws, and writing always emits
 * the same six names in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedFmResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FeedFmResponse>() {
    /**
     * The position of each name here is the number selectName returns, so reordering this list
     * means renumbering the when branches in fromJson; "popular_tracks" is the JSON spelling of
     * popularTracks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tracks",
            "popular_tracks", "moods", "genres", "styles", "artists")

    /**
     * Resolving element adapters here, once per instance, means Moshi must be able to build a
     * FeedFmTrack adapter when this adapter is constructed, not on first read.
     */
    private val listOfFeedFmTrackAdapter: JsonAdapter<List<FeedFmTrack>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FeedFmTrack::class.java),
            emptySet(), "tracks")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "popularTracks")

    /**
     * One adapter serves moods, genres and styles, because all three are List<Category>.
     */
    private val listOfCategoryAdapter: JsonAdapter<List<Category>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "moods")

    private val listOfArtistAdapter: JsonAdapter<List<Artist>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java),
            emptySet(), "artists")

    override fun toString(): String = "GeneratedJsonAdapter(FeedFmResponse)"

    override fun fromJson(reader: JsonReader): FeedFmResponse {
        // Every slot starts as null, so a slot still null after the loop means its name never
        // appeared in the object.
        var tracks: List<FeedFmTrack>? = null
        var popularTracks: List<String>? = null
        var moods: List<Category>? = null
        var genres: List<Category>? = null
        var styles: List<Category>? = null
        var artists: List<Artist>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for a name not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, otherwise the next
                    // hasNext/selectName would see the stray value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected here, separately from an absent key; a
                // repeated key simply overwrites the earlier value.
                0 -> tracks = listOfFeedFmTrackAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tracks", "tracks", reader)
                1 -> popularTracks = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("popularTracks", "popular_tracks", reader)
                2 -> moods = listOfCategoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moods", "moods", reader)
                3 -> genres = listOfCategoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("genres", "genres", reader)
                4 -> styles = listOfCategoryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("styles", "styles", reader)
                5 -> artists = listOfArtistAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artists", "artists", reader)
            }
        }
        reader.endObject()
        // Arguments are checked in order, so for input {"tracks":[]} the first failure reported is
        // the missing popularTracks, with the reader's path in the message.
        return FeedFmResponse(
                tracks = tracks ?: throw Util.missingProperty("tracks", "tracks", reader),
                popularTracks = popularTracks ?: throw Util.missingProperty("popularTracks",
                        "popular_tracks", reader),
                moods = moods ?: throw Util.missingProperty("moods", "moods", reader),
                genres = genres ?: throw Util.missingProperty("genres", "genres", reader),
                styles = styles ?: throw Util.missingProperty("styles", "styles", reader),
                artists = artists ?: throw Util.missingProperty("artists", "artists", reader)
        )
    }

    /**
     * Null is refused outright; callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FeedFmResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in a fixed order regardless of the order they were read in, and
        // nothing skipped on input is written back.
        writer.beginObject()
        writer.name("tracks")
        listOfFeedFmTrackAdapter.toJson(writer, value_.tracks)
        writer.name("popular_tracks")
        listOfStringAdapter.toJson(writer, value_.popularTracks)
        writer.name("moods")
        listOfCategoryAdapter.toJson(writer, value_.moods)
        writer.name("genres")
        listOfCategoryAdapter.toJson(writer, value_.genres)
        writer.name("styles")
        listOfCategoryAdapter.toJson(writer, value_.styles)
        writer.name("artists")
        listOfArtistAdapter.toJson(writer, value_.artists)
        writer.endObject()
    }
}
