package com.fenriro.sdk.audiobrowser.mubert

import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser

/**
 * Maps Mubert status codes to track loading errors
 * -----------------------------------------------------
 * 106	Wrong PAT
 * 300	License is not active
 * 301	License is expired
 * 302	Insufficient access
 * 303	Wrong API
 *
 * 400-415	Client error
 * 500-505	Server error
 */
internal class MubertApiExceptionParser : ApiExceptionParser {
    /**
     * Known license codes map to specific errors first; the remaining codes fall into the client
     * and server ranges, and anything else becomes Unknown.
     */
    override fun parse(e: ApiException): TrackLoadingException {
        return when(e.code) {
            MubertStatusCode.LICENSE_WRONG_PAT -> TrackLoadingException.ApiLicenseWrongKey()
            MubertStatusCode.LICENSE_EXPIRED -> TrackLoadingException.ApiLicenseExpired()
            MubertStatusCode.LICENSE_IS_NOT_ACTIVE -> TrackLoadingException.ApiLicenseNotActive()
            MubertStatusCode.LICENSE_NO_ACCESS -> TrackLoadingException.ApiLicenseNoAccess()
            MubertStatusCode.LICENSE_WRONG_API -> TrackLoadingException.ApiLicenseWrongApi()
            in 400..415 -> TrackLoadingException.ClientError()
            in 500..505 -> TrackLoadingException.ServerError()
            else -> TrackLoadingException.Unknown()
        }
    }
}
