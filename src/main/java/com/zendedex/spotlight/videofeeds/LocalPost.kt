/*
 * Keeps a local copy of a post's video and a JPEG thumbnail under the app's files directory, and
 * records each copy as a LocalPost in a list stored in shared preferences under SHARED_KEY. To
 * save, the code makes sure the cache directory exists, has Glide decode a bitmap from the video
 * and writes it as the thumbnail, then copies the video and appends the record. Completion
 * callbacks run on the UI thread. The lookup and delete methods read the same stored list, and
 * delete also rewrites it. Every method dereferences SpotlightApp.context with !!, so it must be
 * set before any call.
 */
package com.zendedex.spotlight.videofeeds

import amazonaws.mobile.util.ThreadUtils
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.file.copy
import com.zendedex.spotlight.utils.extensions.file.extractExtension
import com.zendedex.spotlight.utils.extensions.file.toUri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable

data class LocalPost(
    val id: Int,
    val clipUrl: String?,
    val thumbnailUrl: String?
) : Serializable {

    companion object {
        /**
         * Used both as the shared-preferences key for the list and as the log tag.
         */
        val SHARED_KEY: String = "local_post"

        fun saveLocalPost(
            postId: Int,
            localVideoPath: String,
            completion: ((LocalPost?) -> Unit)? = null
        ) {
            // If the directory is missing and cannot be created, completion receives null and
            // nothing is written.
            val cacheDir: Uri? = generateLocalPostCacheDir(SpotlightApp.context!!)
            val path: String = cacheDir?.path
                ?: return ThreadUtils.runOnUiThread { completion?.invoke(null) }

            val videoFile = File(localVideoPath)

            if (!videoFile.exists()) {
                return ThreadUtils.runOnUiThread { completion?.invoke(null) }
            }

            // For postId 7, the clip becomes post_cache/7_clip. plus whatever extractExtension
            // returns for the source file, and the thumbnail becomes post_cache/7_image.jpg.
            val localClipPath = path + File.separator + postId + "_clip." + videoFile.extractExtension()
            val localImagePath = path + File.separator + postId + "_image.jpg"

            val clipFile = File(localClipPath)
            val imageFile = File(localImagePath)

            // saveImage calls this block after both a successful decode and a failed one, so the
            // copy and the record happen either way.
            saveImage(videoFile, imageFile) {
                videoFile.copy(clipFile)
                val post = LocalPost(postId, localClipPath, localImagePath)
                // The post is appended without checking for an existing id, so saving the same
                // postId twice stores two entries, and lookups and deletes act only on the first.
                SharedPreferenceUtils.getLocalPosts(SpotlightApp.context!!, SHARED_KEY).apply {
                    add(post)
                    SharedPreferenceUtils.saveLocalPosts(SpotlightApp.context!!, SHARED_KEY, this)
                }
                Log.i(SHARED_KEY, "save local clip: " + postId + " - " + localClipPath)
                Log.i(SHARED_KEY, "save local image: " + postId + " - " + localImagePath)
                // Completion is posted to the UI thread whichever thread the Glide callback ran
                // on.
                ThreadUtils.runOnUiThread { completion?.invoke(post) }
            }
        }

        // Delete LocalPost having input ID from SharePreferences and local disk
        fun deleteLocalPost(postId: Int) {
            val localPosts: ArrayList<LocalPost> =
                SharedPreferenceUtils.getLocalPosts(SpotlightApp.context!!, SHARED_KEY)

            // If no stored post has this id, the method returns without touching disk or
            // preferences.
            val localIndex: Int = localPosts.indexOfFirst { it.id == postId }
            if (localIndex == -1) {
                return
            }

            val deletingPost: LocalPost = localPosts[localIndex]
            // The results of delete are ignored, so a file that is already gone does not stop the
            // record from being removed.
            File(deletingPost.clipUrl ?: "").delete()
            File(deletingPost.thumbnailUrl ?: "").delete()

            localPosts.removeAt(localIndex)
            SharedPreferenceUtils.saveLocalPosts(SpotlightApp.context!!, SHARED_KEY, localPosts)
        }

        fun getLocalPost(postId: Int): LocalPost? {
            val localPosts: ArrayList<LocalPost> =
                SharedPreferenceUtils.getLocalPosts(SpotlightApp.context!!, SHARED_KEY)
            val localIndex = localPosts.indexOfFirst { it.id == postId }
            return if (localIndex != -1)
                localPosts[localIndex] else null
        }

        private fun generateLocalPostCacheDir(context: Context): Uri? {
            // Returns null only when the directory does not exist and mkdirs fails.
            val cacheDir = File(context.filesDir.absolutePath + File.separator + "post_cache")
            if(!cacheDir.exists()) {
                if(cacheDir.mkdirs()){
                    return cacheDir.toUri()
                }
            } else {
                return cacheDir.toUri()
            }
            return null
        }

        private fun saveImage(
            videoFile: File,
            imageFile: File,
            completion: () -> Unit
        ) {
            // Caching is turned off so the bitmap is decoded from the file each time. submit()
            // starts the load without any view target.
            Glide.with(SpotlightApp.context!!)
                .asBitmap()
                .load(Uri.fromFile(videoFile))
                .error(R.drawable.bg_image_placeholder_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(object : RequestListener<Bitmap> {

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            // Writes the thumbnail as a JPEG at quality 100. An IOException is
                            // only printed, and completion still runs after it.
                            FileOutputStream(imageFile).use { out ->
                                resource.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100,
                                    out
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        completion()
                        // Returning true tells Glide that the listener has handled the result, so
                        // no target is notified.
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        completion()
                        return true
                    }
                })
                .submit()
        }
    }
}
