package com.fenriro.sdk.arcloud.data

import android.content.res.AssetManager
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.arcloud.ext.isDirectory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.copyTo

class ArEffectsResourceManager(
    private val assetManager: AssetManager,
    storageDir: File
) {
    companion object {
        const val TAG = "FARResourceManager"

        const val DIR_EFFECTS = "effects"
        const val DIR_PREVIEWS = "previews"
        const val DIR_LUTS = "luts"
    }

    /**
     * Directory to store all effects files.
     */
    val storageEffectsDir: File = File(storageDir.path + "/" + DIR_EFFECTS).apply {
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Directory to store effect preview files.
     */
    val storagePreviewsDir: File = File(storageDir.path + "/" + DIR_PREVIEWS).apply {
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Directory to store LUT effects files.
     */
    val storageLutsDir: File = File(storageDir.path + "/" + DIR_LUTS).apply {
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Prepare effect to start work with it or just copy static resources
     *
     * @param effectUri      uri to store effect data.
     * @param assetEffectsPath uri to a bundled effect that should be copied prior.
     *
     */
    fun prepareEffect(effectUri: Uri, assetEffectsPath: String) {
        val start = System.currentTimeMillis()
        val effectsDir = File(effectUri.toString())
        copyData(effectsDir, assetEffectsPath)
        val duration = System.currentTimeMillis() - start
        Log.d(TAG, "$assetEffectsPath: to prepare effect = $duration}")
    }

    /**
     * Copy all assets to desFile.
     *
     * @param [desFile] new file to copy the asset content.
     * @param [sourcePath] the source directory path.
     */
    private fun copyData(desFile: File, sourcePath: String) {
        if (assetManager.isDirectory(sourcePath)) {
            if (desFile.exists()) {
                desFile.deleteRecursively()
                desFile.mkdirs()
            }
            assetManager.list(sourcePath)?.forEach { name ->
                val subTreePath = Uri.parse(sourcePath).buildUpon()
                    .appendEncodedPath(name)
                    .build().path ?: error("Source path cannot be null!")
                val newFile = File(desFile, name)
                if (assetManager.isDirectory(subTreePath)) {
                    newFile.mkdirs()
                    copyData(newFile, subTreePath)
                } else {
                    copyFile(subTreePath, newFile)
                }
            }
        } else {
            copyFile(sourcePath, desFile)
        }
    }

    private fun copyFile(sourcePath: String, desFile: File) {
        try {
            assetManager.open(sourcePath).use { inputStream ->
                FileOutputStream(desFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: IOException) {
            Log.w(TAG, "Could not copy file $sourcePath")
        }
    }
}
