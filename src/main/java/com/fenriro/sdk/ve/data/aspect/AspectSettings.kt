/*
 * Parcelable settings whose only required member is an AspectRatio value.
 */
package com.fenriro.sdk.ve.data.aspect

import android.os.Parcelable
import com.fenriro.sdk.core.AspectRatio

interface AspectSettings : Parcelable {
    val aspectRatio: AspectRatio
}
