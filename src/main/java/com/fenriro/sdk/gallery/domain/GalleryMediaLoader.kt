/*
 * Declares the gallery's media queries: separate video and image lists, a combined list limited to
 * the given media types, and an album list built with a caller-supplied parent album title.
 */
package com.fenriro.sdk.gallery.domain

import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource

interface GalleryMediaLoader {
    fun loadGalleryVideos(): List<VideoGalleryResource>
    fun loadGalleryImages(): List<ImageGalleryResource>
    fun loadGalleryMediaData(mediaTypes: Collection<MediaType>): List<GalleryResource>
    fun loadAlbums(parentAlbumTitle: String, mediaTypes: Collection<MediaType>): List<Album>
}
