/*
 * Runs the templates request and returns a Result, turning any thrown error into a failure rather
 * than propagating it.
 */
package com.fenriro.sdk.veui.data.templates

class TemplatesRepository(
    private val apiService: TemplatesApiService
) {

    suspend fun fetch(): Result<TemplatesResponse> = try {
        Result.success(apiService.api.fetch(emptyMap()))
    } catch (t: Throwable) {
        Result.failure(t)
    }
}
