package com.zendedex.spotlight.cleansource.data.repository

import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupRankingDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupUserRankingDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupsDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupsSearchDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMemberPermission
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupRequestApplicationStatus
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * The single instance is shared, so it holds no state beyond the API client. Each Pager built
 * below is independent and created fresh on every call.
 */
@Singleton
class RepositoryImpl(private val apiService: SpotlightApi) : Repository {

    override fun getGroupsPagingData(pageSize: Int, publicGroup: Boolean, privateGroup: Boolean, school: Boolean): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupsDataSource(this, publicGroup, privateGroup, school)}
        ).flow

    override fun getGroupsRankingPagingData(pageSize: Int, challengeId: Int): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupRankingDataSource(this, challengeId)}
        ).flow

    override fun searchGroupsPagingData(
        pageSize: Int,
        filter: String,
        publicGroup: Boolean,
        privateGroup: Boolean,
        school: Boolean
    ): Flow<PagingData<Any>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupsSearchDataSource(this, filter, publicGroup, privateGroup, school) }
        ).flow

    /**
     * Every failure here, including a thrown network or parse error, becomes a null result, so
     * callers cannot tell a failed request from an empty response. Only the exception's string
     * form is logged.
     */
    override suspend fun postCreateGroup(name: String, groupUrl: String, groupType: Int): DTOGroup? = try {
        val apiResponse = apiService.postCreateGroup(
            CreateGroupBody(name, groupUrl, groupType)
        )
        apiResponse?.data?.asGroupDTO()
    } catch (e: Exception) {
        Log.e("RepositoryImpl", "postCreateGroup(name: $name, groupUrl: $groupUrl, groupType: $groupType) error: $e")
        null
    }

    override suspend fun getGroupLeaderBoard(
        challengeId: Int,
        offset: Int,
        limit: Int
    ): List<DTOGroup> = try {
        val apiResponse = apiService.getGroupLeaderBoard(challengeId, offset, limit)
        val datas = apiResponse?.data ?: emptyList()
        val group = mutableListOf<DTOGroup>()
        // Items whose conversion yields null are dropped silently, so the list can be shorter than
        // limit even when the server returned a full page. A short page does not by itself mean
        // the end of the data.
        datas.forEach { codable ->
            codable.asGroupDTO()?.let { group.add(it) }
        }
        group
    } catch (e: Exception) {
        // Failures in the list calls are logged at info level and turn into an empty list. A
        // paging source reading this result sees the same thing as a real end of data.
        Log.i("RepositoryImpl", "getGroupLeaderBoard error: $e")
        emptyList()
    }

    override suspend fun getGroupUserRankings(
        groupId: Int,
        offset: Int,
        limit: Int
    ): List<DTOGroupMember> = try {
        val apiResponse = apiService.getGroupUserRankings(groupId, offset, limit)
        val datas = apiResponse?.data ?: emptyList()
        val users = mutableListOf<DTOGroupMember>()
        datas.forEach { codable ->
            codable.asDTOUser()?.let { users.add(it) }
        }
        users
    } catch (e: Exception) {
        Log.i("RepositoryImpl", "getGroupUserRankings error: $e")
        emptyList()
    }

    override fun getGroupUserRankingsPagingData(
        pageSize: Int,
        groupId: Int
    ): Flow<PagingData<DTOGroupMember>> =
        Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = false, initialLoadSize = pageSize),
            pagingSourceFactory = { GroupUserRankingDataSource(this, groupId)}
        ).flow

    override suspend fun getGroupBadges(groupId: Int): List<DTOGroupBadge> = try {
        val apiResponse = apiService.getGroupBadges(groupId)
        val datas = apiResponse?.data ?: emptyList()
        val badges = mutableListOf<DTOGroupBadge>()
        datas.forEach { codable ->
            codable.asDTOGroupBadges()?.let { badges.add(it) }
        }
        badges
    } catch (e: Exception) {
        Log.i("RepositoryImpl", "getGroupBadges error: $e")
        emptyList()
    }

    /**
     * Unlike the calls that log, a failure here returns null without logging, so it cannot be told
     * apart from a missing member or an empty response.
     */
    override suspend fun getGroupMember(userId: Int, groupId: Int): DTOGroupMember? = try {
        val apiResponse = apiService.getGroupMember(userId, groupId)
        apiResponse?.data?.asDTOUser()
    } catch (e: Exception) {
        null
    }

    override suspend fun getGroupApplicationStatus(userId: Int, groupId: Int): DTOGroupRequestApplicationStatus? = try {
        val apiResponse = apiService.getGroupApplicationStatus(userId, groupId)
        apiResponse?.data?.asDTO()
    } catch (e: Exception) {
        null
    }

    override suspend fun getGroupMemberPermissions(userId: Int, groupId: Int): DTOGroupMemberPermission? = try {
        val apiResponse = apiService.getGroupMemberPermission(userId, groupId)
        apiResponse?.data?.asDTO()
    } catch (e: Exception) {
        null
    }

    override suspend fun getDanceGroup(groupId: Int): DTOGroup? = try {
        val apiResponse = apiService.getDanceGroup(groupId)
        apiResponse?.data?.asGroupDTO()
    } catch (e: Exception) {
        Log.e("RepositoryImpl", "getDanceGroup(groupId:$groupId) error: $e")
        null
    }
}
