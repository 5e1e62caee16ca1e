package com.fenriro.sdk.ve.flow.mediacontent

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

import com.fenriro.sdk.core.data.MediaContentChangeListener

/**
 * This class handle media library changes.
 */
internal class EditorMediaContentObserver(
    private val context: Context,
    private val listener: MediaContentChangeListener
) : MediaContentObserver {
    companion object {
        /**
         * Observing the external Files collection covers images, video and audio together.
         */
        private val MEDIA_DATA_URI: Uri = MediaStore.Files.getContentUri("external")
    }

    /**
     * [ContentObserver] to detect content changes
     */
    private val mediaDataContentObserver = MediaDataContentObserver(Handler())

    /**
     * Add [MEDIA_DATA_URI] observer to handle changes in media library.
     * Changes of descendant uris are reported as well.
     */
    override fun registerContentObservers() {
        // The second argument is true, so changes to descendant uris of MEDIA_DATA_URI also
        // trigger onChange.
        context.contentResolver.registerContentObserver(
            MEDIA_DATA_URI,
            true,
            mediaDataContentObserver
        )
    }

    /**
     * Remove [mediaDataContentObserver] and disable handling changes in media library.
     */
    override fun unregisterContentObservers() {
        context.contentResolver.unregisterContentObserver(mediaDataContentObserver)
        // The listener is notified once more after unregistering, so it can refresh with the state
        // at that moment.
        listener.onMediaContentChanged()
    }

    /**
     * [ContentObserver] class to detect media library changes.
     */
    inner class MediaDataContentObserver(
        handler: Handler,
    ) : ContentObserver(handler) {
        /**
         * Every change, including self notifications, is forwarded to the listener without
         * filtering by uri.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            listener.onMediaContentChanged()
        }

        /**
         * Returning true means changes made by this observer's own process are reported too.
         */
        override fun deliverSelfNotifications(): Boolean = true
    }

}
