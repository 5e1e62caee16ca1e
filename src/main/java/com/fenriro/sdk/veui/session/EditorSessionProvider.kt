/*
 * Keeps one EditorSession in step with EditorSessionHelper, which stores the effects and the entry
 * point. Writes go to the helper first, and the session's effects flow is then refilled by reading
 * back from the helper, so observers see what the helper stored rather than the argument.
 * updateParentEffects snapshots the helper's effects as the baseline, and containsDraftChanges
 * later compares new editor state against it. containsDraftChanges returns false until a snapshot
 * exists, and clearSession drops the snapshot together with the effects.
 */
package com.fenriro.sdk.veui.session

import android.net.Uri
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.ve.domain.isDrafts
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.session.SerializableEffect
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.data.session.byType
import java.util.Locale
import kotlin.comparisons.compareBy
import kotlin.reflect.full.memberProperties

class EditorSessionProvider(
    sessionParamsProvider: SessionParamsProvider,
    val sessionHelper: EditorSessionHelper,
) : SessionProvider<EditorSession>(sessionParamsProvider) {

    companion object {
        private const val TAG = "EditorSessionProvider"
    }

    /**
     * One instance serves the provider's whole lifetime; clearSession resets its contents rather
     * than replacing it, so collectors of its flows keep receiving updates.
     */
    private val currentSession = EditorSession()
    override fun getCurrentSession(): EditorSession = currentSession

    init {
        // Property initializers run before this block, so currentSession exists here and reflects
        // the helper's stored state from construction on.
        updateCurrentSessionData()
    }

    override fun clearSession() {
        // The effects are reset through the helper before the baseline is dropped, and the final
        // refresh also re-reads drafts mode.
        setAllEffects(EditorSession.EMPTY_EFFECTS)
        currentSession.parentEffects = null
        updateCurrentSessionData()
    }

    //region Helper functions

    private fun setAllEffects(effects: SerializableEditorEffects) {
        sessionHelper.setEditorEffects(effects)
        currentSession.effects.value = sessionHelper.getEditorEffects()
    }

    fun setMusicEffects(musicEffects: Iterable<SerializableMusicEffect>) {
        sessionHelper.addMusicEffects(musicEffects)
        // The flow is read back from the helper rather than built from the argument.
        currentSession.effects.value = sessionHelper.getEditorEffects()
    }

    fun getMusicEffects() = sessionHelper.getMusicEffects()

    fun updateParentEffects() {
        currentSession.parentEffects = sessionHelper.getEditorEffects()
    }

    fun containsDraftChanges(
        editorV2: Boolean,
        newMusicEffects: List<SerializableMusicEffect>,
        newObjectEffects: List<SerializableObjectEffect>,
        newTimedEffects: List<SerializableTimedEffect>,
        newVideoVolume: Float,
        newColorEffects: List<String>
    ): Boolean {
        val parentEffects = currentSession.parentEffects
        if (parentEffects == null) {
            SdkLogger.warning(TAG, "Cannot detect draft changes: no effects!")
            return false
        }

        // With editorV2, the parent's byType(0) names are lowercased and compared as an ordered
        // list to newColorEffects. Without it, only the first new entry is compared with the
        // lowercased colorV1 title, and only if at least one side is non-empty. For example, title
        // null and an empty list gives no change, while title "Warm" and ["warm"] also gives no
        // change. newColorEffects is not lowercased here.
        val containsColorChanges = (editorV2 && parentEffects.effects.byType(0)
            .map { it.name.lowercase(Locale.ROOT) } != newColorEffects)
                || (!editorV2 && (
                        (newColorEffects.firstOrNull().let { !it.isNullOrEmpty() }
                                || parentEffects.colorV1?.title.let { !it.isNullOrEmpty() })
                                && parentEffects.colorV1?.title?.lowercase(Locale.ROOT) != newColorEffects.firstOrNull()))

        // Exact float comparison, so any difference at all counts as a change.
        val containsAudioVolumeChanges = parentEffects.videoVolume != newVideoVolume

        val containsMusicChanges = !sameAs(parentEffects.musics, newMusicEffects)

        // Only the parent side is sorted by creation timestamp, so callers must pass
        // newObjectEffects in that same order or equal sets will report a change.
        val containsObjectsChanges =
            !sameAs(parentEffects.objects.sortedBy { it.creationTimestampMs }, newObjectEffects)

        // Both sides are sorted with the same keys, so a difference in order alone does not count
        // as a change.
        val containsVisualsChanges = !sameAs(
            sorted(parentEffects.effects.byType(1)),
            sorted(newTimedEffects.byType(1))
        )

        val containsTransitionsChanges = !sameAs(
            sorted(parentEffects.effects.byType(8)),
            sorted(newTimedEffects.byType(8))
        )

        val containsDraftChanges =
            containsColorChanges
                    || containsAudioVolumeChanges
                    || containsMusicChanges
                    || containsObjectsChanges
                    || containsVisualsChanges
                    || containsTransitionsChanges
        SdkLogger.debugInternal(
            TAG,
            "containsDraftChanges result = $containsDraftChanges. " +
                    "colors = $containsColorChanges, " +
                    "videoVolume = $containsAudioVolumeChanges, " +
                    "music = $containsMusicChanges, " +
                    "objects = $containsObjectsChanges, " +
                    "visuals = $containsVisualsChanges, " +
                    "transitionsChanged = $containsTransitionsChanges"
        )
        return containsDraftChanges
    }

    private fun updateEffects() {
        currentSession.effects.value = sessionHelper.getEditorEffects()
    }

    private fun updateMode() {
        currentSession.isDraftsMode.value = isDraftsMode()
    }

    private fun isDraftsMode(): Boolean {
        return sessionHelper.getEntryPoint().isDrafts
    }

    // Uri properties are compared by their last path segment only
    private inline fun <reified T : SerializableEffect> sameAs(current: List<T>, other: List<T>): Boolean {
        if (current.size != other.size) return false
        return current.zip(other).none { pair ->
            pair.run {
                T::class.memberProperties.any { property ->
                    val firstValue = property.get(first)
                    val secondValue = property.get(second)
                    if (firstValue is Uri && secondValue is Uri) {
                        firstValue.lastPathSegment != secondValue.lastPathSegment
                    } else {
                        firstValue != secondValue
                    }
                }
            }
        }
    }

    /**
     * Sorts by class name, then type, then additional info; sortedWith is stable, so items that
     * tie keep their input order.
     */
    private fun sorted(
        timedEffects: List<SerializableTimedEffect>
    ) = timedEffects.sortedWith(
        compareBy(
            SerializableTimedEffect::drawableClassName,
            SerializableTimedEffect::type,
            SerializableTimedEffect::additionalInfo
        )
    )

    //endregion

    override fun updateCurrentSessionData() {
        // Called from init and clearSession; it refreshes both flows from the helper.
        currentSession.effects.value = sessionHelper.getEditorEffects()
        currentSession.isDraftsMode.value = isDraftsMode()
    }
}
