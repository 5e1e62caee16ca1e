/*
 * A bottom-sheet style dialog that shows the comments of one post, lets the user post top-level
 * comments and replies, and handles delete, report, block and "view more replies" taps coming back
 * from CommentAdapter. Comments are paged in through a Paginator that calls SpotlightApiManager
 * and feeds CommentAdapter, while an activity-scoped CommentDialogFragmentViewModel does the
 * threaded-comment, detail, delete, report and block calls and publishes loading and posting flags
 * as LiveData. A new comment passes a chain of word, spam and @tag checks before it is sent.
 * Sending is announced on RxBus and the result is patched into the paginator's data list in place.
 * onCreate must run before onCreateView, because the adapter and paginator built there are
 * attached to the views there.
 */
package com.zendedex.spotlight.comment

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.BaseDialogFragment
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.base.exception.CodableContentModerationError
import com.zendedex.spotlight.comment.CommentAdapter.CommentAdapterCallBack
import com.zendedex.spotlight.comment.CommentAdapter.CommentAdapterViewModel
import com.zendedex.spotlight.comment.CommentAdapter.ViewHolder
import com.zendedex.spotlight.comment.CommentDialogFragmentViewModel.ScrollComment
import com.zendedex.spotlight.databinding.SheetReportCommentBinding
import com.zendedex.spotlight.pagination.PaginationAdapter
import com.zendedex.spotlight.pagination.Paginator
import com.zendedex.spotlight.search.Util
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.view.AppBottomSheet
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone
import java.util.Timer
import java.util.UUID
import kotlin.concurrent.schedule

/**
 * Acts as the adapter's callback, so row taps on delete, report, reply and view-more land in the
 * commentAdapterDidTap methods below and change the paginator's data list directly.
 */
class CommentDialogFragment : BaseDialogFragment(), CommentAdapterCallBack {

    /**
     * Post whose comments are shown. Read from the arguments in onCreate, and its id is used by
     * every comment, delete, report and reply call.
     */
    private var mPost: com.zendedex.spotlight.videofeeds.Post? = null

    private var mEmptyCommentLayout: RelativeLayout? = null

    private var loadingIndicator: AVLoadingIndicatorView? = null
    private var mCommentAdapter: CommentAdapter? = null
    private var mCommentEditText: EditText? = null
    private var characterLimitTextView: TextView? = null
    /**
     * Maximum comment length, read once from Firebase Remote Config on first use. The counter
     * label and the send button's enabled state are both judged against it.
     */
    val commentCharacterLimit: Int by lazy {
        FirebaseRemoteConfigService.getInstance()
            .getInt(FirebaseRemoteConfigKey.commentCharacterLimit)
    }
    /**
     * Maximum number of "@" words allowed in one comment, read lazily from Firebase Remote Config
     * and checked by tagLimitChecker.
     */
    val commentTagLimit: Int by lazy {
        FirebaseRemoteConfigService.getInstance()
            .getInt(FirebaseRemoteConfigKey.commentTagLimit)
    }
    private var mCommentRecyclerView: RecyclerView? = null
    private var mUserImage: ImageView? = null
    private var sendComment: ImageButton? = null
    private var commentPostingProgressBar: ProgressBar? = null
    /**
     * Drives paging of top-level comments into mCommentAdapter. After the first page, rows are
     * changed in place through paginationAdapter.data followed by reloadItemAt.
     */
    internal var mPaginator: Paginator<CommentAdapterViewModel, ViewHolder>? = null
    private var mSpotlightApiManager: SpotlightApiManager? = null
    private var mSubscriptions: CompositeDisposable? = null
    /**
     * Obtained from the activity's ViewModelProvider, so its state, such as replyingComment and
     * commentNeedToScrollTo, is shared with anything else in the same activity that uses this view
     * model.
     */
    private var viewModel: CommentDialogFragmentViewModel? = null
    /**
     * Subscription to RxBus, created in onStart and disposed in onStop, so bus events only reach
     * the dialog while it is started.
     */
    private var mBusSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSubscriptions = CompositeDisposable()

        val context: Activity? = activity
        // The scroll target stored in the arguments is copied into the view model here, and
        // bindViewModel reads it later in onCreateView.
        viewModel =
            ViewModelProvider(requireActivity()).get(CommentDialogFragmentViewModel::class.java)
        if (context != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(context)
        }

        val bundle = arguments
        if (bundle != null) {
            mPost = bundle.getParcelable(ARGS_POST)
            viewModel?.commentNeedToScrollTo = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(
                        ARGS_SCROLL_COMMENT,
                        CommentDialogFragmentViewModel.ScrollComment::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(ARGS_SCROLL_COMMENT) as? CommentDialogFragmentViewModel.ScrollComment
                }
            )
            // Without a post there is nothing to load, so the dialog closes before the adapter and
            // paginator are built.
            if (mPost == null) {
                dismiss()
                return
            }
        }
        // The adapter needs both the activity and the post, and it calls back into this fragment
        // for row actions.
        mCommentAdapter = CommentAdapter(context!!, mPost!!, this)

        // Pagination Set up
        mPaginator = Paginator()
        // The two event ids set here are posted on RxBus by the paginator. subscribeToBusEvents
        // listens for them to hide the loading indicator and to switch between the empty layout
        // and the list.
        mPaginator!!.setLoggingContext("Comments")
        mPaginator!!.setErrorEventId(EventIds.EVENT_GET_COMMENT_ERROR)
        mPaginator!!.setSuccessEventId(EventIds.EVENT_GET_COMMENT_SUCCESS)
        mPaginator!!.setPaginationAdapter(mCommentAdapter as PaginationAdapter<CommentAdapterViewModel, ViewHolder>)
        // Data source for each page: fetches comments of the post at the given offset and limit.
        // Each comment is wrapped with a hasMore state built from its replyCount, so rows start
        // with their replies collapsed.
        mPaginator!!.setSingleDataManager { offset, limit ->
            SpotlightApiManager.getInstance(activity)
                .getUserComments(mPost!!.id, offset, limit)
                .map { comments: MutableList<Comment> ->
                    comments.map {
                        CommentAdapterViewModel(it, Comment.ThreadedState.hasMore(it.replyCount))
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // the content
        val root = inflater.inflate(R.layout.comment_dialog, null)
        // The send button starts disabled. The TextWatcher below enables it once the text has
        // between 1 and commentCharacterLimit characters.
        val userManager = UserManager.getInstance(requireContext())
        sendComment = root.findViewById(R.id.send)
        sendComment?.isEnabled = false
        sendComment?.setOnClickListener {
            // Unregistered users are sent to social login instead of posting, and users who still
            // need parental consent stop at the consent prompt.
            if (userManager.user != null && userManager.user!!.isUnregisterUser) {
                IntentSenderUtils.startSocialLoginActivity(
                    requireActivity(),
                    MainActivity::class.java.toString()
                )
                return@setOnClickListener
            }
            if (userManager.showParentConsentIfNeeded()) return@setOnClickListener

            val newCommentText = mCommentEditText?.text.toString()
            if (TextUtils.isEmpty(newCommentText)) {
                return@setOnClickListener
            }

            // Each checker either calls the next step or stops. The profanity and tag-limit checks
            // block sending outright. The bully, personal and spam checks show a warning whose
            // continue action resumes the chain, so sendComment runs only after every step has
            // passed.
            profanityChecker(newCommentText) {
                bullyWordsChecker(newCommentText) {
                    personalWordChecker(newCommentText) {
                        spamWordChecker(newCommentText) {
                            tagLimitChecker(newCommentText) {
                                sendComment(newCommentText)
                            }
                        }
                    }
                }
            }
        }
        commentPostingProgressBar = root.findViewById(R.id.commentPostingProgressBar)
        loadingIndicator = root.findViewById(R.id.loadingIndicator)

        // comment post text
        mCommentEditText = root.findViewById(R.id.comment_text)
        characterLimitTextView =
            root.findViewById(R.id.characterLimitTextView)
        // The counter starts at zero because the text field is empty when the view is created.
        characterLimitTextView?.text = "0/$commentCharacterLimit"
        mCommentEditText?.let {
            // Focusing the field is the point where unregistered users are redirected and where
            // the periodic comment warning is shown. Focus is cleared in both cases so typing
            // cannot start behind the login screen or the warning dialog.
            it.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    if (UserManager.getInstance(requireContext()).user!!.isUnregisterUser) {
                        val context: Activity = requireActivity()
                        IntentSenderUtils.startSocialLoginActivity(
                            context, MainActivity::class.java.toString()
                        )
                        // clear focus after redirecting to the social login screen
                        mCommentEditText?.clearFocus()
                    } else {
                        // When the warning is shown, the field loses focus. Focus and the soft
                        // keyboard come back only through the dialog's continue action.
                        val showing = showCommentWarningIfNeeded() {
                                mCommentEditText?.requestFocus()
                                Util.showSoftKeyboard(requireContext(), view)
                        }
                        if (showing) {
                            mCommentEditText?.clearFocus()
                        }
                    }
                }
            }
        }
        mCommentEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Updates the "length/limit" label and turns it red when the text is over the limit.
            // For example, with a limit of 300, 301 characters show "301/300" in red and disable
            // send, while 300 characters keep send enabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val commentLength = s?.length ?: 0
                val limit = commentCharacterLimit
                characterLimitTextView?.text = "${s?.length ?: 0}/${limit}"

                val isCommentOverLimit = commentLength > limit
                characterLimitTextView?.setTextColor(
                    if (isCommentOverLimit) resources.getColor(R.color.red_60, null) else
                        resources.getColor(R.color.neutral_60, null)
                )
                sendComment?.isEnabled = commentLength != 0 && !isCommentOverLimit
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The transparent area, the down button and the header all close the dialog.
        root.findViewById<View>(R.id.transparent_view)
            .setOnClickListener { dismiss() }
        root.findViewById<View>(R.id.down_button)
            .setOnClickListener { dismiss() }
        root.findViewById<View>(R.id.header_panel)
            .setOnClickListener { dismiss() }

        // content
        val context = activity
        mCommentRecyclerView = root.findViewById(R.id.comment_dialog_recycler_view)
        mCommentRecyclerView?.adapter = mCommentAdapter
        // The paginator is given the recycler view so it can drive paging from the list.
        mPaginator?.setRecyclerView(mCommentRecyclerView)
        mEmptyCommentLayout = root.findViewById(R.id.empty_comment_layout)

        // layout manager
        val layoutManager = LinearLayoutManager(context)
        // Oldest-first top-down layout, so index 0 is the top row. subscribePostComment relies on
        // this when it scrolls to position 0 for a new comment.
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false
        mCommentRecyclerView?.layoutManager = layoutManager
        bindViewModel()
        return root
    }

    /**
     * Handles an optional scroll target passed at creation, then connects the loading and posting
     * LiveData to the views. Observers use the fragment as lifecycle owner, so they stop when the
     * fragment is destroyed.
     */
    private fun bindViewModel() {
        // handle when adding some new comment
        viewModel?.commentNeedToScrollTo?.let { newAddedComment ->
            viewModel?.getCommentsContainingComment(
                newAddedComment.parentCommentId,
                mPost!!.id
            ) { contextComments ->
                mPaginator?.setData(contextComments.map {
                    // The loaded page replaces the paginator's data, so the target's parent thread
                    // is guaranteed to be among the rows. Rows are wrapped with the third argument
                    // set to false, unlike the paged rows built in onCreate.
                    CommentAdapterViewModel(it, Comment.ThreadedState.hasMore(it.replyCount), false)
                })
                // scroll to posted comment
                val index = contextComments.map { it.id }
                    .indexOf(newAddedComment.parentCommentId.toString())
                // The target's parent id is looked up among the loaded ids. If the parent is not
                // among them, nothing is scrolled or patched.
                if (index == -1) {
                    return@getCommentsContainingComment
                }
                // A top-level target jumps to its row at once, then smooth-scrolls again after one
                // second. Timer runs its task on a background thread, so the scroll is posted back
                // with runOnUiThread.
                if (!newAddedComment.isReplyComment()) {
                    mCommentRecyclerView?.scrollToPosition(index)
                    Timer().schedule(1000L) {
                        activity?.runOnUiThread {
                            mCommentRecyclerView?.smoothScrollToPosition(index)
                        }
                    }
                } else {
                    // For a reply target, the reply's detail is fetched and appended to the
                    // parent's pinnedReplies. The parent row is then replaced and scrolled to,
                    // with a second smooth scroll after 500 ms.
                    viewModel?.getCommentDetail(
                        newAddedComment.commentId,
                        mPost!!.id
                    ) { commentDetail ->
                        commentDetail?.let {
                            // add posted reply to pinned replies
                            mPaginator?.paginationAdapter?.data?.get(index)?.comment?.apply {
                                pinnedReplies = pinnedReplies.orEmpty() + listOf(it)
                            }?.let {
                                mPaginator?.paginationAdapter?.data?.set(
                                    index, CommentAdapterViewModel(
                                        it, it.threadedCommentState, false
                                    )
                                )
                                mCommentRecyclerView?.scrollToPosition(index)
                                Timer().schedule(500L) {
                                    activity?.runOnUiThread {
                                        mCommentRecyclerView?.smoothScrollToPosition(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // onLoading toggles the loading UI through showLoading and hideLoading.
        viewModel?.onLoading?.observe(this) { loading ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // While a comment is posting, the send button is hidden with INVISIBLE, so it keeps its
        // space, and the progress bar takes its place.
        viewModel?.onPostingComment?.observe(this) { posting ->
            if (posting) {
                sendComment?.visibility = View.INVISIBLE
                commentPostingProgressBar?.visibility = View.VISIBLE
            } else {
                sendComment?.visibility = View.VISIBLE
                commentPostingProgressBar?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The bus subscription and paginator start here and stop in onStop. The window is
        // stretched to full size with a transparent background so the layout's own transparent
        // area shows through.
        mBusSubscription = subscribeToBusEvents(mCommentEditText)
        mPaginator?.onStart()
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onStop() {
        mPaginator?.onStop()
        mBusSubscription?.dispose()
        super.onStop()
    }

    /**
     * Releases the fragment's Rx subscriptions, the adapter's subscriptions and the paginator's
     * view resources.
     */
    override fun onDestroy() {
        mSubscriptions?.clear()
        mCommentAdapter?.clearSubscription()
        mPaginator?.onDestroyView()
        super.onDestroy()
    }

    /**
     * Closes the keyboard on dismiss so it does not stay open over the screen underneath.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.let {
            Util.closeSoftKeyboard(it)
        }
    }

    /**
     * Builds a local copy of the new comment and then posts either a reply through the view model
     * or a top-level comment through subscribePostComment. The text field is cleared, the keyboard
     * closed and the stored comment count increased before the network call, whatever its outcome.
     */
    fun sendComment(comment: String) {
        // Post comment
        val context = activity
        val user: User? = UserManager.getInstance(context).user
        val newCommentUserId = user!!.userId
        val commentBody = CommentBody(newCommentUserId, comment)

        // Create comment object to refresh adapter
        val newCommentId = Random().nextInt(Integer.MAX_VALUE).toString()
        val postId = mPost!!.id
        val userId = user.userId
        val userName = user.displayName
        val userImageUrl = user.userImageUrl
        val isCreator = user.isCreator
        val isPremiumSubscriber = user.isPremiumSubscriber
        val newComment = Comment(
            id = newCommentId,
            postId = postId,
            userId = userId,
            comment = comment,
            userName = userName,
            userImageUrl = userImageUrl,
            isCreator = isCreator,
            isPremiumSubscriber = isPremiumSubscriber
        )
        // Creation time as an ISO-8601 UTC string, for example "2020-01-02T03:04:05.678Z", with
        // the literal 'Z' valid because the zone is forced to UTC.
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = tz
        newComment.created = df.format(Date())
        // Random tracker id that stays with the comment. On success it is copied onto the server's
        // comment, so both objects carry the same tracker id.
        newComment.trackerId = UUID.randomUUID().toString()

        // reset string and close keyboard
        mCommentEditText?.setText("")
        context?.let {
            Util.closeSoftKeyboard(it)
        }
        increaseUserCommentCount()
        // A reply is attached to a top-level comment. When the tapped comment is itself a reply,
        // its parentCommentId is used. Otherwise the tapped comment's own id, parsed as an Int, is
        // the parent. If neither exists, the method returns without posting.
        if (viewModel?.replyingComment != null) {
            val parentCommentId = viewModel?.replyingComment?.let { replyingComment ->
                // if newly tapped on reply: reassign closest parent comment of newly posted reply
                if (replyingComment.parentCommentId != null) {
                    return@let replyingComment.parentCommentId
                }
                // otherwise the replied comment itself is the parent
                replyingComment.id?.toInt()
            } ?: return
            newComment.parentCommentId = parentCommentId
            viewModel?.postThreadedComment(
                requireContext(),
                mPost!!,
                newComment,
                { repliedComment ->
                    mixpanel?.track("Commented Post")
                    // On success the parent row is found by id. Its replyCount is increased by
                    // one, the new reply is appended to pinnedReplies, and the row is replaced and
                    // reloaded. If the parent is not in the loaded data, the generic error toast
                    // is shown.
                    mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                        ?.indexOf(parentCommentId.toString())
                        ?.let {
                        if (it >= 0) {
                            mPaginator?.paginationAdapter?.data?.get(it)?.comment?.apply {
                                this.replyCount += 1
                                this.pinnedReplies = this.pinnedReplies.orEmpty() + listOf(repliedComment)
                            }?.also { parent ->
                                mPaginator?.paginationAdapter?.data?.set(it,
                                    CommentAdapterViewModel(
                                        parent,
                                        parent.threadedCommentState,
                                        false))
                            }
                            mPaginator?.reloadItemAt(it)
                        } else {
                            showUnknownMessage()
                        }
                    }
                }, {
                    // A moderation error shows its violation popup. Any other error, or a
                    // moderation error that cannot be presented, falls back to the generic toast.
                    if (it !is CodableContentModerationError || !presentCommentViolationPopup(it)) {
                        showUnknownMessage()
                    }
                })
        } else {
            // Top-level comments go through subscribePostComment, and its disposable is kept so
            // onDestroy can clear it.
            mSubscriptions!!.add(subscribePostComment(commentBody, mPost, newComment))
        }
    }

    /**
     * Decides whether to show the comment-rules warning when the field gains focus, and returns
     * true only if the dialog was shown. The warning is shown at most five times, for stored
     * showing counts 0 through 4. The first time it is shown regardless of comment count. After
     * that the user must have more than ten comments per previous showing. For example, with a
     * showing count of 2, 20 comments return false and 21 show it.
     */
    private fun showCommentWarningIfNeeded(
        continueAction: () -> Unit,
    ): Boolean {
        val context = context ?: return false
        val showingCount = SharedPreferenceUtils.getInt(context, "COMMENT_WARNING_SHOWING_COUNT", 0)
        val commentCount = SharedPreferenceUtils.getInt(context, "USER_COMMENT_COUNT", 0)
        if (showingCount > 4) {
            return false
        }
        if (showingCount != 0 && commentCount <= showingCount * 10) {
            return false
        }

        // The showing count only goes up when the user continues through the dialog, so dismissing
        // it without continuing means it can appear again on the next focus.
        WarningWordDialogManager.showCommentWarningDialog(requireActivity()) {
            SharedPreferenceUtils.saveInt(context,
                "COMMENT_WARNING_SHOWING_COUNT",
                showingCount + 1)
            continueAction()
        }
        return true
    }

    /**
     * Stored count of comments sent from this device, read by showCommentWarningIfNeeded.
     */
    private fun increaseUserCommentCount() {
        val context = context ?: return
        val count = SharedPreferenceUtils.getInt(context, "USER_COMMENT_COUNT", 0)
        SharedPreferenceUtils.saveInt(context, "USER_COMMENT_COUNT", count + 1)
    }

    /**
     * Explicit words stop the chain: the warning has no continue action.
     */
    private fun profanityChecker(comment: String, continueAction: (() -> Unit)?) {
        if (ProfanityFilter.isContainDirtyWords(comment)) {
            WarningWordDialogManager.showExplicitWordWarningDialog(requireActivity())
            return
        }
        continueAction?.invoke()
    }

    /**
     * Bully words show a warning, but the user can continue, so continueAction runs only from the
     * dialog.
     */
    private fun bullyWordsChecker(comment: String, continueAction: (() -> Unit)?) {
        if (ProfanityFilter.isContainBullyWords(comment)) {
            WarningWordDialogManager.showBullyWordsWarningDialog(requireActivity()) {
                continueAction?.invoke()
            }
            return
        }
        continueAction?.invoke()
    }

    /**
     * Works like bullyWordsChecker, for personal-information words.
     */
    private fun personalWordChecker(comment: String, continueAction: (() -> Unit)?) {
        if (ProfanityFilter.isContainPersonalWords(comment)) {
            WarningWordDialogManager.showPersonalWordsWarningDialog(requireActivity()) {
                continueAction?.invoke()
            }
            return
        }
        continueAction?.invoke()
    }

    /**
     * A comment is treated as spam if it contains spam words or if SpamCommentCheckerService
     * rejects it. Either case shows a warning the user can continue past.
     */
    private fun spamWordChecker(comment: String, continueAction: (() -> Unit)?) {
        if (ProfanityFilter.isContainSpamWords(comment) || !SpamCommentCheckerService.instance
                .isValidComment(comment)
        ) {
            WarningWordDialogManager.showSpamWordsWarningDialog(requireActivity()) {
                continueAction?.invoke()
            }
        } else {
            continueAction?.invoke()
        }
    }

    private fun tagLimitChecker(comment: String, continueAction: (() -> Unit)?) {
        // Counts space-separated words starting with "@". For example, with a limit of 3, "@a @b
        // @c @d" gives 4 and shows the error sheet without sending. Words split only by newlines
        // or other whitespace count as one word here.
        if (comment.split(" ").filter { it.startsWith("@") }.size > commentTagLimit) {
            if (activity != null) {
                AppBottomSheet.getInstance()?.showErrorBottomSheet(
                    activity!!,
                    "Error",
                    "Sorry, you have reached the @tag limit of $commentTagLimit users. Please remove some of your @tags.",
                    {})
            }
        } else {
            continueAction?.invoke()
        }
    }

    /**
     * Shown when loading the comment pages fails, in response to the paginator's error event.
     */
    private fun showEmptyCommentLayout() {
        mEmptyCommentLayout!!.visibility = View.VISIBLE
        mCommentRecyclerView!!.visibility = View.INVISIBLE
    }

    private fun showCommentRecyclerView() {
        mEmptyCommentLayout!!.visibility = View.GONE
        mCommentRecyclerView!!.visibility = View.VISIBLE
    }

    /* ****************************************************************
     * Subscriber
     * ****************************************************************/
    private fun subscribePostComment(
        commentBody: CommentBody,
        post: com.zendedex.spotlight.videofeeds.Post?,
        newComment: Comment,
    ): Disposable {
        // Posts a top-level comment on the io scheduler and delivers the result on the main
        // thread. RxBus events mark the start, success and failure, carrying the local newComment
        // so listeners can match it by its tracker id.
        return mSpotlightApiManager!!.postComment(post, commentBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Comment>() {
                // onStart runs at subscription time, before the request finishes, so the sending
                // event and the scroll to the top happen right away.
                override fun onStart() {
                    super.onStart()
                    viewModel?.onPostingComment?.postValue(true)

                    RxBus.getInstance().post(BusEvent(
                        EventIds.EVENT_SENDING_COMMENT,
                        newComment
                    ))
                    mCommentRecyclerView!!.scrollToPosition(0)
                }

                // The server's comment takes the local tracker id and the local comment takes the
                // server id. The success event therefore carries the local object with the real
                // id.
                override fun onSuccess(comment: Comment) {
                    viewModel?.onPostingComment?.postValue(false)

                    // Keep the tracker ID of the comment the user sees.
                    comment.trackerId = newComment.trackerId
                    newComment.id = comment.id

                    RxBus.getInstance().post(BusEvent(
                        EventIds.EVENT_SENDING_COMMENT_SUCCESS,
                        newComment))
                    Log.d(LOG_TAG, "Successfully posted comment. id=" + newComment.id)
                    mixpanel?.track("Commented Post")

                    // log comment event
                    post?.let { postNonNull ->
                        UserManager.getInstance(context)?.let { userManager ->
                            userManager.user?.let { user ->
                                viewModel?.logCommentEvent(postNonNull, user.userId)
                            }
                        }
                    }
                }

                // Clears the posting state first, so the send button comes back even when a popup
                // follows.
                override fun onError(e: Throwable) {
                    viewModel?.onPostingComment?.postValue(false)
                    RxBus.getInstance().post(BusEvent(
                        EventIds.EVENT_SENDING_COMMENT_ERROR,
                        newComment))
                    if (e !is CodableContentModerationError || !presentCommentViolationPopup(e)) {
                        showUnknownMessage()
                    }
                }
            })
    }

    fun showUnknownMessage() {
        val activity = activity ?: return
        Toast.makeText(activity, activity.resources.getString(R.string.unknown_error_message),
            Toast.LENGTH_LONG).show()
    }

    /**
     * Returns true only when a moderation dialog was actually shown. It returns false when there
     * are no violations, when no violation class is recognised (violations that
     * ContentViolationClass.from maps to null are dropped), when the activity is gone, or when the
     * first recognised class has no warning message, so callers fall back to the generic toast.
     */
    fun presentCommentViolationPopup(moderationError: CodableContentModerationError): Boolean {
        moderationError.additionalData?.violations?.let { violations ->
            val violationClasses = violations.mapNotNull { violation ->
                ContentViolationClass
                    .from(violation.violationClass ?: "")
            }.ifEmpty {
                return false
            }
            val activity = activity ?: return false
            WarningWordDialogManager.showCommentModerationErrorDialog(
                activity,
                violationClasses.map { it.displayValue },
                violationClasses.firstOrNull()?.violationGroup?.warningMessage
                    ?: return false
            )
            return true
        } ?: return false
    }

    /* ****************************************************************
     * Events and bus
     * ****************************************************************/
    private fun subscribeToBusEvents(editText: EditText?): Disposable {
        // Hashtag and mention taps close the dialog. The paginator's comment error and success
        // events hide the loading indicator and choose between the empty layout and the list.
        return RxBus.getInstance().events.subscribe { event: BusEvent ->
            when (event.eventId) {
                EventIds.EVENT_HASH_TAG_CLICK -> dismiss()
                EventIds.EVENT_MENTION_CLICK -> dismiss()
                EventIds.EVENT_GET_COMMENT_ERROR -> {
                    loadingIndicator?.visibility = View.GONE
                    showEmptyCommentLayout()
                }
                EventIds.EVENT_GET_COMMENT_SUCCESS -> {
                    loadingIndicator?.visibility = View.GONE
                    showCommentRecyclerView()
                }
            }
        }
    }

    /**
     * Deletes the comment on the server, then updates the list locally. A top-level comment's row
     * is removed. For a reply, the parent row's replyCount goes down by one, never below zero, the
     * reply is filtered out of replies and pinnedReplies, and the parent row is replaced and
     * reloaded.
     */
    override fun commentAdapterDidTapDelete(commentAdapterViewModel: CommentAdapterViewModel) {
        mPost?.let { postNonNull ->
            viewModel?.deleteComment(
                Integer.parseInt(commentAdapterViewModel.comment.id),
                postNonNull.id
            ) {
                if (commentAdapterViewModel.comment.isParentComment) {
                    mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                        ?.indexOf(commentAdapterViewModel.comment.id)?.let {
                            mPaginator?.removeItemAt(it)
                        }
                } else {
                    commentAdapterViewModel.comment.parentCommentId?.let { parentCommentId ->
                        mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                            ?.indexOf(parentCommentId.toString())
                            ?.let { index ->
                                val parentCommentAdapterViewModel =
                                    mPaginator?.paginationAdapter?.data?.get(index)
                                parentCommentAdapterViewModel?.comment?.apply {
                                    replyCount =
                                        if (this@apply.replyCount - 1 < 0) 0 else this@apply.replyCount - 1
                                    replies = this@apply.replies?.filter { commentReply ->
                                        commentReply.id != commentAdapterViewModel.comment.id
                                    }
                                    pinnedReplies = this@apply.pinnedReplies?.filter { pinnedReply ->
                                        pinnedReply.id != commentAdapterViewModel.comment.id
                                    }
                                }?.let { parentComment ->
                                    mPaginator?.paginationAdapter?.data?.set(index,
                                        CommentAdapterViewModel(parentComment,
                                            parentComment.threadedCommentState,
                                            false))
                                }
                                mPaginator?.reloadItemAt(index)
                            }
                    }
                }
            }
        }
    }

    /**
     * Opens the report sheet. Reporting calls the view model, reloads the affected row, then runs
     * the completion, which shows the confirmation alert, and its OK button reloads the row again.
     */
    override fun commentAdapterDidTapReport(commentAdapterViewModel: CommentAdapterViewModel) {
        mPost?.let { postNonNull ->
            val activity = activity ?: return
            showSheetReportComment(
                comment = commentAdapterViewModel.comment,
                context = activity,
                reportCommentAction = { reportCommentCompletion ->
                    viewModel?.reportComment(
                        Integer.parseInt(commentAdapterViewModel.comment.id),
                        postNonNull.id
                    ) {
                        reloadComment(this, commentAdapterViewModel)
                        reportCommentCompletion.invoke()
                    }
                },
                onSuccess = {
                    AlertDialog.Builder(activity)
                        .setTitle("You have reported this comment")
                        .setMessage("We will investigate as soon as possible")
                        .setPositiveButton("OK") { _, _ ->
                            reloadComment(this, commentAdapterViewModel)
                        }
                        .show()
                }
            )
        }
    }

    /**
     * Reloads the row holding the comment: a top-level comment's own row, or, for a reply, the row
     * of its parent, since replies are drawn inside their parent's row.
     */
    private fun reloadComment(
        fragment: CommentDialogFragment,
        commentAdapterViewModel: CommentAdapterViewModel,
    ) {
        val commentIndex =
            fragment.mPaginator?.paginationAdapter?.data?.map { it.comment.id }?.indexOf(
                if (commentAdapterViewModel.comment.isParentComment) {
                    commentAdapterViewModel.comment.id
                } else {
                    commentAdapterViewModel.comment.parentCommentId.toString()
                }
            )
        commentIndex?.let {
            fragment.mPaginator?.reloadItemAt(it)
        }
    }

    /**
     * Builds the report bottom sheet. reportCommentAction receives a completion to call after the
     * server report, and the sheet's options decide whether that path is taken.
     */
    private fun showSheetReportComment(
        comment: Comment,
        context: Activity,
        reportCommentAction: (() -> Unit) -> Unit,
        onSuccess: () -> Unit,
    ) {
        val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding =
            DataBindingUtil.inflate<SheetReportCommentBinding>(context.layoutInflater,
                R.layout.sheet_report_comment,
                null,
                false)
        dialog.setContentView(binding.root)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.buttonClose.setOnClickListener {
            dialog.dismiss()
        }
        binding.buttonClose.visibility = View.VISIBLE
        // Bullying and sexual or dangerous options both send a report and then run onSuccess
        // through the completion.
        binding.bullyingOptionView.setOnClickListener {
            dialog.dismiss()
            reportCommentAction {
                onSuccess()
            }
        }
        binding.sexualOrDangerousOptionView.setOnClickListener {
            dialog.dismiss()
            reportCommentAction {
                onSuccess()
            }
        }
        // The spam option does not report. It offers to block the comment's author and, once
        // blocked, reloads that comment's row.
        binding.spamOptionView.setOnClickListener {
            dialog.dismiss()
            AlertDialog.Builder(context)
                .setTitle("Please block this user if you don't want spam")
                .setPositiveButton("Block") { _, _ ->
                    viewModel?.blockUser(UserManager.getInstance(activity).user.userId,
                        comment.userId) {
                        Toast.makeText(context, "This User is now blocked", Toast.LENGTH_LONG)
                            .show()
                        val commentIndex =
                            this@CommentDialogFragment.mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                                ?.indexOf(
                                    if (comment.isParentComment) {
                                        comment.id
                                    } else {
                                        comment.parentCommentId.toString()
                                    }
                                )
                        commentIndex?.let {
                            this@CommentDialogFragment.mPaginator?.reloadItemAt(it)
                        }
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
        // "Don't like" only runs onSuccess, with no server call.
        binding.dontLikeOptionView.setOnClickListener {
            dialog.dismiss()
            onSuccess()
        }
        dialog.setOnCancelListener {
            dialog.dismiss()
        }
        // The sheet is only shown while the activity is not finishing.
        if (!context.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Toggles a comment's replies. A row in the noMore state is collapsed: replies and pinned
     * replies are cleared, and the state goes back to hasMore with the full replyCount. A row in
     * the hasMore state loads the next replies, up to 9, starting at the number already loaded,
     * and appends them.
     */
    override fun commentAdapterDidTapViewMoreReply(commentAdapterViewModel: CommentAdapterViewModel) {
        val index =
            mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                ?.indexOf(commentAdapterViewModel.comment.id) ?: return
        val originalReplies = mPaginator?.paginationAdapter?.data?.get(index)?.comment?.replies.orEmpty()
        val totalReplies = mPaginator?.paginationAdapter?.data?.get(index)?.comment?.replyCount ?: 0
        when (commentAdapterViewModel.state) {
            is Comment.ThreadedState.noMore -> {
                // collapse the replies
                mPaginator?.paginationAdapter?.data?.get(index)?.comment?.replies = emptyList()
                mPaginator?.paginationAdapter?.data?.get(index)?.comment?.pinnedReplies = emptyList()
                mPaginator?.paginationAdapter?.data?.get(index)?.state = Comment.ThreadedState.hasMore(totalReplies)
                mPaginator?.reloadItemAt(index)
            }
            is Comment.ThreadedState.hasMore -> {
                // load the next page of replies
                val postNonNull = mPost ?: return
                // The row index is looked up again in the callback because the data list may
                // change while the request is running. The new state is taken from the comment's
                // threadedCommentState, or none when the row is gone.
                viewModel?.getThreadedComments(postNonNull.id,
                    Integer.parseInt(commentAdapterViewModel.comment.id),
                    originalReplies.size,
                    9) { pagedReplies ->
                    mPaginator?.paginationAdapter?.data?.map { it.comment.id }
                        ?.indexOf(commentAdapterViewModel.comment.id)
                        ?.let { index ->
                            mPaginator?.paginationAdapter?.data?.get(index)?.comment?.replies =
                                originalReplies + pagedReplies
                            mPaginator?.paginationAdapter?.data?.get(index)?.state =
                                mPaginator?.paginationAdapter
                                    ?.data?.get(index)?.comment?.threadedCommentState
                                    ?: Comment.ThreadedState.none()
                            mPaginator?.reloadItemAt(index)
                        }
                }
            }
            is Comment.ThreadedState.none -> {
            }
        }
    }

    /**
     * Replying appends the author's linkable name, padded with spaces, to whatever is already
     * typed. The view model then records the tapped comment, which sendComment uses to pick the
     * parent id.
     */
    override fun commentAdapterDidTapReply(commentAdapterViewModel: CommentAdapterViewModel) {
        val comment = commentAdapterViewModel.comment
        mCommentEditText!!.append(" " + comment.getLinkableUserName() + " ")
        activity?.let {
            Util.showSoftKeyboard(it, mCommentEditText)
        }
        viewModel?.didTapReply(comment = comment)
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    companion object {
        private const val LOG_TAG = "CommentBtmDlgFragment"
        private const val ARGS_POST = "com.zendedex.spotlight.post"
        private const val ARGS_SCROLL_COMMENT = "com.zendedex.spotlight.scrollComment"

        /**
         * @param instance stored in the arguments
         * @param post: Root of all comments
         * @param commentNeedToScrollTo: optional comment to scroll to once the comments are loaded
         */
        fun newInstance(
            instance: Int,
            post: com.zendedex.spotlight.videofeeds.Post?,
            commentNeedToScrollTo: ScrollComment? = null,
        ): CommentDialogFragment {
            // args
            val args = Bundle()
            // The post and the optional scroll target are stored under the keys onCreate reads.
            // The instance number is stored under a separate key that this fragment does not read.
            args.putParcelable(ARGS_POST, post)
            args.putSerializable(ARGS_SCROLL_COMMENT, commentNeedToScrollTo)
            args.putInt("com.zendedex.spotlight.fragment", instance)

            // fragment
            val fragment = CommentDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
