package com.fenriro.sdk.audiobrowser.domain

/**
 * Log tag shared by AI clipping code in this package.
 */
const val LOG_TAG_AI_CLIPPING = "AiClipping"
