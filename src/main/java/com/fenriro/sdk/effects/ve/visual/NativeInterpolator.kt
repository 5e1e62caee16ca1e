/*
 * Kotlin front end to easing functions implemented in the native-ve-effects-sdk library. Each of
 * the six public methods takes the packed ByteBuffer from BNBValuesAnimatorParameters and forwards
 * it, together with time, start and finish, to a private external function of the same name. It
 * returns whatever float the native side computes. No validation or clamping is done on the Kotlin
 * side.
 */
package com.fenriro.sdk.effects.ve.visual

import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import java.nio.ByteBuffer

object NativeInterpolator {

    /**
     * Runs when the object is first accessed, so the library is loaded before any external
     * function can be called. If loading fails, initializing the object throws and none of these
     * methods can be used.
     */
    init {
        System.loadLibrary("native-ve-effects-sdk")
    }

    fun animatedFloatExpoEaseIn(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatExpoEaseIn(params.packed, time, start, finish)
    }

    /**
     * JNI resolves this by a name derived from the package, the class NativeInterpolator and this
     * method name. Renaming or moving any of these breaks the native binding at call time.
     */
    private external fun animatedFloatExpoEaseIn(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float

    fun animatedFloatExpoEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatExpoEaseInOut(params.packed, time, start, finish)
    }

    private external fun animatedFloatExpoEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float

    fun animatedFloatLinearEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatLinearEaseInOut(params.packed, time, start, finish)
    }

    private external fun animatedFloatLinearEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float

    fun animatedFloatSineEaseOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatSineEaseOut(params.packed, time, start, finish)
    }

    private external fun animatedFloatSineEaseOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float

    fun animatedFloatSineEaseIn(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatSineEaseIn(params.packed, time, start, finish)
    }

    private external fun animatedFloatSineEaseIn(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float

    fun animatedFloatQuadEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float,
    ): Float {
        return animatedFloatQuadEaseInOut(params.packed, time, start, finish)
    }

    private external fun animatedFloatQuadEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float,
    ): Float
}
