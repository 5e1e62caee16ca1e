/*
 * Turns a decoded status reply into a Result. Task data becomes a list of GenerateTrackTask, an
 * API error is wrapped and passed through ApiExceptionParser, and a reply with neither yields an
 * unknown loading failure.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.Mapper

internal class TrackStatusResultMapper(
    private val apiExceptionParser: ApiExceptionParser
) : Mapper<TrackStatusResponse, List<GenerateTrackTask>> {

    override fun map(params: TrackStatusResponse): Result<List<GenerateTrackTask>> = when {
        // data is checked first, so a reply carrying both data and error counts as success. Tasks
        // keep their order, and statusName is dropped.
        params.data != null -> Result.Data(
            params.data.tasks.map { track ->
                GenerateTrackTask(
                    id = track.taskId,
                    status = GenerateStatus.getByCode(track.statusCode),
                    url = track.url
                )
            }
        )

        params.error != null -> Result.Failure(
            apiExceptionParser.parse(
                ApiException(
                    code = params.error.code,
                    text = params.error.text
                )
            )
        )

        else -> Result.Failure(TrackLoadingException.Unknown())
    }
}
