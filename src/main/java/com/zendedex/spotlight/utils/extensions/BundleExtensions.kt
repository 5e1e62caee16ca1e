/*
 * Measures a Bundle by writing it to a Parcel and returning the marshalled byte count.
 */
package com.zendedex.spotlight.utils.extensions

import android.os.Bundle
import android.os.Parcel

fun Bundle.sizeInKilobytes(): Int {
    return Parcel.obtain().run {
        writeBundle(this@sizeInKilobytes)
        marshall().size.also {
            recycle()
        }
    }
}
