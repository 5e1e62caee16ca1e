package com.zendedex.spotlight.service.nsfw_detector

import com.google.android.play.core.assetpacks.AssetPackManager

/**
 * Returns null when the pack is not downloaded; the file itself is not checked for existence.
 */
fun AssetPackManager.getAbsoluteAssetPath(packName: String, fileName: String): String? {
    // Use getPackLocation to get the location of the asset pack
    val assetPackLocation = getPackLocation(packName)
    // If getPackLocation returns null, the asset pack is not downloaded
    // Return null in this case
    if (assetPackLocation == null) {
        return null
    } else {
        // Return the absolute file path by appending the assets path and the file name
        return assetPackLocation.assetsPath() + "/" + fileName
    }
}
