package com.fenriro.sdk.core.data

import android.content.Context
import android.view.View

/**
 * Interface for providing custom view in UI.
 */
interface ViewProvider {
    /**
     * Called with the context the view should be inflated in.
     */
    fun provideView(context: Context): View
}
