@file:JvmName("GetPATRequestKt")

package com.fenriro.sdk.audiobrowser.mubert

/**
 * This is the default "method" value written by GetPatRequestParams.
 */
internal const val REQUEST_GET_MUBERT_PAT = "GetServiceAccess"
