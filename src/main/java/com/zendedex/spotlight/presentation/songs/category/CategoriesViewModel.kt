/*
 * Loads category and trending-song lists from the repository on IO coroutines and publishes them
 * through LiveData with postValue, because the work runs off the main thread. getTrending sets a
 * heading from the day range before its request starts, then rewrites each song's display name
 * before posting the list. The adapter fields are lateinit and must be assigned before they are
 * read.
 */
package com.zendedex.spotlight.presentation.songs.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.presentation.adapter.ItemPlayListAdapter
import com.zendedex.spotlight.presentation.adapter.ItemSearchAdapter
import com.zendedex.spotlight.presentation.songs.Song
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CategoriesViewModel @Inject constructor(
    private val repo: Repository
) : ViewModel() {

    /**
     * Stays null until the first response with data; a response whose data is null leaves the
     * previous value in place.
     */
    val playListData = MutableLiveData<List<Category>?>(null)
    val trendingData = MutableLiveData<List<Song>?>(null)
    var txtTitleTopTrending = MutableLiveData("Trending This Week")

    lateinit var itemPlayListAdapter: ItemPlayListAdapter
    lateinit var itemSearchAdapter: ItemSearchAdapter

    fun getPlayList() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repo.getCategories()
            response.data?.let { listOfCategory ->
                playListData.postValue(listOfCategory)
            }
        }
    }

    fun getTrending(dayRange: Int, limit: Int) {
        // Only 1, 7, 30 and 365 map to a heading; any other range, such as 14, posts an empty
        // title.
        txtTitleTopTrending.postValue(
            when(dayRange) {
                1 -> "Trending Today"
                7 -> "Trending This Week"
                30 -> "Trending This Month"
                365 -> "Trending Year"
                else -> ""
            }
        )
        viewModelScope.launch(Dispatchers.IO) {
            val response = repo.getTrending(dayRange, limit)
            response.data?.let { listOfSong ->
                trendingData.postValue(
                    listOfSong.map { track ->
                        track.apply {
                            // apply changes each Song in place, so the posted list holds the same
                            // objects with rewritten names.
                            trackName = getDisplayTrackName(track)
                        }
                    }
                )
            }
        }
    }

    /**
     * Check song name
     * If is original sound has name contain "_", we show name as "Original Sound"
     *
     */
    private fun getDisplayTrackName(track: Song) =
        if (track.originalSound == true) {
            // A null name becomes empty, so an original sound named "my_clip" shows as "Original
            // Sound" while a null name shows as "".
            if (track.trackName.orEmpty().contains('_')) {
                "Original Sound"
            } else {
                track.trackName.orEmpty()
            }
        } else {
            track.trackName.orEmpty()
        }
}
