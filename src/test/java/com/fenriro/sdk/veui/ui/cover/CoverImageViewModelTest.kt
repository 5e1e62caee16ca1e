/*
 * Builds the cover view model with the Robolectric application context, a real config, export
 * holder, gallery validator and thumbnail cache, and reflection proxies for the session helper,
 * player factory and action handler whose calls all return null. The one test registers a text
 * MIME type and writes a text file into the app's files folder. It then passes that file, and
 * after it a null URI, to onExternalPhotoChosen, and checks the returned flags and the external
 * photo state left behind.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.ve.media.ImageGalleryValidator
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy

/** The cover screen takes a picked gallery file as the cover only when it is an image; no pick leaves the cover as it is. */
@RunWith(RobolectricTestRunner::class)
class CoverImageViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Makes a JDK dynamic proxy for interface T that passes each call's method name and arguments
     * to answer and returns its result. A null result for a method that returns a primitive makes
     * the proxy throw.
     */
    private inline fun <reified T> answering(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    private val viewModel = CoverImageViewModel(
        context, EditorConfig(),
        answering<EditorSessionHelper> { _, _ -> null },
        ExportParamsHolder(), ImageGalleryValidator(context), VideoPlayerProvider(answering<VideoPlayerFactory> { _, _ -> null }),
        answering<ActionHandler> { _, _ -> null }, ThumbCollectorsCache(context)
    )

    @Test
    fun aPickedFileThatIsNoImageIsRefusedAndNoPickLeavesTheCover() {
        // Robolectric's MimeTypeMap is given the .txt mapping so that the file resolves to a type
        // that is not an image.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain")
        val notes = File(context.filesDir, "notes.txt").apply { writeText("not a picture") }

        assertFalse(viewModel.onExternalPhotoChosen(Uri.fromFile(notes), context.contentResolver))
        assertTrue(viewModel.onExternalPhotoChosen(null, context.contentResolver))
        assertEquals(Uri.EMPTY, viewModel.externalPhotoData.value!!.uri)
        assertFalse(viewModel.isPhotoFromGallery)
    }
}
