/*
 * Defines integer keys that tag camera, PIP, track-selection, posting and consent events.
 */
package com.zendedex.spotlight.fenriro

class FenriroEventKeys {

    companion object {
        /**
         * Values run consecutively from 401 to 409, so no two keys clash.
         */
        val PIP = 401
        val NORMAL_CAMERA = 402
        val RESULT = 403
        val BACK_FROM_TRACK_SELECTION_CLOSE = 404
        val BACK_FROM_TRACK_SELECTION_REMOVE = 405
        val BACK_FROM_TRACK_SELECTION_SELECT_TRACK = 406
        val SUCCESS_POST = 407
        val CONSENT_CAMERA = 408
        val CONSENT_CAMERA_RESULT = 409
    }
}
