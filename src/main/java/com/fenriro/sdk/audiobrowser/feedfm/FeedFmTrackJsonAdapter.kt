/*
 * Reads and writes FeedFmTrack as a JSON object through Moshi's streaming API, using a name table
 * to route each value to one of four adapters. The adapters are resolved once at construction. One
 * String adapter serves the five text fields, and one List<Int> adapter serves genre, moods and
 * styles. Every property except artistId must be present and non-null. Unknown names are skipped,
 * and toJson writes all ten names in a fixed order.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedFmTrackJsonAdapter(moshi: Moshi) : JsonAdapter<FeedFmTrack>() {
    /**
     * Each name's index here must match its branch number in fromJson's when, for example
     * "duration" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle",
            "artistId", "downloadUrl", "imageUrl", "duration", "genre", "moods", "styles")

    /**
     * This single String adapter serves id, title, subtitle, downloadUrl and imageUrl.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, so this adapter can return null
     * for a JSON null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "artistId")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "duration")

    /**
     * Elements use the boxed Integer type because a List cannot hold primitive ints.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    emptySet(), "genre")

    override fun toString(): String = "GeneratedJsonAdapter(FeedFmTrack)"

    override fun fromJson(reader: JsonReader): FeedFmTrack {
        // A null left in any slot after the loop marks a name that was absent from the object.
        var id: String? = null
        var title: String? = null
        var subtitle: String? = null
        // artistId ends as null both when the key is missing and when its value is null; the
        // constructor call below cannot tell these apart.
        var artistId: Int? = null
        var downloadUrl: String? = null
        var imageUrl: String? = null
        var duration: Long? = null
        var genre: List<Int>? = null
        var moods: List<Int>? = null
        var styles: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown name and its whole value, including a nested object or array,
                    // are consumed so reading resumes at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field throws immediately; if a key appears twice, the
                // later value replaces the earlier one.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> subtitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("subtitle", "subtitle", reader)
                // No null check here, because artistId is the one property that accepts null.
                3 -> artistId = nullableIntAdapter.fromJson(reader)
                4 -> downloadUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("downloadUrl", "downloadUrl", reader)
                5 -> imageUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageUrl", "imageUrl", reader)
                6 -> duration = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                7 -> genre = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("genre", "genre", reader)
                8 -> moods = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moods", "moods", reader)
                9 -> styles = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("styles", "styles", reader)
            }
        }
        reader.endObject()
        // Required slots are checked in argument order, so an object with only "id" and "title"
        // fails on subtitle first.
        return FeedFmTrack(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                artistId = artistId,
                downloadUrl = downloadUrl ?: throw Util.missingProperty("downloadUrl",
                        "downloadUrl", reader),
                imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                genre = genre ?: throw Util.missingProperty("genre", "genre", reader),
                moods = moods ?: throw Util.missingProperty("moods", "moods", reader),
                styles = styles ?: throw Util.missingProperty("styles", "styles", reader)
        )
    }

    /**
     * A null value throws, and writing a nullable track needs nullSafe() around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: FeedFmTrack?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        writer.name("artistId")
        // A null artistId is handed to the nullable adapter as it is, and how it appears in the
        // output depends on that adapter and the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.artistId)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, value_.downloadUrl)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("genre")
        listOfIntAdapter.toJson(writer, value_.genre)
        writer.name("moods")
        listOfIntAdapter.toJson(writer, value_.moods)
        writer.name("styles")
        listOfIntAdapter.toJson(writer, value_.styles)
        writer.endObject()
    }
}
