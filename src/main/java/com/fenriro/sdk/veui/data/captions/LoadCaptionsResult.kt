/*
 * Outcomes of loading captions. Each toString returns only the case name, so the response or error
 * never appears in string output.
 */
package com.fenriro.sdk.veui.data.captions

sealed class LoadCaptionsResult {
    data class Success(val response: CaptionsApiResponse) : LoadCaptionsResult() {
        override fun toString(): String {
            return "Success"
        }
    }

    data class Failure(val error: Throwable) : LoadCaptionsResult() {
        override fun toString(): String {
            return "Failure"
        }
    }

    object NotFound : LoadCaptionsResult() {
        override fun toString(): String {
            return "NotFound"
        }
    }

    /**
     * NoInternetConnection and NoContent are internal, so only three cases can be referenced
     * outside the module.
     */
    internal object NoInternetConnection : LoadCaptionsResult() {
        override fun toString(): String {
            return "NoInternetConnection"
        }
    }
    internal object NoContent : LoadCaptionsResult() {
        override fun toString(): String {
            return "NoContent"
        }
    }
}
