/*
 * Response metadata that carries an optional feed id.
 */
package com.zendedex.spotlight.api.response

import java.io.Serializable

data class SpotlightApiMetaResponse(
    val feedId: Int?
): Serializable
