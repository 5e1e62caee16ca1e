/*
 * Defines the failure kinds that can end a track or category load, as a sealed exception
 * hierarchy. Each kind carries a drawable id and a string id that the UI resolves to show an icon
 * and a message for that failure.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.R

/**
 * Because the class is sealed, a when over its subtypes can be exhaustive without an else branch.
 * The Exception() super call passes no message, so the message property is null and the text
 * exists only through messageResId.
 */
sealed class TrackLoadingException : Exception() {
    abstract val messageResId: Int
    abstract val iconResId: Int

    /**
     * Every subtype is a data class, so two instances built with the defaults compare equal with
     * ==. A caller may override either id through the constructor.
     */
    data class ApiLicenseNoAccess(
       override val iconResId : Int = R.drawable.ic_music_error_loading,
       override val messageResId : Int = R.string.audio_browser_error_license_access
    ) : TrackLoadingException()

    data class ApiLicenseWrongKey(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_license_wrong_key
    ) : TrackLoadingException()

    data class ApiLicenseExpired(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_license_expired
    ) : TrackLoadingException()

    data class ApiLicenseNotActive(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_license_not_active
    ) : TrackLoadingException()

    data class ApiLicenseWrongApi(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_license_api_version
    ) : TrackLoadingException()

    data class EmptyLibrary(
        override val iconResId : Int = R.drawable.ic_music_error_empty_list,
        override val messageResId : Int = R.string.audio_browser_error_empty_library
    ) : TrackLoadingException()

    /**
     * Shares its message resource with EmptyLibrary, so the shown text is the same and only the
     * type tells the two apart.
     */
    data class EmptyCategory(
        override val iconResId : Int = R.drawable.ic_music_error_empty_list,
        override val messageResId : Int = R.string.audio_browser_error_empty_library
    ) : TrackLoadingException()

    data class TracksNotFound(
        override val iconResId : Int = R.drawable.ic_music_error_empty_list,
        override val messageResId : Int = R.string.audio_browser_error_tracks_not_found
    ) : TrackLoadingException()

    data class CategoriesNotFound(
        override val iconResId : Int = R.drawable.ic_music_error_empty_list,
        override val messageResId : Int = R.string.audio_browser_error_categories_not_found
    ) : TrackLoadingException()

    data class Unknown(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.track_loading_failed
    ) : TrackLoadingException()

    data class ServerError(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_unknown_server
    ) : TrackLoadingException()

    data class ClientError(
        override val iconResId : Int = R.drawable.ic_music_error_loading,
        override val messageResId : Int = R.string.audio_browser_error_unknown_client
    ) : TrackLoadingException()

    /**
     * Both ids default to 0, which is Resources.ID_NULL on Android. Callers need to check for 0
     * before calling getString or getDrawable, which would otherwise throw
     * Resources.NotFoundException.
     */
    data class ConnectionError(
        override val iconResId : Int = 0,
        override val messageResId : Int = 0
    ) : TrackLoadingException()
}
