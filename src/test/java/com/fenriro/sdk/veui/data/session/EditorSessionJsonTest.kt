/*
 * Round-trips two session values through JSON text: video volume through
 * VideoVolumeSessionJsonSerializer and extractAdditionalSourceVolume, and captions language
 * through CaptionsSessionJsonSerializer. Each object is turned into a string and parsed again, so
 * only what survives the text form is checked.
 */
package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.veui.captions.CaptionsLanguage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's draft keeps its video volume and captions language as JSON in the session file. */
@RunWith(RobolectricTestRunner::class)
class EditorSessionJsonTest {

    @Test
    fun videoVolumeIsReadBackAndAMissingOneIsNull() {
        val json = JSONObject(VideoVolumeSessionJsonSerializer.asJson(0.4f).toString())

        assertEquals(0.4f, VideoVolumeSessionJsonSerializer.extract(json)!!, 0.0001f)
        // The additional-source reader gives the same 0.4 from this object.
        assertEquals(0.4f, extractAdditionalSourceVolume(json)!!, 0.0001f)
        assertNull(VideoVolumeSessionJsonSerializer.extract(JSONObject()))
    }

    @Test
    fun captionsLanguageIsReadBackAndAnUnknownOneIsEnglish() {
        // The last enum value is used so the round trip cannot pass merely through the English
        // fallback.
        val language = CaptionsLanguage.values().last()
        val json = JSONObject(CaptionsSessionJsonSerializer.asJson(language).toString())

        assertEquals(language, CaptionsSessionJsonSerializer.extract(json))
        assertEquals(
            CaptionsLanguage.ENGLISH,
            CaptionsSessionJsonSerializer.extract(JSONObject(mapOf("captions_language" to "KLINGON")))
        )
    }
}
