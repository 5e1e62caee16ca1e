package com.fenriro.sdk.gallery.domain

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidationWrapper
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource

class GalleryMediaContentLoader(
    private val context: Context,
    private val minVideoSourceDuration: Long,
    mediaValidationWrapper: MediaDataGalleryValidationWrapper
) : EditorMediaContentLoader(
    context,
    minVideoSourceDuration,
    mediaValidationWrapper
), GalleryMediaLoader {

    companion object {
        private const val TITLE = "title"
        private const val ORIENTATION_90_DEGREES = 90
        private const val ORIENTATION_270_DEGREES = 270
        private val VIDEO_PROJECTION = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        )

        private val MEDIA_DATA_PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DURATION,
            TITLE,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.WIDTH
        )
        private val MEDIA_DATA_ALBUM_PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )
    }

    /**
     * Shared by every call of loadGalleryMediaData until onMediaContentChanged clears it.
     */
    private var cachedMediaDataList: List<GalleryResource>? = null

    override fun loadGalleryVideos(): List<VideoGalleryResource> {
        val videoGalleryResources = extractVideosFromGallery()
        return videoGalleryResources.filter { it.sourceUri.isNotNullOrEmpty }
    }

    override fun loadGalleryImages(): List<ImageGalleryResource> {
        val imageGalleryResources = extractPicturesFromGallery()
        return imageGalleryResources.filter { it.sourceUri.isNotNullOrEmpty }
    }

    /**
     * Returns the cached list when present, so mediaTypes only takes effect on the first load
     * after a reset; a later call with other types still gets the earlier result.
     */
    override fun loadGalleryMediaData(mediaTypes: Collection<MediaType>): List<GalleryResource> {
        var imageAndVideoGalleryResources = cachedMediaDataList
        if (imageAndVideoGalleryResources == null) {
            // Only entries with a non-empty source URI are kept, and it is this filtered list that
            // gets cached.
            imageAndVideoGalleryResources = extractMediaDataFromGallery(mediaTypes)
                .filter { it.sourceUri.isNotNullOrEmpty }
            cachedMediaDataList = imageAndVideoGalleryResources
        }
        return imageAndVideoGalleryResources
    }

    /**
     * Groups media by bucket name and puts a synthetic "all" album first; its count is the sum of
     * every bucket, e.g. buckets of 3 and 5 give 8.
     */
    override fun loadAlbums(
        parentAlbumTitle: String,
        mediaTypes: Collection<MediaType>
    ): List<Album> {
        val selection = buildSelection(mediaTypes)

        val cursor = context.contentResolver.query(
            MEDIA_DATA_URI,
            MEDIA_DATA_ALBUM_PROJECTION,
            selection,
            null,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )

        // Insertion order follows the DATE_ADDED DESC cursor, so each album's first URI is its
        // newest item.
        val data = mutableMapOf<String, MutableList<Uri>>()

        while (cursor?.moveToNext() == true) {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            // Media with no bucket name are grouped under an empty-string title.
            val album =
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                    ?: ""
            val mediaType =
                cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
            // Any media type other than image is addressed through the video URI.
            val uri = if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                ContentUris.withAppendedId(PICTURES_URI, id)
            } else {
                ContentUris.withAppendedId(VIDEO_URI, id)
            }
            if (data.contains(album)) {
                data[album]?.add(uri)
            } else {
                data[album] = mutableListOf(uri)
            }
        }
        cursor?.close()
        // Album cover is the newest URI in that bucket.
        val albums = data.map { entry ->
            Album(
                sourceUri = entry.value.first(),
                title = entry.key,
                itemsCount = entry.value.size,
                isParent = false,
                validationResult = null
            )
        }.toMutableList()
        // The "all" album falls back to Uri.EMPTY when no resource URI is recorded yet.
        val sourceUri = getLastResourceUri() ?: Uri.EMPTY

        albums.add(
            0,
            Album(
                sourceUri = sourceUri,
                title = parentAlbumTitle,
                itemsCount = albums.map { it.itemsCount }.sum(),
                isParent = true,
                validationResult = null
            )
        )
        return albums
    }

    /**
     * Drops both caches so the next load queries MediaStore again.
     */
    override fun onMediaContentChanged() {
        cachedMediaDataList = null
        cachedResouces = null
    }

    private fun extractVideosFromGallery(): List<VideoGalleryResource> {
        val cursor = context.contentResolver.query(
            VIDEO_URI,
            VIDEO_PROJECTION,
            buildVideoSelection(),
            null,
            "${MediaStore.Video.VideoColumns.DATE_ADDED} DESC"
        )

        val data = extractDataList(cursor) {
            it.toVideoGalleyResource()
        }
        cursor?.close()
        return data
    }

    /**
     * Duration is read as text and parsed; a missing or non-numeric value becomes 0 ms.
     */
    private fun Cursor.toVideoGalleyResource(): VideoGalleryResource {
        val id = getLong(getColumnIndex(MediaStore.Video.VideoColumns._ID))
        val videoDuration =
            getStringNonNull(this, getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                .toLongOrNull()

        val mimeType =
            getStringNonNull(this, getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE))


        var width = getInt(getColumnIndex(MediaStore.Video.VideoColumns.WIDTH))
        var height = getInt(getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT))

        // Videos with no bucket name get an empty album title.
        val albumTitle =
            getString(getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                ?: ""
        val uri = ContentUris.withAppendedId(VIDEO_URI, id)

        // Fall back to reading the file metadata when MediaStore reports no dimensions
        if (width == 0 || height == 0) {
            // Dimensions stay 0 if the metadata retriever returns null.
            FileMetadataRetriever.getForUri(context, uri)?.use { fileMetaData ->
                width = fileMetaData.width
                height = fileMetaData.height
            }
        }

        return VideoGalleryResource(
            videoDuration ?: 0L,
            Speed.X1.value,
            uri,
            albumTitle,
            height,
            width,
            mimeType
        )
    }

    /**
     * Images are queried with no selection, so every image row is returned.
     */
    private fun extractPicturesFromGallery(): List<ImageGalleryResource> {
        val cursor = context.contentResolver.query(
            PICTURES_URI,
            IMAGE_PROJECTION,
            null,
            null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )
        val data = extractDataList(cursor) {
            it.toImageGalleyResource()
        }
        cursor?.close()
        return data
    }

    private fun extractMediaDataFromGallery(mediaTypes: Collection<MediaType>): List<GalleryResource> {
        val selection = buildSelection(mediaTypes)
        val cursor = context.contentResolver.query(
            MEDIA_DATA_URI,
            MEDIA_DATA_PROJECTION,
            selection,
            null,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )
        val data = extractDataList(cursor) {
            it.toGalleryResource()
        }
        cursor?.close()
        return data
    }

    /**
     * Rows whose media type is not image are mapped as videos.
     */
    private fun Cursor.toGalleryResource(): GalleryResource {
        val mediaType = getInt(getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
        return if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            this.toImageGalleyResource()
        } else {
            this.toVideoGalleyResource()
        }
    }

    private fun Cursor.toImageGalleyResource(): ImageGalleryResource {
        val id = getLong(getColumnIndex(MediaStore.Images.Media._ID))
        val albumTitle =
            getStringNonNull(this, getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
        val mimeType = getStringNonNull(this, getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE))
        val orientation = getInt(getColumnIndex(MediaStore.Images.Media.ORIENTATION))

        val imageWidth: Int
        val imageHeight: Int
        // For 90° or 270° rotation width and height are swapped, so a stored 4000x3000 photo at
        // 90° is reported as 3000 wide and 4000 high.
        if (orientation == ORIENTATION_90_DEGREES || orientation == ORIENTATION_270_DEGREES) {
            imageWidth = getInt(getColumnIndex(MediaStore.Images.Media.HEIGHT))
            imageHeight = getInt(getColumnIndex(MediaStore.Images.Media.WIDTH))
        } else {
            imageWidth = getInt(getColumnIndex(MediaStore.Images.Media.WIDTH))
            imageHeight = getInt(getColumnIndex(MediaStore.Images.Media.HEIGHT))
        }

        val uri = ContentUris.withAppendedId(PICTURES_URI, id)
        return ImageGalleryResource(
            uri,
            albumTitle,
            imageHeight,
            imageWidth,
            mimeType,
            null
        )
    }
}
