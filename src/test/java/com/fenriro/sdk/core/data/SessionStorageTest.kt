/*
 * Exercises the SDK's on-disk session storage and its value types. It checks where
 * VeSdkStorageProviderFactory places the session, movies and audio directories. It checks how
 * CameraRecordings turns SerializableCameraRecording values into a JSON array and back, and how a
 * Draft with a parent survives a Parcel round trip. Each check writes through one helper and reads
 * through its counterpart, so the format is pinned in both directions.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.CoreSessionJsonSerializer.CameraRecordings
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.VideoSourceType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** The editor session lives on disk under the app's files; its recordings are kept as JSON there. */
    @Test
    fun editorSessionIsKeptOnDisk() {
        val storage = VeSdkStorageProviderFactory(context, UriHelper()).getStorageProvider()
        assertEquals(File(context.filesDir, "session"), storage.sessionDir)
        // Only the movies directory is checked to exist on disk; the other two are checked by path
        // alone.
        assertTrue(storage.moviesDir.isDirectory)
        assertEquals(File(context.filesDir, "audio"), storage.audioDir)

        val recording = SerializableCameraRecording(
            "file:///clip1.mp4", listOf("mask"), false, VideoSourceType.PIP, false, Uri.EMPTY
        )
        val file = File(storage.sessionDir, "session.json")
        file.writeText(JSONObject().put(CameraRecordings.KEY, CameraRecordings.createCameraRecordingsJsonArray(recording)).toString())
        // Equality with the original shows every field survives the file, including the PIP type
        // and Uri.EMPTY.
        assertEquals(listOf(recording), CameraRecordings.deserializeList(JSONObject(file.readText())))
    }

    @Test
    fun cameraRecordingRules() {
        val first = SerializableCameraRecording("a", listOf("e1"), false, VideoSourceType.CAMERA, true, Uri.EMPTY)
        val array = CameraRecordings.createCameraRecordingsJsonArray(first)
        CameraRecordings.addCameraRecordingToJsonArray(array, first.copy(uri = "b", effects = listOf("e2")))
        // A blank uri is accepted on write; the read below drops it.
        CameraRecordings.addCameraRecordingToJsonArray(array, first.copy(uri = ""))
        // An entry without uri is skipped; unknown type and missing audio flag take their defaults.
        array.put(JSONObject().put("uri", "c").put("type", "nope"))
        val read = CameraRecordings.deserializeList(JSONObject().put(CameraRecordings.KEY, array))
        assertEquals(listOf("a", "b", "c"), read.map { it.uri })
        // "nope" names no VideoSourceType, so the read falls back to CAMERA.
        assertEquals(VideoSourceType.CAMERA, read[2].type)
        // The entry has no audio flag, and it reads as true.
        assertTrue(read[2].containsAudio)
        // Effects come straight from the array, blank-uri entry included: e1 from "a", e2 from
        // "b", e1 from the blank copy, none from "c".
        assertEquals(listOf("e1", "e2", "e1"), CameraRecordings.getCameraEffects(array))

        // Removal matches by uri; the blank entry stays in the array but is still skipped when
        // read.
        CameraRecordings.removeCameraRecordingFromJsonArray(array, "a")
        assertEquals(listOf("b", "c"), CameraRecordings.deserializeList(JSONObject().put(CameraRecordings.KEY, array)).map { it.uri })
    }

    /** Drafts travel between screens as parcels, with their chain of parents. */
    @Test
    fun draftParcelKeepsItsParents() {
        val root = Draft(0, 1000L, dir = File("/drafts/1"))
        val draft = Draft(
            2, 2000L, Draft.Preview(Uri.parse("file:///cover.jpg"), Rotation.values()[1]), File("/drafts/2"), 1500L,
            parent = root
        )
        val parcel = Parcel.obtain()
        draft.writeToParcel(parcel, 0)
        // Rewinds to the first written byte; without it createFromParcel would start reading past
        // the end of the data.
        parcel.setDataPosition(0)
        val read = Draft.CREATOR.createFromParcel(parcel)
        // Equality covers the parent, so the root draft travels inside the same parcel.
        assertEquals(draft, read)
        // sameAs still holds when only durationMs differs (1500 against 0), and fails against the
        // root.
        assertTrue(read.sameAs(draft.copy(durationMs = 0)))
        assertFalse(read.sameAs(root))
    }
}
