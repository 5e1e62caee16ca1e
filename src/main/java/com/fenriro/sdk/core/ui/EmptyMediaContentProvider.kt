/*
 * Content provider that never yields media: requestContent returns an empty list at once as
 * Result.Content, so no UI is requested, and handleResult ignores the host and intent and passes
 * block an empty list.
 */
package com.fenriro.sdk.core.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class EmptyMediaContentProvider : ContentFeatureProvider<List<Uri>, Fragment> {

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<List<Uri>> {
        return ContentFeatureProvider.Result.Content(emptyList())
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        block(emptyList())
    }

}
