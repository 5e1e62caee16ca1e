/*
 * Closed set of cover loading states; only Success carries a result, the cover Uri.
 */
package com.fenriro.sdk.veui.domain

import android.net.Uri

internal sealed class CoverDataState {
    object Progress : CoverDataState()
    object Stopped: CoverDataState()
    data class Success(val uri: Uri) : CoverDataState()
    object Failed : CoverDataState()
}
