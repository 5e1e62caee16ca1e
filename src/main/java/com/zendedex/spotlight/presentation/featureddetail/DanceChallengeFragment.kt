/*
 * Shows one dance challenge: it reads the challenge from the fragment arguments, builds a
 * three-column grid of posts plus a rankings adapter, and lets the user join by launching the
 * camera through RxBus. onCreateViews runs getData before bindViewModel and bindView, so the
 * challenge is already set when the adapters, titles and join checks read it. The post list is
 * rebuilt each time sectionData emits. Settling at the bottom of the list asks the view model for
 * the next page, and isLoadMoreLoading blocks repeat requests until the next emission. A gallery
 * video that comes back through onActivityResult is checked for length, written to a draft file
 * and opened in a review screen tagged with the challenge hashtag.
 */
package com.zendedex.spotlight.presentation.featureddetail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.PostCreationManager
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.camera.SpotlightVideo
import com.zendedex.spotlight.databinding.FragmentDanceChallengeBinding
import com.zendedex.spotlight.databinding.SheetUserHasGroupBinding
import com.zendedex.spotlight.notifications.GridLayoutManagerWrapper
import com.zendedex.spotlight.presentation.adapter.ItemGroupDetailRankingsAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTopPostAdapter
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListFragment
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.utils.createDraftFile
import com.zendedex.spotlight.utils.extensions.observe
import com.zendedex.spotlight.videofeeds.MultiplePostFragment
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.videofeeds.SinglePostFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class DanceChallengeFragment : Hilt_DanceChallengeFragment<FragmentDanceChallengeBinding>() {
    /**
     * Scoped to this fragment; it holds the challenge, both adapters and the paging flags that the
     * listeners below read.
     */
    val viewModel: DanceChallengeViewModel by viewModels()
    /**
     * Assigned only in getData, and only while an activity is attached; onActivityResult reads it,
     * so reaching that code before assignment throws.
     */
    lateinit var mCurrentVideo: SpotlightVideo
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set true when the scroll listener requests a page and reset to false on every sectionData
     * emission, so each wait for data triggers at most one request.
     */
    private var isLoadMoreLoading = false

    override fun getLayoutRes(): Int = R.layout.fragment_dance_challenge

    /**
     * Order matters: getData sets viewModel.challenge, which bindViewModel and bindView then read
     * to pick adapters, titles and dialogs.
     */
    override fun onCreateViews() {
        firebaseAnalytics = Firebase.analytics
        getData()
        bindViewModel()
        bindView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated()
    }

    private fun bindView() {
        baseBinding.apply {
            viewmodel = this@DanceChallengeFragment.viewModel // Assign viewModel to the binding object
            // Type 1 gives the group title and 2 the school title; any other value, including a
            // null challenge, falls back to the featured title.
            textView3.text = when (viewModel.challenge?.getChallengeType()) {
                1 -> getString(R.string.group_challenge_title_text)
                2 -> getString(R.string.school_challenge_title_text)
                else -> getString(R.string.featured_dance_challenges)
            }
            postRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // All five conditions must hold: no local request pending, the view model not
                    // already loading, a non-empty list, no room to scroll further down (direction
                    // 1), and scrolling just settled. A fling that ends at the bottom therefore
                    // fires one request, and the spinner stays visible until sectionData emits.
                    if (!isLoadMoreLoading && !viewModel.isLoadingPosts && !viewModel.isEmptyPosts() && !recyclerView.canScrollVertically(
                            1
                        ) && newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        baseBinding.progressBar.visibility = View.VISIBLE
                        viewModel.getMoreDataPost()
                        isLoadMoreLoading = true
                    }
                }
            })
            btnBack.setOnClickListener { goBack() }
            btnJoinChallenge.setOnClickListener {
                context?.apply {
                    // Unregistered users are sent to social login, and the rest of the join flow
                    // is skipped.
                    if (UserManager.getInstance(requireActivity()).getUser()
                            .isUnregisterUser()
                    ) {
                        IntentSenderUtils.startSocialLoginActivity(
                            requireActivity(),
                            MainActivity::class.java.toString()
                        )
                        return@setOnClickListener
                    }
                    // When the consent prompt is shown, the join stops here.
                    if (UserManager.getInstance(context).showParentConsentIfNeeded()) {
                        return@setOnClickListener
                    }
                    // Group and school challenges require membership; a hasGroup value of null
                    // counts the same as false and opens the join-a-group sheet.
                    if ((viewModel.challenge?.isGroupChallenge() == true || viewModel.challenge
                            ?.isSchoolChallenge() == true) && viewModel.hasGroup.value != true
                    ) {
                        showBottomSheetDialog()
                        return@setOnClickListener
                    }

                    // This only chooses the branch below; the song handed to the camera comes from
                    // trackData.
                    val selectedItem = viewModel.challenge?.getTrack()

                    val params = ParametersBuilder().apply {
                        param(
                            FirebaseAnalytics.Param.ITEM_ID,
                            "click_join_challenge"
                        )
                        param(FirebaseAnalytics.Param.ITEM_NAME, "Clicked Join Challenge")
                        param(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
                    }
                    // Logged as a SELECT_ITEM event before the camera starts, so it is recorded
                    // even when the branch below launches nothing.
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, params.bundle)

                    val mixpanelAPI = this@DanceChallengeFragment.mixpanelAPI
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("Content Type", "button")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Sent only when the base class provides a non-null Mixpanel client.
                    mixpanelAPI?.track("Clicked Join Challenge")

                    // With no track, the camera opens without a song. Otherwise it opens only once
                    // trackData holds a value; while that is null, the tap does nothing beyond the
                    // analytics above.
                    if (selectedItem == null) {
                        startRecordActivity(null)
                    } else {
                        viewModel.trackData.value?.let { trackData ->
                            startRecordActivity(trackData)
                        }
                    }
                }
            }
        }
    }

    private fun bindViewModel() {
        // Created first because the posts adapter below takes it as a constructor argument.
        this.viewModel.adapterRankings = ItemGroupDetailRankingsAdapter { groupRankings ->
            addFragmentToStack(
                GroupDetailFragment.newInstance(groupRankings.id.toString())
            )
        }

        // showBadge and challengeType are read once, here; with no challenge, challengeType is 0
        // and showBadge is false.
        this.viewModel.adapterPosts = (
            ItemTopPostAdapter(
                showBadge = this.viewModel.challenge?.isChallengeEnded() == true,
                challengeType = this.viewModel.challenge?.getChallengeType() ?: 0,
                adapterRankings = this.viewModel.adapterRankings,
                onPostTapped = { post ->
                    gotoPostScreen(
                        posts = (viewModel.adapterPosts.currentList),
                        selectedPost = post
                    )
                },
                onTutorialPostTapped = { post ->
                    val postId = post.id
                    addFragmentToStack(
                        if (postId != null) SinglePostFragment.newInstance(
                            1,
                            postId
                        ) else null
                    )
                },
                onCreatorTapped = { followUser ->
                    addFragmentToStack(
                        ProfileFragment.newInstance(
                            1,
                            followUser.userId
                        )
                    )
                },
                onPrizeTapped = {
                    showDialogDescriptionExt(this.viewModel.challenge?.descriptionExt ?: "")
                },
            )
        )

        // The span lookup built here asks this same adapter for view types, so the two must stay
        // paired.
        this.baseBinding.postRecyclerView.layoutManager =
            adsGridlayoutManager(adapter = this.viewModel.adapterPosts)
        this.baseBinding.postRecyclerView.itemAnimator = null
        // An adapter that is already attached is kept, not replaced.
        if (this.baseBinding.postRecyclerView.adapter == null) {
            this.baseBinding.postRecyclerView.adapter = (this.viewModel.adapterPosts)
        }


        // Each emission updates the join button, clears the paging flag and replaces the post
        // list. A null challenge ignores the emission entirely. A null remaining time leaves the
        // button as it is, and a time of zero or less hides it.
        this.viewModel.sectionData.observe(viewLifecycleOwner) { terms ->
            val challenge = this.viewModel.challenge ?: return@observe
            challenge.getChallengeRemainingTime()?.let { remainingTime ->
                this.baseBinding.btnJoinChallenge.visibility =
                    if (remainingTime > 0) View.VISIBLE else View.GONE
            }

            this.baseBinding.progressBar.visibility = View.GONE
            isLoadMoreLoading = false;
            // Sections are flattened in order, and a null postItems counts as empty; sections
            // holding 3 items and null give a list of 3.
            this.viewModel.adapterPosts.submitList(
                terms.flatMap { data ->
                    data.postItems ?: emptyList()
                },
            )
            // Makes every visible row rebind at once instead of waiting for the list diff.
            this.viewModel.adapterPosts.notifyDataSetChanged()
        }

        observe(this.viewModel.obsData){
            // The submit runs in a coroutine on the view lifecycle scope, so it is cancelled when
            // the view is destroyed; null values are ignored.
            viewLifecycleOwner.lifecycleScope.launch {
                it?.let {
                    this@DanceChallengeFragment.viewModel.adapterRankings.submitData(it)
                }
            }
        }

        // Initialize preferences and fetch data for schoolSafetyDialog
        if (viewModel.challenge?.isSchoolChallenge() == true) {
            // Only for school challenges: once the preferences are fetched, the popup open count
            // is incremented in the callback.
            viewModel.fetchSchoolSafetyDialogPrefs(requireContext()) {
                viewModel.incrementSchoolSafetyPopupOpenCount(requireContext())
            }
        }
        // The warning dialog is shown on every true emission, so each one opens a new dialog.
        observe(this.viewModel.shouldShowPopup) { shouldShow ->
            viewLifecycleOwner.lifecycleScope.launch {
            if (shouldShow == true) {
                showPopup()
            }
        }
        }
    }

    /**
     * Builds the school warning dialog from a custom layout, with OK dismissing it. The dialog is
     * returned even when the activity is finishing, in which case it was never shown.
     */
    fun showPopup(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme2)
        val dialogView =
            requireActivity().getLayoutInflater().inflate(R.layout.dialog_school_private_warning, null)

        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()

        // Dismiss the dialog when the "OK" button is clicked
        val okButton = dialogView.findViewById<android.widget.Button>(R.id.okButton)
        okButton?.setOnClickListener {
            alertDialog.dismiss()
        }

        // Show the dialog if the activity is not finishing
        if (!requireActivity().isFinishing) {
            alertDialog.show()
        }
        return alertDialog
    }

    private fun getData() {
        // Null when the "data" argument is missing; every later challenge check then falls to its
        // default branch.
        val data = arguments?.getParcelable<FeaturedTrack?>("data")
        viewModel.challenge = data

        activity?.let {
            mCurrentVideo = PostCreationManager.getInstance(activity)
                .spotlightVideo
        }

        // User groups are fetched only for group or school challenges, using the challenge type as
        // the argument.
        if (viewModel.challenge?.isSchoolChallenge() == true || viewModel.challenge
                ?.isGroupChallenge() == true
        ) {
            this.viewModel.challenge?.getChallengeType()?.let { type ->
                this.viewModel.getUserGroups(type)
            }
        }
    }

    /**
     * The title follows the same 1/2/other type rule as the screen title; the description is shown
     * as HTML in a WebView.
     */
    private fun showDialogDescriptionExt(descriptionExt: String): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme2)
        val dialogView =
            requireActivity().getLayoutInflater().inflate(R.layout.dialog_messege, null)
        val title = dialogView.findViewById<TextView>(R.id.title)

        when (this.viewModel.challenge?.getChallengeType()) {
            1 -> title.text = getString(
                R.string.group_challenge_details
            )

            2 -> title.text = getString(
                R.string.school_challenge_details
            )

            else ->
                title.text = getString(R.string.challenge_details)
        }


        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()

        val txtMessege = dialogView.findViewById<WebView>(R.id.txtMessege)

        // Empty base and history URLs are passed, and the body is wrapped so that headings,
        // paragraphs and divs are centered. If the layout has no such WebView, loading is skipped
        // and the dialog shows only its title.
        txtMessege?.loadDataWithBaseURL(
            "",
            centerTitleHTML(descriptionExt),
            "text/html",
            "UTF-8",
            ""
        )

        if (!requireActivity().isFinishing) {
            alertDialog.show()
        }
        return alertDialog
    }

    /**
     * The description is inserted as markup inside the body, not as text, so any tags it holds are
     * rendered.
     */
    private fun centerTitleHTML(mainTop: String): String {
        return ("<html>\n" +
                "                    <head>\n" +
                "                    <style>\n" +
                "                    h1 {text-align: center;}\n" +
                "                    p {text-align: center;}\n" +
                "                    div {text-align: center;}\n" +
                "                    </style>\n" +
                "                    </head>\n" +
                "                    <body>\n" +
                "                        " + mainTop +
                "\n                    </body>\n" +
                "                    </html>")
    }

    /**
     * Uses three columns: section headers, headers and ads take a full row, while posts and any
     * unknown type take one cell. For example, a header followed by five posts gives one header
     * row, then rows of 3 and 2 posts.
     */
    private fun adsGridlayoutManager(adapter: ItemTopPostAdapter): GridLayoutManagerWrapper {
        val layoutManager = GridLayoutManagerWrapper(requireContext(), 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)

                return if (viewType == ItemTopPostAdapter.ViewType.sectionHeader.typeId) {
                    3 // sectionHeader cell should span 3 position size
                } else if (viewType == ItemTopPostAdapter.ViewType.header.typeId) {
                    3 // header cell should span 3 position size
                } else if (viewType == ItemTopPostAdapter.ViewType.ad.typeId) {
                    3 // ad cell should span 3 position size
                } else if (viewType == ItemTopPostAdapter.ViewType.post.typeId) {
                    1 // post cell should span 1 position size
                } else{
                    1
                }
            }
        }
        return layoutManager
    }

    /**
     * Keeps only PostItem entries, so the position is an index among posts, not among adapter
     * rows. For header, ad, A, B, tapping B gives position 1; a post not in the list gives -1.
     */
    private fun gotoPostScreen(posts: MutableList<DanceChallengeViewModel.DisplayPostItem>, selectedPost: Post) {
        val postList = (posts.mapNotNull { item ->
            when (item) {
                is DanceChallengeViewModel.DisplayPostItem.PostItem -> item.post
                else -> null
            }
        }).toMutableList()
        val position = postList.indexOf(selectedPost)
        // Copied into an ArrayList because that is the type passed to newInstance.
        val newPostList = arrayListOf<Post>()
        postList.forEach { post -> newPostList.add(post) }
        addFragmentToStack(MultiplePostFragment.newInstance(1, newPostList, position))
    }

    private fun startRecordActivity(selectedTrack: Song?) {
        // A hashtag that already starts with '#' is used as is; otherwise '#' is prepended, so
        // "dance" becomes "#dance".
        var challengeName = this.viewModel.challenge?.hashtag
        RxBus.getInstance()
            .post(
                BusEvent(
                    FenriroEventKeys.NORMAL_CAMERA,
                    FenriroCameraLaunchEvent(selectedTrack, if(this.viewModel.challenge?.hashtag?.get(0) == '#') challengeName else "#$challengeName")
                )
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only gallery video picks; the result data is assumed non-null when the result is
        // OK.
        if (requestCode == Utils.REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                val videoUri = data!!.data
                // MediaPlayer.create returns null when it cannot open the URI, and the result is
                // then dropped silently.
                val retriever = MediaPlayer.create(requireContext(), videoUri) ?: return
                // Despite the variable name, this holds whole seconds: 61500 ms becomes 61 and is
                // rejected, while 60999 ms becomes 60 and is accepted.
                val minutes = (retriever.duration / 1000).toLong()
                // The player is released before any dialog or file work, so it is not held even on
                // the rejection path.
                retriever.reset()
                retriever.release()
                if (minutes > 60) {
                    Utils.showDialogDescriptionExt(
                        "Video must be less than 60 seconds. Please trim your video and try again.",
                        requireActivity()
                    )
                    return
                }
                // Writes the picked video to the current video's file path, using the application
                // context from FacebookSdk.
                createDraftFile(
                    FacebookSdk.getApplicationContext(),
                    videoUri,
                    mCurrentVideo.getVideoFilePath(FacebookSdk.getApplicationContext())
                )

                var challengeName =  this.viewModel.challenge?.hashtag
                // Follows the same '#' prefix rule as startRecordActivity.
                val postVideo =
                    PostReviewFragment.newInstance(if(this.viewModel.challenge?.hashtag?.get(0) == '#') challengeName else "#$challengeName")
                // The review screen receives the current video before it is pushed.
                postVideo.setVideoAndSong(mCurrentVideo)
                addFragmentToStack(postVideo)
            } else {
                Log.i("PICKUP-OPTION", "selected path is null")
            }
        }
    }

    /**
     * Does nothing when the fragment is detached. Title and description are chosen between school
     * and group text, and the OK button opens the matching list screen.
     */
    private fun showBottomSheetDialog() {
        context?.let {
            val dialog = BottomSheetDialog(it, R.style.AppBottomSheetDialogTheme)
            val sheetBinding = DataBindingUtil.inflate<SheetUserHasGroupBinding>(
                it.layoutInflater,
                R.layout.sheet_user_has_group,
                null,
                false
            )

            dialog.setContentView(sheetBinding.root)

            // A transparent window background, so only the inflated layout's own background shows.
            val backgroundDrawable = ColorDrawable(Color.TRANSPARENT)
            dialog.window!!.setBackgroundDrawable(backgroundDrawable)

            sheetBinding.sheetTitleTextView.text =
                if (this.viewModel.challenge?.isSchoolChallenge() == true) this.resources.getString(
                    R.string.join_a_school
                ) else this.resources.getString(
                    R.string.join_a_group
                )
            sheetBinding.sheetDescriptionTextView.text =
                if (this.viewModel.challenge?.isSchoolChallenge() == true) this.resources.getString(
                    R.string.you_need_to_be_in_a_school
                ) else this.resources.getString(
                    R.string.you_need_to_be_in_a_group
                )

            sheetBinding.sheetGroupOkButton.setOnClickListener { view ->
                dialog.dismiss()
                addFragmentToStack(if (this.viewModel.challenge?.isSchoolChallenge() == true) SchoolListFragment() else GroupListFragment())
            }

            sheetBinding.sheetGroupCancelButton.setOnClickListener { view ->
                dialog.dismiss()
            }

            // Dismisses the sheet when it is canceled by back or an outside tap.
            dialog.setOnCancelListener {
                dialog.dismiss()
            }

            dialog.show()
        }
    }

    companion object {
        val LOG_TAG = DanceChallengeFragment::class.java.simpleName
        const val PERMISSION_STORAGE = 100000
        const val PERMISSION_RECORD = 200000
        const val PERMISSION_IMAGE = 300000
    }
}
