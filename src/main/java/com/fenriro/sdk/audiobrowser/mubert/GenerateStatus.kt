/*
 * Maps numeric status codes to constants; getByCode throws NoSuchElementException for others.
 */
package com.fenriro.sdk.audiobrowser.mubert

enum class GenerateStatus(val code: Int) {
    IN_PROGRESS(1),
    DONE(2);

    companion object {
        fun getByCode(code: Int): GenerateStatus = values().first { it.code == code }
    }
}
