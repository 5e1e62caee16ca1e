/*
 * Writes a SerializableEditorEffects value to a temporary file through SessionFileRepository,
 * reads it back, and expects an equal object. The value reaches serializeEditorEffects through a
 * lambda, and the comparison covers the colour effect, both volumes and the three empty lists.
 */
package com.fenriro.sdk.veui.data.session

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A draft's effects written to the session file are read back whole when the editor opens again. */
@RunWith(RobolectricTestRunner::class)
class SessionFileRepositoryTest {

    @Test
    fun editorEffectsOfADraftAreReadBackFromTheSessionFile() {
        // deleteOnExit removes the file when the JVM exits.
        val sessionFile = File.createTempFile("session", ".txt").apply { deleteOnExit() }
        val repository = SessionFileRepository()
        val effects = SerializableEditorEffects(
            colorV1 = SerializableColorV1Effect("Warm"),
            videoVolume = 0.5f,
            additionalSourceVolume = 0.25f,
            musics = emptyList(),
            objects = emptyList(),
            effects = emptyList()
        )

        repository.serializeEditorEffects(sessionFile) { effects }

        assertEquals(effects, repository.deserializeEditorEffects(sessionFile))
    }
}
