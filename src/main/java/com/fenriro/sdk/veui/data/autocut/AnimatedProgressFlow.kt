package com.fenriro.sdk.veui.data.autocut

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates a flow that emits progress values from 0 to 100 with a fixed delay of 150 ms after each value.
 */
internal fun animatedProgressFlow(): Flow<Int> = flow {
    // Both ends are included, so the flow emits 101 values, 0 through 100, then completes.
    var progress = 0
    while (progress <= 100) {
        emit(progress)
        // 101 values * 150 ms, about 15 seconds in total
        delay(150)
        // The delay comes after each emit, so collectors see 0 immediately and 100 after about 15
        // seconds.
        progress++
    }
}
