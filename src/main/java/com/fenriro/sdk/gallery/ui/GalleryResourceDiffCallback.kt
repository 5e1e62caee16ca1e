/*
 * Tells a list differ how to compare gallery items. Identity is the source URI, and a changed
 * validation result passes the new item along as the change payload.
 */
package com.fenriro.sdk.gallery.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.gallery.data.GalleryResource

val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GalleryResource>() {

    override fun areItemsTheSame(
        oldItem: GalleryResource,
        newItem: GalleryResource
    ): Boolean {
        return oldItem.sourceUri == newItem.sourceUri
    }

    override fun areContentsTheSame(
        oldItem: GalleryResource,
        newItem: GalleryResource
    ): Boolean {
        // Only album, availability, duration and validation result are compared, so a change in
        // any other field triggers no rebind.
        return oldItem.album == newItem.album &&
                oldItem.available == newItem.available &&
                oldItem.provideDuration() == newItem.provideDuration() &&
                oldItem.validationResult == newItem.validationResult
    }

    override fun getChangePayload(oldItem: GalleryResource, newItem: GalleryResource): Any? {
        // A payload lets the bound view update only its validation state. Otherwise the default
        // payload is returned, which requests a full rebind.
        return if (oldItem.validationResult != newItem.validationResult) {
            newItem
        } else {
            super.getChangePayload(oldItem, newItem)
        }
    }
}
