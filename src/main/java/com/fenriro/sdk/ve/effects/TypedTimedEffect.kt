package com.fenriro.sdk.ve.effects

import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import java.util.UUID

/**
 * Describes an effect drawable's start and end time points and its timeline index.
 */
open class TypedTimedEffect<out T : EffectDrawable> protected constructor(
    val drawable: T,
    startW: Int,
    startT: Int,
    startTotal: Int,
    endW: Int,
    endT: Int,
    endTotal: Int,
    tIndex: Int,
    showOnTimeline: Boolean,
    open val v2Uuid: ParcelUuid
) : BaseTimedEffect(startW, startT, startTotal, endW, endT, endTotal), TimedEffect {

    /**
     * Index of the effect on the timeline
     */
    open var tIndex: Int = tIndex

    /**
     * If [showOnTimeline] is true, the effect should be displayed on the timeline
     */
    open var showOnTimeline: Boolean = showOnTimeline

    /**
     * Sets the window, time and total all at once so the three start values stay in step.
     */
    fun setStart(startTimeBundle: TimeBundle, startTotal: Int) {
        startWindow = startTimeBundle.window
        startTime = startTimeBundle.time
        this.startTotal = startTotal
    }

    fun setEnd(endTimeBundle: TimeBundle, endTotal: Int) {
        endWindow = endTimeBundle.window
        endTime = endTimeBundle.time
        this.endTotal = endTotal
    }

    fun provideUuid(): UUID = drawable.uuid

    override fun toString(): String {
        return "$drawable/${super.toString()}"
    }

    /***
     * Public Interface [TimedEffect]
     */
    override val uuid: ParcelUuid
        get() = ParcelUuid(provideUuid())

    /**
     * Comes from v2Uuid, which is fixed at construction, while uuid follows the drawable.
     */
    override val stableUuid: ParcelUuid
        get() = v2Uuid

    /**
     * The total values are used directly as milliseconds.
     */
    override val startOnTimelineMs: Long
        get() = startTotal.toLong()

    /**
     * With the default end total of Int.MAX_VALUE this is about Int.MAX_VALUE minus the start; the
     * subtraction is done in Int before the widening, e.g. 1000 to 4000 gives 3000.
     */
    override val effectDurationMs: Long
        get() = (endTotal - startTotal).toLong()

    override val timelineIndex: Int
        get() = tIndex

    override val attachToTimeline: Boolean
        get() = showOnTimeline

}
