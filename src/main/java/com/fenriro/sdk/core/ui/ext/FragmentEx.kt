/*
 * Reads a required Parcelable argument from a fragment. It throws if the fragment has no arguments
 * or the key holds no value.
 */
package com.fenriro.sdk.core.ui.ext

import android.os.Parcelable
import androidx.fragment.app.Fragment

fun<T : Parcelable> Fragment.parcelableOrException(key: String): T {
    return requireNotNull(requireArguments().getParcelable(key)) {
        "'parcelable' data must be set!"
    }
}
