/*
 * The smallest response, holding just one integer id.
 */
package com.zendedex.spotlight.api.response

import java.io.Serializable

data class IdResponse(val id: Int): Serializable
