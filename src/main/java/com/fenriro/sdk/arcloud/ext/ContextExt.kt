/*
 * Looks up resource ids by name and builds android.resource URIs for resource ids using the
 * context's resources and package.
 */
package com.fenriro.sdk.arcloud.ext

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import androidx.annotation.AnyRes

internal fun Context.getDrawableResourceByName(name: String): Int? {
    return try {
        // getIdentifier returns 0 when no resource matches, and takeIf turns that into null.
        resources.getIdentifier(
            name, "drawable", packageName
        ).takeIf { it != 0 }
    } catch (e: Resources.NotFoundException) {
        Log.w("Context", "Cannot get drawable resource id by name = $name")
        null
    }
}

internal fun Context.getStringResourceByName(name: String): Int? {
    return try {
        // Works like the drawable lookup but searches the string type.
        resources.getIdentifier(
            name, "string", packageName
        ).takeIf { it != 0 }
    } catch (e: Resources.NotFoundException) {
        Log.w("Context", "Cannot get string resource id by name = $name")
        null
    }
}

/**
 * @param resId uri to resource with this id will be returned
 * @return a Uri object that points to specified resource.
 */
@Throws(Resources.NotFoundException::class)
internal fun Context.getUriToResource(@AnyRes resId: Int): Uri {
    return Uri.parse(
        ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId)
    )
}
