/*
 * Keeps the list of video-editing drafts and tracks which one is current. Each draft owns a
 * directory under a sessions folder. Most changes persist the list and the current index as JSON
 * in a file in that same folder. Two state flows hold the list and the current draft; each change
 * rebuilds the list, re-resolves the current draft against it, and then serializes. The camera and
 * editor session helpers are resolved lazily, and their results are read while a chosen draft is
 * made current, so code that needs another draft's session swaps the current value briefly. Cover
 * GIFs are made on an IO coroutine scope, while the returned preview already points at the target
 * file.
 */
package com.fenriro.sdk.ve.flow.session

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.data.VideoStorageProvider
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getFilePath
import com.fenriro.sdk.core.ext.isSameDay
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ext.supportsEditorV2
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.ext.tryToWriteBytes
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.processing.FFmpegException
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.veui.data.session.EditorSessionHelper

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONException
import org.json.JSONObject

class DraftManagerImpl(
    rootStorageDir: File,
    private val uriHelper: UriHelper,
    private val cameraSessionHelper: Lazy<CameraSessionHelper>,
    private val editorSessionHelper: Lazy<EditorSessionHelper>,
    private val gifMaker: GifMaker,
    private val context: Context,
) : DraftManager {

    private val sessionsDir = File(rootStorageDir, SESSIONS_DIR).apply { mkdirs() }
    /**
     * A missing params file is created empty; deserialize then fails to parse the empty text and
     * falls back to an empty JSONObject.
     */
    private val sessionsParamsFile = File(sessionsDir, SESSIONS_FILE).let { file ->
        if (!file.exists()) {
            file.createNewFile()
        }
        file
    }
    /**
     * Caches a single provider keyed by directory; it is reused only while the requested directory
     * has the same absolute path.
     */
    private var cachedStorageProvider: Pair<File, MediaSessionStorageProvider>? = null

    /**
     * Used only to launch cover GIF generation; the launched jobs are neither kept nor cancelled.
     */
    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)
    private val _allDraftsFlow = MutableStateFlow<List<Draft>>(emptyList())

    // current draft
    private val _current: MutableStateFlow<Draft>

    /**
     * Runs after the fields above, so createNewDraft sees an empty list here and the first draft
     * gets sameDayIndex 1.
     */
    init {
        val deserialized = deserialize()

        val isFirstTime = deserialized.available.isEmpty()

        _current = if (isFirstTime) {
            createNewDraft().let {
                _allDraftsFlow.value = listOf(it)
                MutableStateFlow(it)
            }
        } else {
            // The stored current index is used directly as a position in the restored list.
            deserialized.available[deserialized.currentIndex].let {
                _allDraftsFlow.value = deserialized.available
                MutableStateFlow(it)
            }
        }

        if (isFirstTime) {
            // Writes only on first start; restored state already matches the file.
            serialize()
        }
    }

    override val draftFlow: StateFlow<Draft>
        get() = _current.asStateFlow()

    override val allDraftsFlow: StateFlow<List<Draft>>
        get() = _allDraftsFlow.asStateFlow()


    /**
     * Returns early if the target is already current or is not in the list. Before switching, it
     * reads the last camera session of the draft being left. With cleanPreviousIfEmpty and no
     * video records, that draft is deleted; otherwise its preview and duration are refreshed from
     * that session.
     */
    override fun setCurrentDraft(
        draft: Draft,
        overwriteCover: Boolean,
        cleanPreviousIfEmpty: Boolean,
        extras: Bundle?
    ) {
        SdkLogger.debugInternal(
            TAG,
            "setCurrentDraft overwriteCover = $overwriteCover, cleanPreviousIfEmpty = $cleanPreviousIfEmpty, draft = $draft"
        )

        if (_current.value.sameAs(draft)) {
            SdkLogger.debugInternal(TAG, "Current draft is the same draft!")
            return
        }

        // check if such draft exists in our cache
        if (_allDraftsFlow.value.none { it.sameAs(draft) }) {
            SdkLogger.debugInternal(TAG, "The same draft exists!")
            return
        }

        // Read before delete or update, because both re-resolve _current.
        val previousDraft = _current.value
        // get session from _current draft
        val draftSession = getDraftSession(previousDraft, extras)

        // get the previous draft and delete or refresh it
        if (cleanPreviousIfEmpty && isDraftEmpty(draftSession)) {
            // remove empty _current draft
            delete(previousDraft)
        } else {
            // update preview / duration
            update(
                previousDraft.copy(
                    preview = getDraftCover(draftSession, overwriteCover),
                    durationMs = getDraftDuration(draftSession)
                )
            )
        }

        // look up the draft again as the list may have been changed above
        _current.value = _allDraftsFlow.value.firstOrNull { it.sameAs(draft) } ?: return
        // Reached only when the target was found again; the elvis return above skips persisting
        // otherwise.
        serialize()
    }

    /**
     * Appends without making the draft current and without serializing, so it reaches disk only
     * with a later change.
     */
    override fun addNewDraft(): Draft {
        createNewDraft().apply {
            SdkLogger.debug(TAG, "addNewDraft = $this")
            _allDraftsFlow.value += this
            return this
        }
    }

    /**
     * The child gets a new timestamp directory with the parent's files copied in. To get its
     * session params file, current is switched to the child and back; each switch refreshes or
     * deletes the draft being left, as setCurrentDraft does. Every occurrence of the parent's path
     * in that file is then replaced with the child's path, so the copied session refers to its own
     * files.
     */
    override fun copy(draft: Draft, overwriteCover: Boolean, extras: Bundle?): Draft {
        SdkLogger.debug(TAG, "copy overwriteCover = $overwriteCover, draft = $draft")

        // create child draft from parent
        val copiedDraft = createNewDraft(draft)
        draft.dir.copyRecursively(copiedDraft.dir)

        _allDraftsFlow.value += copiedDraft
        serialize()

        val prev = _current.value

        // update session path to child
        setCurrentDraft(copiedDraft, extras = extras)
        val sessionParamsFile = editorSessionHelper.value.getSessionParamsFile()
        setCurrentDraft(prev, extras = extras)

        val text = sessionParamsFile.readText()
        // Both paths are escaped as JSON string content, so they match the raw file text where the
        // path sits inside quotes.
        val replaced = text.replace(draft.dir.absolutePath.asJsonString(), copiedDraft.dir.absolutePath.asJsonString())
        sessionParamsFile.writeText(replaced)

        // Looked up again because the switches above may have replaced the child's entry with an
        // updated copy.
        return allDraftsFlow.value.first { it.sameAs(copiedDraft) }
    }

    /**
     * Keeps at least one draft by adding a fresh one when the list empties, then renumbers. The
     * current draft stays if it survived; otherwise the earliest-created draft becomes current.
     * Files are removed only after the new state is written.
     */
    override fun delete(draft: Draft) {
        SdkLogger.debug(TAG, "delete = $draft")

        val current = draftFlow.value
        val allDrafts = _allDraftsFlow.value.toMutableList()
        // remove deleted draft from list
        with(allDrafts) {
            removeAll { it.sameAs(draft) }

            if (isEmpty()) {
                // if all drafts were removed - add new empty draft
                add(createNewDraft())
            }

            // update drafts indexes
            val drafts = updateDraftsIndexes(this)
            replaceWith(drafts)
        }
        // if current was not deleted - set it as current
        _current.value = allDrafts.firstOrNull { it.sameAs(current) }
            ?: allDrafts.first()
        _allDraftsFlow.value = allDrafts
        serialize()
        // remove files
        draft.dir.deleteRecursively()
    }

    /**
     * Replaces every entry sameAs the argument and keeps list order. Current is re-resolved so
     * that _current holds the updated copy when it was the one changed.
     */
    override fun update(draft: Draft) {
        SdkLogger.debug(TAG, "update = $draft")

        val drafts = _allDraftsFlow.value

        val find = drafts.map {
            // if match - replace
            if (it.sameAs(draft)) draft else it
        }
        // set current
        val current = _current.value
        _current.value = find.firstOrNull { it.sameAs(current) } ?: find.first()
        // change collection
        _allDraftsFlow.value = find
        serialize()
    }

    /**
     * Swaps the current draft for a fresh one that becomes current. The fresh draft's index is
     * first computed with the old current still counted, and the renumbering below corrects it.
     */
    override fun resetPreviousDraft() {
        SdkLogger.debug(TAG, "resetPreviousDraft")

        val current = draftFlow.value
        val newDraft = createNewDraft()

        val allDrafts = _allDraftsFlow.value.toMutableList()
        with(allDrafts) {
            // remove replaced draft
            removeAll { it.sameAs(current) }
            // add new draft
            add(newDraft)
            // update drafts indexes
            val updatedIndexes = updateDraftsIndexes(this)
            replaceWith(updatedIndexes)
        }

        _current.value = newDraft
        _allDraftsFlow.value = allDrafts
        serialize()
        // remove files
        current.dir.deleteRecursively()
    }

    /**
     * A null rootDir means the current draft's directory; each new directory replaces the cached
     * provider.
     */
    override fun getStorageProvider(rootDir: File?): MediaSessionStorageProvider {
        val cached = cachedStorageProvider
        val dir = rootDir ?: draftFlow.value.dir

        return if (cached != null && cached.first.absolutePath == dir.absolutePath) {
            cached.second
        } else {
            val provider = VideoStorageProvider(uriHelper, dir)
            cachedStorageProvider = dir to provider
            provider
        }
    }

    /**
     * The directory is named after the creation time in milliseconds, and the same value orders
     * drafts in updateDraftsIndexes.
     */
    private fun createNewDraft(parent: Draft? = null): Draft {
        SdkLogger.debugInternal(TAG, "createNewDraft parent = $parent")

        val creationTimestampMs = System.currentTimeMillis()
        // The current draft is counted, as the renumbering after a delete counts it: it stays in the list once a new
        // draft becomes current. An empty current draft is deleted then, and the renumbering gives the new one index 1.
        val allDrafts = allDraftsFlow.value
        // Counts drafts created on the same day, including children; for example, two drafts from
        // today give index 3.
        val creationIndex = provideDraftIndex(
            drafts = allDrafts,
            creationTimestampMs = creationTimestampMs
        )

        return Draft(
            sameDayIndex = creationIndex,
            creationTimestampMs = creationTimestampMs,
            preview = Draft.Preview.EMPTY,
            dir = File(sessionsDir, creationTimestampMs.toString()),
            parent = parent
        )
    }

    /**
     * Sorts by creation time, and each draft counts only earlier drafts without a parent. Example,
     * all today: A, then its child B, then C gives A=1, B=2, C=2, because child B is not counted
     * for C.
     */
    private fun updateDraftsIndexes(drafts: List<Draft>): List<Draft> {
        SdkLogger.debugInternal(TAG, "updateDraftsIndexes")
        return drafts.sortedBy { it.creationTimestampMs }.mapIndexed { idx, draft ->
            draft.copy(
                sameDayIndex = provideDraftIndex(
                    drafts = drafts.take(idx).filter { it.parent == null },
                    creationTimestampMs = draft.creationTimestampMs
                )
            )
        }
    }

    /**
     * Swaps _current so the camera helper reads this draft's last session, then restores it;
     * collectors of draftFlow may see the swapped value.
     */
    private fun getDraftSession(draft: Draft, extras: Bundle?): Stack<Session> {
        val prev = _current.value
        _current.value = draft
        val draftSession = cameraSessionHelper.value.getLastSession(extras?.supportsEditorV2() ?: false)
        _current.value = prev

        return draftSession
    }

    /**
     * An empty stack counts as an empty draft; otherwise only the top session's records decide.
     */
    private fun isDraftEmpty(draftSession: Stack<Session>): Boolean {
        return if (!draftSession.empty()) {
            draftSession.peek().videoRecords.isEmpty()
        } else {
            true
        }
    }

    /**
     * When the first record's URI resolves to a file path, a GIF is made asynchronously and the
     * file URI is returned at once, before the GIF exists. Otherwise the source URI is kept, or
     * Uri.EMPTY when there are no records.
     */
    private fun getDraftCover(draftSession: Stack<Session>, overwriteCover: Boolean): Draft.Preview {
        SdkLogger.debugInternal(TAG, "getDraftCover overwrite = $overwriteCover")

        val videoDetails = getVideoDetails(draftSession)
        val firstEntry = videoDetails.firstOrNull()
        val sourcePath = firstEntry?.sourceUri ?: Uri.EMPTY
        val destFile = getPreviewFile()
        val pathFromUri = sourcePath.getFilePath(context)
        val rotation = firstEntry?.rotation ?: Rotation.ROTATION_0

        return if (pathFromUri != null) {
            scope.launch {
                SdkLogger.debugInternal(TAG, "makeInteractiveCover = $destFile")
                makeInteractiveCover(
                    sourcePath = pathFromUri,
                    destFile = destFile,
                    overwrite = overwriteCover
                )
            }
            Draft.Preview(Uri.fromFile(destFile), rotation)
        } else {
            Draft.Preview(sourcePath, rotation)
        }
    }

    /**
     * Sums plain record durations unless every record is a VideoRecordRange; an empty list takes
     * the calculateDuration branch.
     */
    private fun getDraftDuration(draftSession: Stack<Session>): Long {
        val videoDetails = getVideoDetails(draftSession)
        return if (videoDetails.any { it !is VideoRecordRange }) {
            videoDetails.sumOf { it.durationMs }
        } else {
            videoDetails
                .filterIsInstance<VideoRecordRange>()
                .calculateDuration()
        }
    }

    private fun getVideoDetails(draftSession: Stack<Session>): List<VideoDetails> {
        return if (draftSession.isNotEmpty()) {
            draftSession.peek().videoRecords
        } else {
            emptyList()
        }
    }

    /**
     * Returns the GifMaker result. FFmpegException is logged and yields false; other exceptions
     * propagate to the launching coroutine.
     */
    internal fun makeInteractiveCover(
        sourcePath: String,
        destFile: File,
        overwrite: Boolean
    ): Boolean {
        val params = GifMaker.Params(
            destFile = destFile,
            width = COVER_WIDTH
        )

        try {
            return gifMaker.make(sourcePath, params, overwrite)
        } catch (e: FFmpegException) {
            SdkLogger.error(TAG, "Cannot make GIF. Check if FFmpeg lib is linked and documentation", e)
        }

        return false
    }

    /**
     * The editor helper is resolved on each call, so the file follows whatever moviesStorage it
     * reports at that moment.
     */
    private fun getPreviewFile(): File {
        val session = editorSessionHelper.value

        return File(session.moviesStorage, PREVIEW_FILE)
    }

    private fun provideDraftIndex(drafts: List<Draft>, creationTimestampMs: Long): Int {
        val dateCreation = Date(creationTimestampMs)

        return 1 + drafts.count { draft ->
            Date(draft.creationTimestampMs).isSameDay(dateCreation)
        }
    }

    /**
     * Truncates and rewrites the whole file each time. An IOException is only logged, and the
     * in-memory state is kept. The current index is -1 when the current draft is missing from the
     * list.
     */
    private fun serialize() {
        try {
            val currentDraft = _current.value
            val availableDrafts = _allDraftsFlow.value
            val current = availableDrafts.indexOfFirst {
                it.sameAs(currentDraft)
            }
            val drafts = SerializableDrafts.toJson(
                SerializableDrafts(current, availableDrafts)
            )

            RandomAccessFile(sessionsParamsFile, "rw").use { file ->
                file.setLength(0)
                file.tryToWriteBytes(drafts.toString().toByteArray(StandardCharsets.UTF_8))
            }
        } catch (e: IOException) {
            SdkLogger.error(TAG, "Can not serialize session", e)
        }
    }

    /**
     * Malformed or empty text becomes an empty JSONObject before SerializableDrafts.fromJson reads
     * it.
     */
    private fun deserialize(): SerializableDrafts {
        val jsonObject = try {
            JSONObject(sessionsParamsFile.readText())
        } catch (e: JSONException) {
            SdkLogger.warning(TAG, "Cannot deserialize", e)
            JSONObject()
        }

        return SerializableDrafts.fromJson(jsonObject)
    }

    /**
     * Quotes the string as JSONObject does and strips the outer quotes, leaving only the escaped
     * content.
     */
    private fun String.asJsonString() = JSONObject.quote(this).removeSurrounding("\"")

    companion object {
        const val TAG = "DraftsManager"
        private const val PREVIEW_FILE = "draft_preview.gif"
        private const val SESSIONS_DIR = "sessions"
        private const val SESSIONS_FILE = "sessions.json"
        // Width passed to GifMaker.Params for every cover.
        private const val COVER_WIDTH = 360
    }

}
