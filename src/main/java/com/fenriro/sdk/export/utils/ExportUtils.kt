/*
 * String key constant for export results, whose value equals its name.
 */
package com.fenriro.sdk.export.utils

const val EXTRA_EXPORTED_SUCCESS = "EXTRA_EXPORTED_SUCCESS"
