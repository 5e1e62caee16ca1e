package com.zendedex.spotlight.cleansource.data.repository

import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.ParentConsentClipBody
import com.zendedex.spotlight.cleansource.domain.dto.ConsentDetectionStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOConsentDetection
import com.zendedex.spotlight.users.Block
import com.zendedex.spotlight.users.BlockBody
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import javax.inject.Inject
import javax.inject.Singleton

// Implements the Repository interface with suspend calls to the SpotlightApi for user lookups,
// name checks, user profiles, blocks and parent consent records.
@Singleton
class RepositoryImpl @Inject constructor(
    private val apiService: SpotlightApi
) : Repository {
    override suspend fun getUserId(userName: String): Int? {
        return try {
            // Try exact lookup first
            val response = apiService.getUserId(userName) ?: return null
            val userId = response.data?.id
            if (userId != null) return userId
            // Fallback: search by name and return the first match's id
            val searchResp = apiService.searchUsers(userName, 0, 1)
            // first() throws NoSuchElementException on an empty list, which the catch maps to
            // null, so an empty search yields null too.
            val first = searchResp?.data?.first()
            first?.userId
        } catch (_: Exception) {
            null
        }
    }

    override suspend fun checkNameAvailable(name: String): Boolean? {
        return try {
            val response = apiService.checkNameAvailable(name)
            val flag = response?.data?.nameAvailable
            // A missing flag counts as taken (false); only a thrown exception gives null, so null
            // means the check itself failed.
            val isAvailable = flag ?: false

            return isAvailable
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun getUser(userId: Int): User? {
        return try {
            apiService.getUser(userId)?.data
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun updateUserProfile(userId: Int, body: UserBody): User? {
        return try {
            apiService.updateUserProfile(userId, body)?.data
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun blockUser(userId: Int, blockedUserId: Int): Block? {
        return try {
            val bodyPayload = BlockBody(
                blockedUserId
            )
            val response = apiService.blockUser(userId, bodyPayload)
            val data = response?.data
            data
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun postParentConsentClip(
        userId: Int,
        remoteUrlString: String
    ): Int? {
        return try {
            val body = ParentConsentClipBody(
                remoteUrlString
            )
            val response = apiService.postParentConsentClip(userId,  body)
            response?.data?.id
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun getParentConsentDetection(
        userId: Int,
        consentId: Int
    ): DTOConsentDetection? {
        return try {
            val response = apiService.getParentConsentDetection(userId, consentId)
            val data = response?.data

            // Without an id no detection is returned; a missing consentDetected reads as false and
            // a missing or empty status as failed.
            data?.id?.let { id ->
                DTOConsentDetection(
                    id,
                    data.consentDetected ?: false,
                    data.status?.takeIf { it.isNotEmpty() }?.let { 
                        // valueOf throws IllegalArgumentException for a status string that matches
                        // no constant; the catch below turns that into a null result rather than
                        // failed.
                        ConsentDetectionStatus.valueOf(it) 
                    } ?: ConsentDetectionStatus.failed
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun getUserReportStatus(
        userId: Int,
        actionByUserId: Int
    ): Boolean {
        // Any failure reads as not reported, so callers cannot tell an error from a false answer.
        return try {
            // Arguments go to the API in reverse order: actionByUserId first, then userId.
            val response = apiService.getUserReportStatus(actionByUserId, userId)
            val data = response?.data
            data?.blockedUser ?: false
        } catch (e: Exception) {
            false
        }
    }

    override suspend fun getUserBlockStatus(
        userId: Int,
        actionByUserId: Int
    ): Boolean {
        return try {
            // Same reversed order as the report lookup: actionByUserId, then userId.
            val response = apiService.getBlockUserStatus(actionByUserId, userId)
            val data = response?.data
            // Blocked when the returned list is not empty
            data?.let { it.isNotEmpty() } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
