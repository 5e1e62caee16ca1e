/*
 * Turns a parsed RequestTrackResponse into a Result. It gives a task list when data is present, a
 * parsed API failure when only error is present, and an unknown loading failure when neither is
 * present.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.Mapper

/**
 * Data mapper from [RequestTrackResponse] api response to list of [GenerateTrackTask]
 */
internal class RequestTracksMapper(
    private val apiExceptionParser: ApiExceptionParser,
) : Mapper<RequestTrackResponse, List<GenerateTrackTask>> {

    override fun map(params: RequestTrackResponse): Result<List<GenerateTrackTask>> {
        // Data is checked first, so a response that carries both data and error counts as a
        // success and its error is ignored.
        return when {
            params.data != null -> {
                // Each TrackTask becomes one GenerateTrackTask in the same order, with its status
                // code converted through GenerateStatus.getByCode.
                Result.Data(params.data.tasks.map { task ->
                    GenerateTrackTask(
                        id = task.taskId,
                        status = GenerateStatus.getByCode(task.statusCode),
                        url = task.url,
                    )
                })
            }

            params.error != null -> {
                Result.Failure(
                    apiExceptionParser.parse(ApiException(params.error.code, params.error.text))
                )
            }

            else -> Result.Failure(TrackLoadingException.Unknown())
        }
    }
}
