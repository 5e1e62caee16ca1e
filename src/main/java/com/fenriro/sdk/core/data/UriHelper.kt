/*
 * Converts a file to a uri and returns Uri.EMPTY for a null file. The class is open so the
 * conversion can be overridden.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import java.io.File

open class UriHelper {
    open fun toUri(f: File?): Uri {
        return if (f == null) Uri.EMPTY
        else {
            Uri.fromFile(f) ?: Uri.EMPTY
        }
    }

}
