package com.zendedex.spotlight.cleansource.data.repository

import android.provider.Settings
import android.util.Log
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.PutEditGroupBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.UpdateMemberRoleBody
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification
import com.zendedex.spotlight.cleansource.domain.dto.IDResponse
import com.zendedex.spotlight.presentation.groups.group_applications.PutApplicationStatusBody
import javax.inject.Singleton

/**
 * Every method here catches all exceptions, logs them and returns null, an empty list or false
 * instead, so callers cannot tell a failed request from a response with no data.
 */
@Singleton
class RepositoryImpl(
    private val apiService: SpotlightApi
) : Repository {

    /**
     * Returns null when the call throws and also when the response or its data is null.
     */
    override suspend fun joinGroup(groupId: String): IDResponse? = try {
        val response = apiService.postJoinGroup(groupId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error joining group: ${e.message}", e)
        null
    }

    override suspend fun leaveGroup(groupId: String, userId: Int): IDResponse? = try {
        val response = apiService.deleteUserFromGroup(groupId, userId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error leaving group: ${e.message}", e)
        null
    }

    override suspend fun requestJoinGroup(groupId: String): IDResponse? = try {
        val response = apiService.postRequestJoinGroup(groupId)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error requesting to join group: ${e.message}", e)
        null
    }

    override suspend fun updateMemberRole(
        groupId: String,
        userId: Int,
        memberType: Int
    ): IDResponse? = try {
        // Only the member type goes in the body; the group and the user are passed as path
        // parameters.
        val body = UpdateMemberRoleBody(memberType)
        val response = apiService.putUpdateMemberRole(groupId, userId, body)
        response?.data?.let { it }

    } catch (e: Exception) {
        Log.e(tag, "Error updating member role: ${e.message}", e)
        null
    }

    override suspend fun getApplicationNotifications(
        adminUserId: Int,
        groupId: Int
    ): List<DTOGroupApplicationNotification> = try {
        // The server returns notifications for every group this admin manages; only those for
        // groupId are kept, and entries whose asDTO() gives null are dropped.
        val response = apiService.getApplicationNotifications(adminUserId)
        response?.data
            ?.filter { it.groupId == groupId }
            ?.mapNotNull { it.asDTO() }
            ?: emptyList()

    } catch (e: Exception) {
        // Failures return an empty list rather than null, the same result as having no
        // notifications for the group.
        Log.e(tag, "Error fetching application notifications: ${e.message}", e)
        emptyList()
    }

    override suspend fun putGroupApplicationStatus(
        userId: Int,
        groupId: Int,
        status: Int
    ): DTOGroupApplicationNotification? {
        return try {
            val response = apiService.putGroupApplicationStatus(
                adminUserId = groupId,
                pk = userId,
                body = PutApplicationStatusBody(status)
            )

            response?.data?.asDTO()
        } catch (e: Exception) {
            Log.e(tag, "putGroupApplicationStatus(userId: $userId, groupId: $groupId, status: $status) error: $e")
            null
        }
    }

    override suspend fun putEditGroupInfo(
        groupId: Int, name: String?, groupLogoUrl: String?, groupType: Int
    ): DTOGroup? {
        return try {
            val response = apiService.putEditGroupInfo(
                groupId = groupId,
                body = PutEditGroupBody(
                    name = name,
                    groupLogoUrl = groupLogoUrl,
                    groupType = groupType
                )
            )

            // The edit response is converted with asGroupDTO(), so the caller gets the updated
            // group or null.
            response?.data?.asGroupDTO()
        } catch (e: Exception) {
            Log.e(tag, "putEditGroupInfo(groupId: $groupId, name: $name, groupLogoUrl: $groupLogoUrl, groupType: $groupType) error: $e")
            null
        }
    }

    override suspend fun raiseUserCommunityPoint(raisePointUserId: Int, challengeId: Int): Boolean {
        return try {
            // Throwing inside the try makes a missing application context return false instead of
            // crashing the caller.
            val context = SpotlightApp.context
            if (context == null) {
                throw Exception("Context is null")
            }

            // ANDROID_ID is sent as the device identifier with the point request.
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

            // Device info sent along with the point request
            val userAgent = hashMapOf(
                "platform" to "android",
                "deviceUuid" to deviceId
            )

            val response = apiService.raiseUserCommunityPoint(
                pk = raisePointUserId,
                challengeId = challengeId,
                userAgent = userAgent
            )

            Log.d(tag, "raiseUserCommunityPoint: Success - ${response?.data}")
            // Success means the response carried non-null data; a null response or null data
            // counts as failure.
            response?.data != null
        } catch (e: Exception) {
            Log.e(tag, "raiseUserCommunityPoint error: $e")
            false
        }
    }

    /**
     * One tag is shared by all log lines from this repository.
     */
    companion object {
        const val tag = "RepositoryImpl"
    }

}
