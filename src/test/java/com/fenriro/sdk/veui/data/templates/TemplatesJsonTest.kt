/*
 * Parses a templates document with a Moshi adapter for TemplatesResponse. It checks the category,
 * template and effect fields that are read, and that leaving out clips raises JsonDataException.
 * It also checks that a parsed Template is unchanged after travelling in a Bundle through a
 * Parcel.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Bundle
import android.os.Parcel
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The templates list as the CDN serves it, read through the adapters Moshi finds for the models. */
@RunWith(RobolectricTestRunner::class)
class TemplatesJsonTest {

    /**
     * No adapter factories are added, so Moshi locates each model's adapter by itself.
     */
    private val adapter = Moshi.Builder().build().adapter(TemplatesResponse::class.java)

    /**
     * The category's extra field is not part of the models and is skipped; the transition effect
     * has no end or params, which are read as null.
     */
    private val json = """
        {"categories": [{"name": "Trending", "extra": 1, "templates": [
          {"name": "Beach", "duration": 9000, "previewUrl": "http://t/p.jpg", "videoUrl": "http://t/v.mp4",
           "audioUrl": "http://t/a.mp3", "clips": [3000, 6000], "effects": [
             {"type": "text", "name": "Title", "start": 0, "end": 2000,
              "params": {"x": 0.5, "y": 0.25, "fontSize": 40, "colorHex": "#FFFFFF", "rotation": 0, "backgroundColorHex": null}},
             {"type": "transition", "name": "Fade", "start": 3000}
          ]}
        ]}]}
    """.trimIndent()

    @Test
    fun categoriesTemplatesAndEffectsAreRead() {
        val template = adapter.fromJson(json)!!.categories.single().templates.single()

        assertEquals(listOf(3000L, 6000L), template.clips)
        val (text, transition) = template.effects
        // fontSize and rotation come back as Ints, x and y as Floats, and the null background
        // stays null.
        assertEquals(TemplateEffectParams(0.5f, 0.25f, 40, "#FFFFFF", 0, null), text.params)
        assertEquals(3000, transition.start)
        assertNull(transition.end)
        assertNull(transition.params)
    }

    @Test(expected = JsonDataException::class)
    fun aTemplateWithoutItsClipsIsRejected() {
        // The clips entry is removed with its trailing comma and space so the JSON stays valid,
        // and the failure comes from the missing required field rather than from syntax.
        adapter.fromJson(json.replace("\"clips\": [3000, 6000], ", ""))
    }

    @Test
    fun aTemplateSurvivesTheBundleThatOpensItsEditor() {
        val template = adapter.fromJson(json)!!.categories.single().templates.single()
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("template", template) }.writeToParcel(parcel, 0)
        // Rewinds so the bundle is read from the start of the written data.
        parcel.setDataPosition(0)
        // The class loader set here lets the bundle rebuild Template when the value is read.
        val bundle = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = Template::class.java.classLoader }

        assertEquals(template, bundle.getParcelable("template", Template::class.java))
    }
}
