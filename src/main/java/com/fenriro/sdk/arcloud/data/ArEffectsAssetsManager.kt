package com.fenriro.sdk.arcloud.data

/**
 * Helper class to store all bnb-resources paths.
 */
class ArEffectsAssetsManager {
    companion object {
        /**
         * The Bnb shared effects are placed in the `bnb-resources/effects` folder
         * and are packed with the Android application bundle.
         */
        const val BNB_EFFECTS_RESOURCES_PATH = "bnb-resources/effects"

        /**
         * The Bnb light LUT effects used for color corrections are placed
         * in the `bnb-resources/luts` folder
         * and are packed with the Android application bundle.
         */
        const val BNB_LUTS_RESOURCES_PATH = "bnb-resources/luts"
        const val PREVIEW_FILE_NAME = "preview.png"
    }

    fun createAssetEffectsDirPath(effectName: String): String {
        return "$BNB_EFFECTS_RESOURCES_PATH/$effectName"
    }

    fun createAssetLutsFilePath(lut: String): String {
        return "$BNB_LUTS_RESOURCES_PATH/$lut"
    }

    fun createPreviewPath(parentDir: String): String {
        return "$parentDir/$PREVIEW_FILE_NAME"
    }
}
