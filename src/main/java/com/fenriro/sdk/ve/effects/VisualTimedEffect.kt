/*
 * Wraps a VisualEffectDrawable as a timed effect whose start and end are given as TimeBundle
 * window/time pairs. The constructor unpacks these pairs into the TypedTimedEffect superclass, and
 * the startTimeBundle and endTimeBundle getters rebuild them from it. The copy methods build new
 * instances that keep the uri, name, visibility flag and v2Uuid, and vary the drawable, the times
 * or the timeline index. Top-level extensions filter TimedEffect lists by timeline overlap, start
 * position or drawable type, and gather the visual ones into a stack.
 */
package com.fenriro.sdk.ve.effects

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Copyable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import java.util.Stack
import java.util.UUID

class VisualTimedEffect(
    effectDrawable: VisualEffectDrawable,
    startTimeBundle: TimeBundle = TimeBundle(0, 0),
    startTotal: Int = 0,
    endTimeBundle: TimeBundle = TimeBundle(Int.MAX_VALUE, Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE,
    override var tIndex: Int = 1,
    var uri: Uri = Uri.EMPTY,
    var name: String = "",
    override var showOnTimeline: Boolean = true,
    override val v2Uuid: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    val fromTemplate: Boolean = false
) : TypedTimedEffect<VisualEffectDrawable>(
        effectDrawable,
        startTimeBundle.window,
        startTimeBundle.time,
        startTotal,
        endTimeBundle.window,
        endTimeBundle.time,
        endTotal,
        tIndex,
        showOnTimeline,
        v2Uuid
    ), Copyable<VisualTimedEffect> {

    /** The current start and end, following setStart and setEnd. */
    val startTimeBundle: TimeBundle get() = TimeBundle(startWindow, startTime)
    val endTimeBundle: TimeBundle get() = TimeBundle(endWindow, endTime)

    override fun toString(): String {
        return "VisualTimedEffect[${super.toString()}]"
    }

    /**
     * The drawable is copied only when it is Copyable and its copy is again a
     * VisualEffectDrawable; otherwise the new effect shares the same drawable instance.
     */
    override fun createCopy(): VisualTimedEffect {
        return VisualTimedEffect(
            if (drawable is Copyable<*>) {
                (drawable as Copyable<*>).createCopy() as? VisualEffectDrawable ?: drawable
            } else {
                drawable
            },
            TimeBundle(startWindow, startTime),
            startTotal,
            TimeBundle(endWindow, endTime),
            endTotal,
            tIndex,
            uri,
            name,
            showOnTimeline,
            v2Uuid
        )
    }

    /**
     * Unlike createCopy, the drawable is shared rather than copied; the given start and end go to
     * the constructor and are then applied again through setStart and setEnd.
     */
    fun createCopyWithParams(
        startTotal: Int,
        startTimeBundle: TimeBundle,
        endTotal: Int,
        endTimeBundle: TimeBundle
    ): VisualTimedEffect =
        VisualTimedEffect(
            drawable,
            startTimeBundle,
            startTotal,
            endTimeBundle,
            endTotal,
            tIndex,
            uri,
            name,
            showOnTimeline,
            v2Uuid
        ).apply {
            setStart(startTimeBundle, startTotal)
            setEnd(endTimeBundle, endTotal)
        }

    /**
     * Keeps the current start and end bundles and totals and shares the drawable, so only tIndex
     * differs from this effect.
     */
    fun createCopyWithTimelineIndex(newIndex: Int): VisualTimedEffect {
        return VisualTimedEffect(
            drawable,
            startTimeBundle,
            startTotal,
            endTimeBundle,
            endTotal,
            newIndex,
            uri,
            name,
            showOnTimeline,
            v2Uuid
        )
    }

    /**
     * Equality ignores v2Uuid, startTotal, endTotal and fromTemplate, so two effects with
     * different v2Uuid values can still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VisualTimedEffect

        if (startTimeBundle != other.startTimeBundle) return false
        if (endTimeBundle != other.endTimeBundle) return false
        if (tIndex != other.tIndex) return false
        if (uri != other.uri) return false
        if (name != other.name) return false
        if (showOnTimeline != other.showOnTimeline) return false
        if (drawable != other.drawable) return false

        return true
    }

    /**
     * Combines exactly the fields that equals compares, so equal effects produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = startTimeBundle.hashCode()
        result = 31 * result + endTimeBundle.hashCode()
        result = 31 * result + tIndex
        result = 31 * result + uri.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + showOnTimeline.hashCode()
        result = 31 * result + drawable.hashCode()
        return result
    }
}

/**
 * Keeps effects that pass the per-item inRange test; for example, an effect starting at 1000 ms
 * and lasting 500 ms is kept for 1200..2000 because 1200 < 1500 and 1000 < 2000, while one
 * starting at 0 and lasting 500 is dropped for 600..2000.
 */
fun List<TimedEffect>.inRange(fromMs: Long, toMs: Long): List<TimedEffect> =
    filter { it.inRange(fromMs, toMs) }

fun List<TimedEffect>.startsFrom(fromMs: Long): List<TimedEffect> =
    filter { it.startsFrom(fromMs) }

fun List<TimedEffect>.byDrawType(type: Int): List<TimedEffect> =
    filter { it.sameType(type) }

// the effect overlaps the [fromMs, toMs) interval
fun TimedEffect.inRange(fromMs: Long, toMs: Long): Boolean =
    (startOnTimelineMs >= fromMs || fromMs < startOnTimelineMs + effectDurationMs) &&
        startOnTimelineMs < toMs

/**
 * Only the start is compared, so an effect that began before fromMs and is still running does not
 * match.
 */
fun TimedEffect.startsFrom(fromMs: Long): Boolean = startOnTimelineMs >= fromMs

/**
 * Only VisualTimedEffect instances can match; any other TimedEffect returns false.
 */
fun TimedEffect.sameType(type: Int): Boolean =
    this is VisualTimedEffect && drawable.type == type

/**
 * Visual effects are pushed in list order, so the last visual effect in the list ends on top and
 * is popped first; other effects are dropped, and the stack is empty if none are visual.
 */
fun List<TimedEffect>.asVisualStack(): Stack<VisualTimedEffect> {
    val stack = Stack<VisualTimedEffect>()
    forEach {
        if (it is VisualTimedEffect) {
            stack.push(it)
        }
    }
    return stack
}
