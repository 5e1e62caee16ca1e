/*
 * Names the three kinds of consent option: video, question and payment.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class ConsentOptionType() {
    VIDEO,
    QUESTION,
    PAYMENT
}
