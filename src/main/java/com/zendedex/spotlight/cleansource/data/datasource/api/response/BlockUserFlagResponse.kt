/*
 * Gson-mapped block flag for a user; isBlocked() returns true only for true, so null and false
 * both read as not blocked.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.response

import com.google.gson.annotations.SerializedName

data class BlockUserFlagResponse(
    @SerializedName("blockedUser")
    val blockedUser: Boolean?,
){
    fun isBlocked(): Boolean{
        return blockedUser!=null && blockedUser == true
    }
}
