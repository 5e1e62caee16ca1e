/*
 * Signals, as an IOException, that no track matches the requested MIME type.
 */
package com.fenriro.sdk.ve.media

import java.io.IOException

class NoTrackFoundException( mimeType : String) : IOException( "No track found for mimeType: $mimeType")
