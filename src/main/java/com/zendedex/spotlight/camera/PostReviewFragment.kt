/*
 * newInstance stores the video path, draft flag, track id and caption as arguments. onCreate
 * copies the first three into fields, and setupViews puts the caption into the editor. Posting is
 * a chain: the caption's word check, the posting limit fetched through the view model, NSFW
 * detection in a view-scoped coroutine with an optional warning, the upload, a moderation record,
 * and then createUserPost. That call goes back and posts SUCCESS_POST on RxBus. The player lives
 * from onViewCreated to onDestroyView. Draft saving and post creation share one
 * CompositeDisposable, cleared along with the view.
 */
package com.zendedex.spotlight.camera

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.chipscrollview.ChipAdapter
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.databinding.FragmentPostReviewBinding
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.s3upload.S3UploadManager
import com.zendedex.spotlight.users.DraftsManager
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.view.AppBottomSheet
import com.zendedex.spotlight.view.AppCompatEditTextV2
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * Review of a recorded (or picked, or drafted) video before it is posted: preview, caption, optional title and
 * premium label; posting checks the caption's words, the user's posting limit and the NSFW detector, uploads
 * the file to storage, creates the post and hands the video to the main screen's share sheet (SUCCESS_POST).
 * The save button keeps the video and caption as a draft.
 */
@AndroidEntryPoint
open class PostReviewFragment : Hilt_PostReviewFragment() {

    companion object {
        private const val LOG_TAG = "PostReviewFragment"
        private const val ARGS_CAPTION = "com.zendedex.spotlight.camera.caption"
        private const val ARGS_VIDEO_PATH = "com.zendedex.spotlight.camera.video_path"
        private const val ARGS_DRAFT = "com.zendedex.spotlight.camera.draft"
        private const val ARGS_TRACK_ID = "com.zendedex.spotlight.camera.track_id"

        /** The video and song come through setVideoAndSong. */
        @JvmStatic
        fun newInstance(fragmentCount: Int): PostReviewFragment = PostReviewFragment().apply {
            // Only the count is stored. videoPath stays null until setVideoAndSong or setData, so
            // there is no preview and posting or saving does nothing until then.
            arguments = Bundle().apply { putInt(ARGS_INSTANCE, fragmentCount) }
        }

        /** A saved draft: its file (clipUrl), caption and track id. */
        @JvmStatic
        fun newInstance(fragmentCount: Int, draft: Post): PostReviewFragment = PostReviewFragment().apply {
            arguments = Bundle().apply {
                putInt(ARGS_INSTANCE, fragmentCount)
                putBoolean(ARGS_DRAFT, true)
                putString(ARGS_VIDEO_PATH, draft.clipUrl)
                putString(ARGS_CAPTION, draft.caption)
                putString(ARGS_TRACK_ID, draft.trackId)
            }
            // The field is set at once, and onCreate sets it again from the argument; only the
            // argument survives the fragment being re-created.
            trackId = draft.trackId
        }

        /** A challenge's entry: the caption starts with the challenge's hashtag. */
        @JvmStatic
        fun newInstance(caption: String?): PostReviewFragment = PostReviewFragment().apply {
            // No video path here, so postVideo and saveDraft return early until a path is
            // supplied.
            arguments = Bundle().apply { putString(ARGS_CAPTION, caption) }
        }

        /** The SDK camera's result: its caption, exported video and track. */
        @JvmStatic
        fun newInstance(caption: String?, videoPath: String, track: Song?): PostReviewFragment =
            PostReviewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_CAPTION, caption)
                    putString(ARGS_VIDEO_PATH, videoPath)
                    putString(ARGS_TRACK_ID, track?.identifier)
                }
                // A null track leaves trackId null, and a draft saved from this screen then
                // records the track as "0".
                trackId = track?.identifier
            }
    }

    var viewModel: PostReviewFragmentViewModel? = null
    var videoPath: String? = null
        /**
         * Assigned from the arguments, setData or setVideoAndSong.
         */
        private set
    private var trackId: String? = null
    /**
     * True only for the draft factory; after a successful post it decides whether the draft's data
     * is deleted.
     */
    private var isDraft = false
    /**
     * Its id is sent with the post. It stays null while no label list has arrived or the list is
     * empty.
     */
    private var selectedLabel: DTOPostLabel? = null

    private var binding: FragmentPostReviewBinding? = null
    var mSaveButton: TextView? = null
    var mSaveButtonLayout: LinearLayout? = null
    var mCaptionEditText: AppCompatEditTextV2? = null
    var albumArtButton: ImageView? = null
    var premiumContainerView: ConstraintLayout? = null

    private var player: ExoPlayer? = null
    /**
     * Cleared in onDestroyView, which disposes a pending draft save or post creation, so its
     * callbacks do not run against a destroyed view.
     */
    private val subscriptions = CompositeDisposable()

    /** The video file to review, for screens that hand it over directly. */
    fun setData(videoPath: String) {
        this.videoPath = videoPath
    }

    fun setVideoAndSong(video: SpotlightVideo) {
        // Returns silently when neither a context nor an activity is available.
        val context = context ?: activity ?: return
        videoPath = video.getVideoFilePath(context)
        // Takes whatever track PostCreationManager holds at this moment, or null when it holds
        // none.
        trackId = PostCreationManager.getInstance(context).track?.identifier
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) uses the factory from the base class's
        // getDefaultViewModelProviderFactory, so Hilt builds the view model.
        viewModel = ViewModelProvider(this)[PostReviewFragmentViewModel::class.java]
        arguments?.let { args ->
            args.getString(ARGS_VIDEO_PATH)?.let { videoPath = it }
            // Missing key reads as false.
            isDraft = args.getBoolean(ARGS_DRAFT)
            args.getString(ARGS_TRACK_ID)?.let { trackId = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPostReviewBinding.inflate(inflater, container, false)
        this.binding = binding
        mSaveButton = binding.saveButton
        mSaveButtonLayout = binding.saveButtonLayout
        mCaptionEditText = binding.captionEditText
        albumArtButton = binding.albumArtButton
        premiumContainerView = binding.premiumContainerView
        setupViews()
        return binding.getRoot() // not binding.root: the layout has a view with the id "root"
    }

    /** Wires the screen's controls; subclasses hide the ones they don't use. */
    open fun setupViews() {
        val binding = binding ?: return
        arguments?.getString(ARGS_CAPTION)?.let { binding.captionEditText.setText(it) }
        binding.backButton.setOnClickListener { showExitPostWarningDialog { goBack() } }
        // The title stays hidden until the switch is turned on, and createUserPost reads the title
        // only while the switch is checked.
        binding.titleEditText.visibility = View.GONE
        binding.addTitleSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.titleEditText.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Premium labels are for creators, who post premium content.
        premiumContainerView?.visibility =
            if (UserManager.getInstance(requireContext()).user.isCreator) View.VISIBLE else View.GONE
        binding.premiumSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.postLabelsSwitchStateChanged(isChecked)
        }
        viewModel?.postLabels?.observe(viewLifecycleOwner) { labels ->
            selectedLabel = labels.firstOrNull()
            binding.labelListingView.recyclerView.adapter = ChipAdapter(
                labels.map { ChipAdapter.SelectableChipData(it.label, it.color) }, 0
            ) { index -> selectedLabel = labels.getOrNull(index) }
        }
        binding.saveButtonLayout.setOnClickListener { saveDraft() }
        binding.completeButton.setOnClickListener { postVideo() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a path no player is built; onStop and onDestroyView handle a null player.
        val path = videoPath ?: return
        player = ExoPlayer.Builder(requireContext()).build().also {
            binding?.playerView?.player = it
            it.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
        viewModel?.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        // Nulled so that a later onStop does not pause a released player.
        player = null
        subscriptions.clear()
        // Dropped with the view; later callbacks reach it through binding?. and do nothing.
        binding = null
    }

    /**
     * An empty string when the editor or its text is null.
     */
    private fun caption(): String = mCaptionEditText?.text?.toString().orEmpty()

    /** Keeps the video file and its caption and track as a draft (DraftsFragment lists them). */
    private fun saveDraft() {
        val context = context ?: return
        val path = videoPath ?: return
        val caption = caption()
        subscriptions.add(
            Completable.fromAction {
                val draftsManager = DraftsManager.getInstance(context)
                val draft = File(draftsManager.savedDirectory, File(path).name)
                // A draft reopened from the drafts folder already sits at the target path. copyTo
                // with overwrite deletes the target first, so copying a file onto itself would
                // destroy it.
                if (draft.path != path) File(path).copyTo(draft, overwrite = true)
                // A missing track is saved as "0"; for example, a null trackId stores "0".
                draftsManager.saveDraftData(caption, trackId ?: "0", draft.path)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SaveCompletableObserver(this))
        )
    }

    /** Posting: word filter, posting limit, NSFW check, upload, then the post itself. */
    private fun postVideo() {
        val activity = activity ?: return
        // A missing video or a caption containing filtered words stops here, before any loading
        // indicator or network call.
        if (videoPath == null || isContainingProfanityWords(caption())) return
        val user = UserManager.getInstance(activity).user
        // A user without an id returns before anything is shown.
        val userId = user.userId ?: return
        showLoading()
        viewModel?.getPostingStatus(userId) { limit ->
            hideLoading()
            // Only a limit that reports it cannot post stops here. A null limit, such as one from
            // a failed check, lets posting go on.
            if (limit != null && !limit.canPost()) {
                AppBottomSheet.getInstance().showWarningBottomSheet(activity, "Posting limit", limit.message) {}
                return@getPostingStatus
            }
            // Tied to the view's lifecycle, so the coroutine is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                showLoading()
                // The verdict decides whether a warning is shown; the confidence is sent with the
                // moderation record in both cases.
                val (isNsfw, confidence) = detectNsfw()
                hideLoading()
                if (isNsfw) {
                    // Dismissing the warning ends the flow. Choosing to post anyway uploads with
                    // declaredSensitive set to true.
                    showNSFWWarningDialog(underStandButtonTapped = {}, postButtonTapped = {
                        uploadAndPost(userId, user.userName.orEmpty(), true, confidence)
                    })
                } else {
                    uploadAndPost(userId, user.userName.orEmpty(), false, confidence)
                }
            }
        }
    }

    private fun uploadAndPost(userId: Int, userName: String, declaredSensitive: Boolean, confidence: Double) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A random name keeps uploads from colliding, and the same name identifies the clip in
            // the moderation record.
            val fileName = UUID.randomUUID().toString() + ".mp4"
            val clipUrl = uploadFileAsync(fileName)
            hideLoading()
            // An empty URL means the upload failed: an error sheet is shown and neither the
            // moderation record nor the post is created.
            if (clipUrl.isEmpty()) {
                activity?.let { AppBottomSheet.getInstance().showUnknowError(it) {} }
                return@launch
            }
            // The moderation record is sent without waiting for its result, and the post is
            // created right away.
            viewModel?.postClipModeration(userId, userName, fileName, declaredSensitive, confidence) {}
            createUserPost(clipUrl)
        }
    }

    /** Uploads the file at path under fileName; completion gets the file's URL, or null on failure. */
    fun uploadFileToS3(path: String?, fileName: String, completion: (String?) -> Unit) {
        // A local copy, so the null check below holds for the rest of the method.
        val authManager = authManager
        if (path == null || authManager == null) {
            completion(null)
            return
        }
        val bucket = S3UploadManager.getPostsBucketName()
        showLoading("Uploading: 0%")
        // Progress is truncated to a whole percent: 0.426 done shows "Uploading: 42%", and 0.999
        // shows 99%.
        authManager.uploadVideoFile(fileName, File(path),
            onProgress = { showLoading("Uploading: " + (it.fractionCompleted * 100).toInt() + "%") },
            onSuccess = { completion("https://" + bucket + ".s3-accelerate.amazonaws.com/" + it.key) },
            onError = {
                Log.e(LOG_TAG, "Upload failed", it)
                completion(null)
            })
    }

    /** Creates the post from the uploaded clip, drops a posted draft, and opens the share sheet. */
    open fun createUserPost(clipUrl: String) {
        val activity = activity ?: return
        // Null unless the title switch is on, even if text was typed while it was off.
        val title = binding?.takeIf { it.addTitleSwitch.isChecked }?.titleEditText?.text?.toString()
        showLoading()
        subscriptions.add(
            SpotlightApiManager.getInstance(activity)
                .createUserPost(clipUrl, trackId, caption(), title, selectedLabel?.id, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // The path is read once here, for both the draft deletion and the event's URI.
                    val path = videoPath
                    if (isDraft && path != null) {
                        // Only a draft is deleted, and only after the post succeeds. The deletion
                        // is not added to subscriptions, and its result is ignored.
                        DraftsManager.getInstance(activity).deleteDraftData(path)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(DeleteDraftObserver {})
                    }
                    goBack()
                    RxBus.getInstance().post(
                        BusEvent(FenriroEventKeys.SUCCESS_POST, FenriroCameraResult(path?.let { Uri.parse(it) }, null, caption()))
                    )
                }, {
                    // On failure the draft is kept and the screen stays open behind the error
                    // sheet.
                    hideLoading()
                    Log.e(LOG_TAG, "createUserPost failed", it)
                    AppBottomSheet.getInstance().showUnknowError(activity) {}
                })
        )
    }
}
