/*
 * Wraps a SpeedEffectDrawable as a timed effect. By default it starts at window 0, time 0, and its
 * end time is Int.MAX_VALUE, so isNotFinished stays true until an end is set. Each instance gets
 * timeline index 1, is shown on the timeline and has a new random stable uuid.
 */
package com.fenriro.sdk.ve.effects

import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import java.util.UUID

class SpeedTimedEffect(
    effectDrawable: SpeedEffectDrawable,
    startTimeBundle: TimeBundle = TimeBundle(0, 0),
    startTotal: Int = 0,
    endTimeBundle: TimeBundle = TimeBundle(window = 0, time = Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE
) : TypedTimedEffect<SpeedEffectDrawable>(
    effectDrawable,
    startTimeBundle.window,
    startTimeBundle.time,
    startTotal,
    endTimeBundle.window,
    endTimeBundle.time,
    endTotal,
    1,
    true,
    ParcelUuid(UUID.randomUUID())
) {

    val speedValue: Float
        get() = drawable.speed

    override fun toString(): String {
        return "SpeedTimedEffect{${super.toString()}"
    }
}
