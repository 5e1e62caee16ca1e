/*
 * Gson-mapped response whose single nullable string comes from the dummy_data key.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.response

import com.google.gson.annotations.SerializedName

data class DummyResponse(
    @SerializedName("dummy_data")
    val dummyData: String?
    )
