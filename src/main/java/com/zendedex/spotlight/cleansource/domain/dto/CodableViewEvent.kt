/*
 * Holds an event record that can only be created through build, which gives each event a fresh
 * random hex string as eId, so callers never supply one. The nested types give the common and
 * payload sections their shape.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.math.BigInteger
import java.security.SecureRandom

data class CodableViewEvent private constructor(
    val eType: String?,
    val common: Common?,
    val payload: Payload?,
    val eId: String?,
) {

    data class DataClass(
        val postId: Int? = null,
        val userId: Int? = null,
        val viewedMs: Long? = null,
        val completed: Boolean? = null,
    )

    data class Meta(val feedId: Int?)

    data class Common(
        val source: String?,
        val version: String?,
    )

    data class Payload(
        val meta: Meta?,
        val data: DataClass?,
    )

    companion object {
        fun build(
            eType: String?,
            common: Common?,
            payload: Payload?,
        ): CodableViewEvent {
            return CodableViewEvent(eType = eType, common = common, payload = payload, eId = createPartitionKey())
        }

        private fun createPartitionKey(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            // Signum 1 reads the 16 bytes as unsigned, so the value is never negative.
            // toString(16) drops leading zeros, so the key can be shorter than 32 hex characters.
            val bi = BigInteger(1, bytes)
            return bi.toString(16)
        }
    }

    enum class EventType(val rawValue: String) {
        VIEW("view"),
        LIKE("like"),
        COMMENT("comment"),
        FOLLOW("follow"),
        SHARE("share"),
    }
}
