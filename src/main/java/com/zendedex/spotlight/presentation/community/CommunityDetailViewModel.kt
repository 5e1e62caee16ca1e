package com.zendedex.spotlight.presentation.community

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.presentation.adapter.ItemUserGrowthAdapter
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The community challenge's screen: the challenge (bound by the layout) and its ranking of inviters. */
class CommunityDetailViewModel @Inject constructor(
    private val repo: Repository
) : BaseViewModelWithCoroutineScopeOwner() {

    companion object {
        private const val RANKING_LIMIT = 50
    }

    val dataCommunity = MutableLiveData<CommunityChallenge>()
    lateinit var itemAdapter: ItemUserGrowthAdapter

    /** Null while loading or when the rankings could not be fetched. */
    val rankings = MutableLiveData<List<CommunityRankings>?>()

    fun loadRankings(challenge: CommunityChallenge) {
        dataCommunity.value = challenge
        viewModelScope.launch {
            rankings.value = repo.getCommunityRanking(challenge.id, 0, RANKING_LIMIT).data
        }
    }

    /** The user's groups and schools (none when they could not be fetched). */
    fun loadUserGroups(done: (List<DTOGroup>) -> Unit) {
        viewModelScope.launch { done(repo.getUserGroups()) }
    }
}
