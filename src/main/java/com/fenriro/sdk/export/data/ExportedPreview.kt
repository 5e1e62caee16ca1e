/*
 * Holds the Uri of the image exported as a preview.
 */
package com.fenriro.sdk.export.data

import android.net.Uri

data class ExportedPreview(
    val imageUri: Uri
)
