package com.zendedex.spotlight.cleansource.data.repository

import android.content.Context
import android.util.Log
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.response.CommentOffsetResponse
import com.zendedex.spotlight.api.response.ParentCommentIdResponse
import com.zendedex.spotlight.api.response.ResponseErrorType
import com.zendedex.spotlight.api.response.SpotlightApiResponse
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.CodableContentModerationError
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.CodableGeoData
import com.zendedex.spotlight.cleansource.domain.dto.CodablePostingLimit
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.dto.DTOGeoData
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostingLimit
import com.zendedex.spotlight.cleansource.domain.dto.PostThreadedCommentRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.ViewEventResponse
import com.zendedex.spotlight.comment.Comment
import com.zendedex.spotlight.service.AmplifyAWSCredentialsProvider
import javax.inject.Singleton

/**
 * Holds no mutable state of its own; every call goes straight to apiService, except postViewEvent,
 * which creates a new KinesisRecorder on every call.
 */
@Singleton
class RepositoryImpl(private val apiService: SpotlightApi) : Repository {

    override suspend fun getThreadedComments(postId: Int, commentId: Int, offset: Int, limit: Int): SpotlightApiResponse<List<Comment>> {
        // Any exception, including a network failure, becomes an empty SpotlightApiResponse
        // instead of propagating; the same rule holds for the other read methods.
        return try {
            apiService.getThreadedComments(postId, commentId, offset, limit)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun postThreadedComment(userId: Int, postId: Int, parentCommentId: Int, commentText: String): Comment {
        val requestBody = PostThreadedCommentRequestBody(commentText, userId)
        // Unlike the read methods, network exceptions here are not caught and reach the caller.
        val response = apiService.postThreadedComment(postId, parentCommentId, requestBody)
        // A missing data payload is treated as failure; an errorType equal to MODERATION.rawValue
        // becomes a moderation error carrying additionalData, anything else (including a null
        // errorType) an unknown APIException.
        return response.data as Comment? ?: if ((response.errorType ?: "") == ResponseErrorType.MODERATION.rawValue) {
            throw CodableContentModerationError(response.additionalData)
        } else {
            throw APIException(DataError.unknown)
        }
    }

    override suspend fun getCommentOffset(postId: Int, commentId: Int): SpotlightApiResponse<CommentOffsetResponse> {
        return try {
            apiService.getCommentOffset(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getComments(postId: Int, offset: Int, limit: Int): SpotlightApiResponse<List<Comment>> {
        return try {
            apiService.getComments(postId, offset, limit)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getParentCommentIdById(postId: Int, commentId: Int): SpotlightApiResponse<ParentCommentIdResponse> {
        return try {
            apiService.getParentCommentIdById(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    override suspend fun getCommentById(postId: Int, commentId: Int): SpotlightApiResponse<Comment> {
        return try {
            apiService.getCommentById(postId, commentId)
        } catch (_: Exception) {
            SpotlightApiResponse()
        }
    }

    // Records the view event to Kinesis; the returned response is always empty.
    override suspend fun postViewEvent(
        eventType: CodableViewEvent.EventType,
        feedId: Int,
        data: CodableViewEvent.DataClass
    ): ViewEventResponse {
        // Stays null when building the KinesisRecorder or the directory lookup throws, so nothing
        // is logged or saved in that case.
        var jsonString: String?
        val viewEvent = CodableViewEvent.build(
            event = eventType.rawValue,
            common = CodableViewEvent.Common(
                platform = "android",
                appVersion = "6.0.3"
            ),
            payload = CodableViewEvent.Payload(
                meta = CodableViewEvent.Meta(postId = feedId),
                data = data
            )
        )

        try {
            // The directory and the stream both use the events_data_stream_name string; if
            // SpotlightApp.context is null, both values are null too.
            val dir = SpotlightApp.context?.getDir(
                SpotlightApp.context?.resources?.getString(R.string.events_data_stream_name),
                Context.MODE_PRIVATE
            )

            val kinesisRecorder = KinesisRecorder(
                dir,
                Regions.US_EAST_1,
                AmplifyAWSCredentialsProvider()
            )

            jsonString = Gson().toJson(viewEvent)
            jsonString?.let {
                Log.i(
                    "Kinesis",
                    "save record data: $it"
                )

                // Records are saved to local storage under dir first, and submitAllRecords then
                // sends everything queued there, including records left over from earlier calls.
                kinesisRecorder.saveRecord(
                    it.toByteArray(),
                    SpotlightApp.context?.resources?.getString(R.string.events_data_stream_name)
                )
                kinesisRecorder.submitAllRecords()
            }

        } catch (e: Exception) {
            // Any failure while saving or submitting is only logged, so the caller cannot tell a
            // recorded event from a dropped one.
            Log.e("Kinesis", "error to put record: ${e.localizedMessage}")
        }

        // The empty response is returned whether or not the record was saved.
        return ViewEventResponse("")
    }

    override suspend fun getPostingStatus(userId: Int): SpotlightApiResponse<DTOPostingLimit> {
        try {
            val response = apiService.getPostingStatus(userId)

            // A response without data still yields a DTOPostingLimit, with zero remaining posts
            // and an empty message, so callers cannot tell missing data from an exhausted limit.
            return SpotlightApiResponse<DTOPostingLimit>().apply {
                this.data = DTOPostingLimit(
                    (response.data as CodablePostingLimit?)?.dailyRemaining ?: 0,
                    (response.data as CodablePostingLimit?)?.hourlyRemaining ?: 0,
                    (response.data as CodablePostingLimit?)?.message ?: ""
                )
            }
        } catch (e: Exception) {
            // On an exception the response has no data at all, unlike the zero-filled result
            // above.
            return SpotlightApiResponse()
        }
    }

    override suspend fun getGeoData(userId: Int): SpotlightApiResponse<DTOGeoData> {
        try {
            val response = apiService.getGeoData(userId)

            return SpotlightApiResponse<DTOGeoData>().apply {
                // Missing geo fields become empty strings and an empty ll list rather than null.
                this.data = DTOGeoData(
                    (response?.data as CodableGeoData?)?.ip ?: "",
                    (response?.data as CodableGeoData?)?.country ?: "",
                    (response?.data as CodableGeoData?)?.timezone ?: "",
                    (response?.data as CodableGeoData?)?.city ?: "",
                    (response?.data as CodableGeoData?)?.ll ?: emptyList()
                )
            }
        } catch (e: Exception) {
            return SpotlightApiResponse()
        }
    }
}
