/*
 * Gson-mapped response holding the blocked user's id, left null when absent.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.response

import com.google.gson.annotations.SerializedName

data class BlockUserResponse(
    @SerializedName("blockedUserId")
    val blockedUserId: Int?)
