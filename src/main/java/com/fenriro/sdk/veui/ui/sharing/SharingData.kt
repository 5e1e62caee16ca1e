/*
 * Holds the intent action, video URI and optional application id for SharingContract.
 */
package com.fenriro.sdk.veui.ui.sharing

import android.net.Uri

internal class SharingData(
    val action: String,
    val dataUri: Uri,
    val appId: String? = null,
)
