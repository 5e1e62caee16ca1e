/*
 * A single-method conversion from an input type to an output wrapped in Result, so a mapping can
 * report failure as a value.
 */
package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.Result

internal interface Mapper<InputParams, Output> {
    fun map(params: InputParams): Result<Output>
}
