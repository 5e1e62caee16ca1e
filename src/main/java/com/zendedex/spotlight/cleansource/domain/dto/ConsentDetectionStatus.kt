/*
 * Lists consent detection states, each with a rawValue equal to its name.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class ConsentDetectionStatus(val rawValue: String) {
    processing("processing"),
    success("success"),
    failed("failed")
}
