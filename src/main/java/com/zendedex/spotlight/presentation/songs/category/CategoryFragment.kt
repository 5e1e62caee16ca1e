/*
 * Shows song playlists and a trending song list, and turns the user's choices into navigation,
 * audio previews and camera launches. onCreateViews asks the view model for data, then setup wires
 * adapters, LiveData observers, an RxBus subscription and EventBus registration. Clicks push
 * TrackListFragment, TrackDetailFragment or PostReviewFragment. The AudioPlayer is initialized on
 * start and released on stop. A gallery video result arrives as an EventBus ActivityResult, is
 * checked for duration, copied into the current video's draft path and opened for review.
 */
package com.zendedex.spotlight.presentation.songs.category

import com.zendedex.spotlight.utils.BaseFragment
import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.facebook.FacebookSdk
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.bus.ActivityResult
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.PostCreationManager
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.camera.SpotlightVideo
import com.zendedex.spotlight.camera.audioplayer.AudioPlayer
import com.zendedex.spotlight.databinding.FragmentCategoriesBinding
import com.zendedex.spotlight.presentation.adapter.ItemPlayListAdapter
import com.zendedex.spotlight.presentation.adapter.ItemSearchAdapter
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.presentation.songs.TrackDetailFragment
import com.zendedex.spotlight.presentation.songs.search.ProgressDialogFragment
import com.zendedex.spotlight.presentation.songs.search.TrackListFragment
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.utils.createDraftFile
import com.zendedex.spotlight.view.TransparentBottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open, with onItemSelected also open, so a subclass can change what choosing a song does while
 * keeping the rest of the screen.
 */
@AndroidEntryPoint
open class CategoryFragment : Hilt_CategoryFragment(){

    /**
     * Fragment-scoped view model; it also holds the two adapters, which setup assigns before the
     * observers call submitList on them.
     */
    val viewModel by viewModels<CategoriesViewModel>()

    /**
     * Set only in onResume, so a back event that arrives before the first resume is ignored by the
     * null check in the bus handler.
     */
    private var mActivity: Activity? = null

    private var mSubscription: Disposable? = null

    /**
     * Assigned in setup from PostCreationManager; onMessageSecond reads it for the draft path and
     * hands it to the review fragment.
     */
    private lateinit var mCurrentVideo: SpotlightVideo

    private lateinit var mPostCreationManager: PostCreationManager

    lateinit var mProgressViewFragment: DialogFragment

    lateinit var mAudioPlayer: AudioPlayer

    override fun getLayoutRes() = R.layout.fragment_categories

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One player per fragment instance; onStart and onStop initialize and release it, so the
        // same object is reused each time the fragment becomes visible.
        mAudioPlayer = AudioPlayer()
    }

    /**
     * Data requests start before setup attaches observers; LiveData hands an observer its current
     * value when it starts observing, so results that arrive early are still shown.
     */
    override fun onCreateViews() {
        getData()
        setup()
        clickView()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        mActivity = activity
    }


    override fun onStart() {
        super.onStart()
        mAudioPlayer.initialize()
    }

    override fun onStop() {
        super.onStop()
        mAudioPlayer.release()
    }

    /**
     * Cleanup happens here rather than when the view is destroyed, so the bus subscription and
     * EventBus registration live as long as the fragment.
     */
    override fun onDestroy() {
        mSubscription?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reacts only to EVENT_POST_REVIEW_FRAGMENT_BACK: it presses back on the activity, then, if
     * the activity is a MainActivity, switches to tab 4. Other event ids are ignored.
     */
    private fun subscribeToBusEvents(): Disposable {
        return RxBus.getInstance().events.subscribe {
            if (it.eventId == EventIds.EVENT_POST_REVIEW_FRAGMENT_BACK) {
                if (mActivity != null) {
                    mActivity?.onBackPressed()
                    (mActivity as? MainActivity)?.switchToOtherTab(4)
                }
            }
        }
    }


    private fun clickView() {
        baseBinding.searchBarLayout.setOnClickListener {
            addFragmentToStack(TrackListFragment.newInstance(1))
        }
        // Dialog options map to getTrending first arguments 1, 7, 30 and 365 for today, week,
        // month and all time; the second argument is 20 in every case.
        baseBinding.btnFilter.setOnClickListener {
            openTopUserMoreOptionsDialog({
                viewModel.getTrending(0+1,20)
            }, {viewModel.getTrending(7,20)}
                ,{ viewModel.getTrending(30,20)},
                { viewModel.getTrending(365,20)})
        }
    }

    private fun setup() {
        // The disposable is kept so onDestroy can dispose it; setup runs on every view creation,
        // and each run disposes the previous one before overwriting the field.
        mSubscription?.dispose()
        mSubscription = subscribeToBusEvents()
        baseBinding.viewmodel = viewModel
        mPostCreationManager = PostCreationManager.getInstance(requireActivity())
        // Register to EventBus events
        if (!EventBus.getDefault().isRegistered(this@CategoryFragment)) {
            EventBus.getDefault().register(this@CategoryFragment)
        }
        mCurrentVideo = mPostCreationManager.spotlightVideo
        // Tapping a playlist opens the track list filtered by that item's id.
        viewModel.itemPlayListAdapter = ItemPlayListAdapter {
            addFragmentToStack(
                    TrackListFragment
                            .newInstanceByCategory(
                                    1,
                                    it.id
                            )
            )
        }
        // Three callbacks: a tap opens the song's detail screen, the play toggle pauses when
        // isSelected is true and otherwise streams the preview URL under the track identifier, and
        // choosing goes through onItemSelected so a subclass override applies.
        viewModel.itemSearchAdapter = ItemSearchAdapter({
            addFragmentToStack(
                    TrackDetailFragment
                            .newInstance(
                                    1,
                                    it
                            )
            )
        }, { song, isSelected ->
            if (isSelected)
                mAudioPlayer.pause()
            else
                mAudioPlayer.playStream(song.previewUrl, song.trackIdentifier)
        }, this::onItemSelected)
        // Null values are skipped, so the adapter keeps showing its previous list.
        viewModel.playListData.observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.itemPlayListAdapter.submitList(it)
            }
        }
        viewModel.trendingData.observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.itemSearchAdapter.submitList(it)
            }
        }
    }

    /**
     * Posts a NORMAL_CAMERA event carrying the song, with null as the second launch argument.
     */
    open fun onItemSelected(song: Song) {
        RxBus.getInstance()
                .post(
                        BusEvent(
                                FenriroEventKeys.NORMAL_CAMERA,
                                FenriroCameraLaunchEvent(
                                        song,
                                        null
                                )
                        )
                )
    }



    private fun getData() {
      viewModel.getPlayList()
        // The first trending request uses 7, the same value as the dialog's "this week" option.
        viewModel.getTrending(7,20)
    }


    /**
     * Each option runs its action and then cancels the dialog; the cancel row cancels only when
     * the dialog is still showing.
     */
    private fun openTopUserMoreOptionsDialog(
            todayAction: () -> Unit,
            weekAction: () -> Unit,
            monthAction: () -> Unit,
            allTimeAction: () -> Unit
    ) {
        val dialogLayout =
                LayoutInflater.from(requireContext()).inflate(R.layout.top_view_options, null)
        val dialog = TransparentBottomSheetDialog(requireContext())
        dialog.setContentView(dialogLayout)

        val tvToday: TextView = dialogLayout.findViewById(R.id.today)
        val tvWeek: TextView = dialogLayout.findViewById(R.id.this_week)
        val tvMonth: TextView = dialogLayout.findViewById(R.id.this_month)
        val tvAllTime: TextView = dialogLayout.findViewById(R.id.all_time)

        tvToday.setOnClickListener {
            todayAction()
            dialog.cancel()
        }
        tvWeek.setOnClickListener {
            weekAction()
            dialog.cancel()
        }
        tvMonth.setOnClickListener {
            monthAction()
            dialog.cancel()
        }

        tvAllTime.setOnClickListener {
            allTimeAction()
            dialog.cancel()
        }

        val tvCancel: TextView = dialogLayout.findViewById(R.id.cancel)

        tvCancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
        }
        dialog.show()
    }



    private fun showProgressDialogFragment() {
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        // show(transaction, tag) commits this transaction, so the back stack entry lets a back
        // press remove the dialog.
        transaction.addToBackStack(null)
        // Create and show the dialog
        mProgressViewFragment = ProgressDialogFragment.newInstance(
                1,
                R.string.preparing_track_text
        )
        mProgressViewFragment.show(transaction, "dialog")
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, which the dialog and fragment
     * transactions in the handler need. Only REQUEST_TAKE_GALLERY_VIDEO is handled; other events
     * do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSecond(event: ActivityResult) {
        when (event.event) {

            /*
             * Handles a video picked from the user's gallery: shows an error message if the
             * video is longer than 60 seconds, otherwise copies it into the draft file and
             * opens the post review screen.
             */
            Utils.REQUEST_TAKE_GALLERY_VIDEO -> {
                val videoUri = event.data.data
                if (videoUri != null) {
                    // MediaPlayer.create returns null when the URI cannot be prepared, so a picked
                    // file that is not playable stops here, before the duration check.
                    val mPlayer = MediaPlayer.create(requireContext(), videoUri) ?: return
                    // Integer division truncates, so 60999 ms becomes 60 and passes, while 61000
                    // ms becomes 61 and is rejected.
                    val videoDurationInSeconds: Long = (mPlayer.duration / 1000).toLong()
                    // The player is only needed for its duration, so it is released at once.
                    mPlayer.reset()
                    mPlayer.release()
                    if (videoDurationInSeconds > 60) {
                        Utils.showDialogDescriptionExt(
                                "Video must be less than 60 seconds. Please trim your video and try again.",
                                requireActivity()
                        )
                        return
                    }
                    // The picked video is copied to the current video's file path, which is the
                    // path the review screen then works with.
                    createDraftFile(
                            FacebookSdk.getApplicationContext(),
                            event.data.data,
                            mCurrentVideo.getVideoFilePath(FacebookSdk.getApplicationContext())
                    )
                    val videoReviewFragment = PostReviewFragment
                            .newInstance(1)
                    // The review fragment gets the same SpotlightVideo instance whose path was
                    // just filled.
                    videoReviewFragment.setVideoAndSong(mCurrentVideo);
                    addFragmentToStack(videoReviewFragment)
                }
            }
        }
    }
}
