/*
 * Fallback for opening media from the gallery when no gallery module is present. requestContent
 * logs an error, shows a short toast, and returns an empty Result.Content instead of a RequestUi,
 * so no screen is launched. handleResult ignores its arguments and passes an empty list to block.
 */
package com.fenriro.sdk.core.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.ext.SdkLogger
import java.lang.ref.WeakReference

class EmptyOpenFromGalleryMediaContentProvider : ContentFeatureProvider<List<Uri>, FragmentActivity> {

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<List<Uri>> {
        SdkLogger.error(
            "MediaContentProvider",
            "!!! Add ve-gallery-sdk module to start from Gallery !!!"
        )

        // Toast.makeText needs a thread with a Looper, so requestContent should be called from the
        // main thread.
        Toast.makeText(context, "Cannot open Gallery screen", Toast.LENGTH_SHORT).show()

        return ContentFeatureProvider.Result.Content(emptyList())
    }

    override fun handleResult(
        hostComponent: WeakReference<FragmentActivity>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        block(emptyList())
    }
}
