package com.fenriro.sdk.core.domain

/** Event mask applied */
const val EXTERNAL_EVENT_MASK_APPLIED: String = "mask_applied"

/** Event mask canceled */
const val EXTERNAL_EVENT_MASK_CANCELED: String = "mask_canceled"

/** Event mask downloaded */
const val EXTERNAL_EVENT_MASK_DOWNLOADED: String = "mask_downloaded"
