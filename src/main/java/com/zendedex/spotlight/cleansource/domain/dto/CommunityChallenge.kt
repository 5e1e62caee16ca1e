/*
 * Carries a challenge's display data, with its UTC timestamps kept as strings. It works out from
 * challengeEnd and challengeStart how long is left and whether the challenge has started, parsing
 * the strings again on every call.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

data class CommunityChallenge(
    val challengeEnd: String,
    val challengeStart: String,
    val created: String,
    val description: String,
    val id: Int,
    val prize: String,
    val title: String,
    val imageUrl: String,
    val challengeImageUrl: String,
    val descriptionExt: String,
    var rankings: List<CommunityRankings>? = null,
) : Serializable {

    fun getRemainingTime(): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val utcCurrentDate = sdf.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).time)
        val cur = sdf.parse(utcCurrentDate)?.time ?: 0L
        // An unparseable challengeEnd throws out of this method, unlike isVisible, which catches
        // it.
        val end = sdf.parse(challengeEnd)?.time ?: 0L

        // Division truncates toward zero, so an end 1500 ms in the past gives -1.
        return (end - cur) / 1000
    }

    fun isVisible(): Boolean {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val cur = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            val start = sdf.parse(challengeStart)!!.time

            return start <= cur
        } catch (e: Exception) {
            false
        }
    }
}
