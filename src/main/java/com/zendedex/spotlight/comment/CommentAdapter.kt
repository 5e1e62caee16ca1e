/*
 * Displays a post's comments in a RecyclerView, with swipe-to-reveal report and delete buttons
 * and, for parent comments, a nested list of replies built from another instance of this same
 * adapter. Rows are filled by ViewHolder.config, which forwards reply, report, delete and
 * view-more taps to the optional callback and posts mention, hashtag and avatar taps onto the
 * shared RxBus. Each adapter subscribes to the bus when constructed and edits its own data list on
 * comment-sending events, so clearSubscription must be called when an adapter is dropped; it also
 * disposes every nested adapter it created. blinkAt marks a row to fade in and out, then restores
 * it a second later on the UI thread.
 */
package com.zendedex.spotlight.comment

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkMode
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkTextView
import com.zendedex.spotlight.ui.component.swipereveallayout.SwipeRevealLayout
import com.zendedex.spotlight.ui.component.swipereveallayout.ViewBinderHelper
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.videofeeds.Post

import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * The post decides who may delete: its owner sees delete on every comment. The activity supplies
 * inflation, colors, the current user and the UI thread.
 */
class CommentAdapter(val context: Activity,
                     val post: Post,
                     val callBack: CommentAdapterCallBack?) : PaginatedRecyclerViewAdapter<CommentAdapter.CommentAdapterViewModel, CommentAdapter.ViewHolder>() {

    /**
     * Keyed by comment id in onBindViewHolder and set in init to open only one row at a time.
     */
    private val binderHelper = ViewBinderHelper()

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Resolved once and shared by every holder as the hashtag and mention color.
     */
    private val mLinkColor: Int = ContextCompat.getColor(context, R.color.dark_gray)
    /**
     * Assigned in init from subscribeToBusEvents and disposed by clearSubscription.
     */
    private val mSubscription: Disposable
    /**
     * Set to true only on reply adapters created in config. It is read on each bus event, so
     * setting it after construction still keeps reply lists from inserting new comments.
     */
    private var isNested = false
    /**
     * Reply adapters created by this adapter's holders, kept so clearSubscription can dispose
     * them.
     */
    private val nestedAdapters = mutableListOf<CommentAdapter>()

    /**
     * Each method receives the tapped row's view model. None is called when the callback is null.
     */
    interface CommentAdapterCallBack {
        fun commentAdapterDidTapReport(viewModel: CommentAdapterViewModel)
        fun commentAdapterDidTapReply(viewModel: CommentAdapterViewModel)
        fun commentAdapterDidTapDelete(viewModel: CommentAdapterViewModel)
        fun commentAdapterDidTapViewMoreReply(viewModel: CommentAdapterViewModel)
    }

    /**
     * Wraps a comment with its reply-thread state and a flag that makes config attach the blink
     * animation.
     */
    data class CommentAdapterViewModel(val comment: Comment,
                                       var state : Comment.ThreadedState = Comment.ThreadedState.none(),
                                       var shouldAnimateBlink : Boolean = false) {

        // Two view models are equal when they wrap the same comment
        override fun equals(other: Any?): Boolean {
            // Because of this, indexOf in replaceComment, removeComment and blinkAt finds a row by
            // its comment alone, even when the state or blink flag differ.
            return comment == (other as CommentAdapterViewModel).comment
        }
    }

    init {
        // Every instance, nested ones included, listens to the bus from construction on.
        mSubscription = subscribeToBusEvents()

        binderHelper.setOpenOnlyOne(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.comment_dialog_list_item_swipe, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry leaves the holder as it was last bound.
        val viewModel = data[position] ?: return

        // Registers the layout under the comment id; config then closes it, so a rebound row
        // starts shut.
        binderHelper.bind(holder.swipeLayout, viewModel.comment.id)

        holder.config(context, viewModel, post, callBack)
    }

    private fun addComment(comment: CommentAdapterViewModel) {
        // New comments go on top, e.g. a list of 3 becomes 4 with the new one at index 0 and the
        // old ones at 1 through 3.
        data.add(0, comment)
        data.let {
            notifyItemInserted(0)
        }
    }

    private fun replaceComment(comment: CommentAdapterViewModel) {
        // Found through comment equality. When nothing matches, indexOf gives -1, which fails the
        // range check, so nothing changes.
        val index = data.indexOf(comment)
        if (index in 0 until data.size) {
            data[index] = comment
            // The view model is passed as the change payload.
            notifyItemChanged(index, comment)
        }
    }

    private fun removeComment(comment: CommentAdapterViewModel) {
        // Same lookup as replaceComment; a comment not in this list is ignored.
        val index = data.indexOf(comment)
        if (index in 0 until data.size) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun clearSubscription() {
        mSubscription?.dispose()
        // Recursive: each nested adapter clears its own nested adapters before this list is
        // emptied.
        nestedAdapters.forEach { it.clearSubscription() }
        nestedAdapters.clear()
    }

    /**
     * Inner so it can read mLinkColor and register reply adapters in the enclosing nestedAdapters.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mUserName: TextView = itemView.findViewById(R.id.user_name)
        private val mComment: AutoLinkTextView = itemView.findViewById(R.id.user_comment)
        private val mCreated: RelativeTimeTextView = itemView.findViewById(R.id.comment_time)
        private val mUserImage: ImageView = itemView.findViewById(R.id.user_image)
        private val mReplyText: TextView = itemView.findViewById(R.id.reply)

        val swipeLayout : SwipeRevealLayout = itemView.findViewById(R.id.swipe_layout)

        private val reportButton: Button = itemView.findViewById(R.id.reportButton)
        private val deleteButton: Button = itemView.findViewById(R.id.deleteButton)

        private val replyContainerView: View = itemView.findViewById(R.id.replyContainerView)
        private val viewMoreReplyButton: Button = itemView.findViewById(R.id.viewMoreReplyButton)
        private val replyRecyclerView: RecyclerView = itemView.findViewById(R.id.replyRecyclerView)

        private val verifyIconImageView = itemView.findViewById<View>(R.id.verifyIconImageView)
        private val premiumIconImageView: View = itemView.findViewById(R.id.premiumIconImageView)

        init {
            // Link modes and colors are set once per holder, not on every bind.
            mComment.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION)

            mComment.setHashtagModeColor(mLinkColor)
            mComment.setMentionModeColor(mLinkColor)
        }

        /**
         * Sets every view and listener afresh on each bind, because a recycled holder still
         * carries the previous comment's text, visibility and listeners.
         */
        fun config(context: Activity,
                   viewModel: CommentAdapterViewModel,
                   post: Post,
                   callBack: CommentAdapterCallBack?) {

            swipeLayout.close(true)

            mUserName.text = viewModel.comment.getLinkableUserName()
            mUserName.setOnClickListener{
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_MENTION_CLICK, viewModel.comment.userName))
            }

            verifyIconImageView.visibility = if (viewModel.comment.isCreator) View.VISIBLE else View.INVISIBLE
            premiumIconImageView.visibility = if (viewModel.comment.isPremiumSubscriber) View.VISIBLE else View.INVISIBLE
            if (TextUtils.isEmpty(viewModel.comment.comment)) {
                mComment.setAutoLinkText("")
            } else {
                mComment.setAutoLinkText(viewModel.comment.comment)
            }

            mComment.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
                val str = matchedText.trim { it <= ' ' }
                // Drops the first character of the trimmed match, e.g. "#cats " trims to "#cats"
                // and becomes "cats". Mentions lose their first character the same way.
                val hashtag = str.substring(1)
                Log.i(LOG_TAG, hashtag)
                when (autoLinkMode) {
                    AutoLinkMode.MODE_MENTION -> RxBus.getInstance().post(BusEvent(EventIds.EVENT_MENTION_CLICK, hashtag))
                    AutoLinkMode.MODE_HASHTAG -> RxBus.getInstance().post(BusEvent(EventIds.EVENT_HASH_TAG_CLICK, hashtag))
                    else -> Log.e(LOG_TAG, "autoLinkMode incorrect")
                }
            }

            // Shows the profile drawable while loading and when loading fails.
            Glide.with(mUserImage.context)
                    .load(viewModel.comment.userImageUrl)
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(mUserImage)

            mUserImage.setOnClickListener {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_COMMENT_USER_IMAGE_CLICK ,viewModel.comment.userId))
            }
            // The 'Z' is a quoted literal, not a zone, so the UTC timezone must be set or the time
            // would be read as local. On a parse failure the view keeps the reference time from an
            // earlier bind.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val date = sdf.parse(viewModel.comment.created)
                mCreated.setReferenceTime(date.time)
            } catch (e: ParseException) {
                Log.e(LOG_TAG, "Unable to parse date", e)
            }

            mReplyText.setOnClickListener {
                callBack?.commentAdapterDidTapReply(viewModel)
            }

            reportButton.setOnClickListener {
                callBack?.commentAdapterDidTapReport(viewModel)
            }

            deleteButton.setOnClickListener {
                callBack?.commentAdapterDidTapDelete(viewModel)
            }

            // Both buttons start hidden. A registered user sees delete on their own comments and
            // report on others'. The post owner also gets delete on everyone's comments, e.g. the
            // owner viewing another user's comment sees both buttons. A guest or unregistered user
            // sees neither.
            val user = UserManager.getInstance(context).user
            var isMe = false
            if (user == null) {
                deleteButton.visibility = View.GONE
                reportButton.visibility = View.GONE
            } else {
                if (user.isUnregisterUser) {
                    deleteButton.visibility = View.GONE
                    reportButton.visibility = View.GONE
                } else {
                    deleteButton.visibility = View.GONE
                    reportButton.visibility = View.GONE
                    val isPotId = post.userId == user.userId
                    val userId = viewModel.comment.userId
                    // A comment counts as the user's own when either the user id or the displayed
                    // name matches.
                    isMe = userId == user.userId || viewModel.comment.getDisplayedName() == user.displayName
                    if (isPotId) {
                        deleteButton.visibility = View.VISIBLE
                        if (!isMe) {
                            reportButton.visibility = View.VISIBLE
                        }
                    } else {
                        if (isMe) {
                            deleteButton.visibility = View.VISIBLE
                        } else {
                            reportButton.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Only parent comments get a reply container; replies always have it hidden.
            if (viewModel.comment.isParentComment) {
                // Hidden when the state is none or there are no replies, e.g. a replyCount of 0
                // hides it whatever the state.
                replyContainerView.visibility = if (viewModel.state is Comment.ThreadedState.none || viewModel.comment.replyCount ==
                        0) View.GONE else View.VISIBLE
                // A new nested adapter is built on every bind, and the one it replaces is disposed.
                // Each one subscribes to the bus in its own init, so it also receives the 57/58
                // comment events; a new comment (56) goes only to the top-level list.
                (replyRecyclerView.adapter as? CommentAdapter)?.let {
                    it.clearSubscription()
                    nestedAdapters.remove(it)
                }
                val adapter = CommentAdapter(context, post, callBack)
                adapter.isNested = true
                nestedAdapters.add(adapter)
                // Reply rows start with the default none state and no blink.
                adapter.setData(viewModel.comment.getDisplayingReplies().map { CommentAdapterViewModel(it) })
                replyRecyclerView.adapter = adapter
                val threadedState = viewModel.state
                // This when has no else, so it only compiles while it covers every ThreadedState;
                // a hasMore with count 4 shows "View 4 more replies".
                viewMoreReplyButton.text = when (threadedState) {
                    is Comment.ThreadedState.none -> ""
                    is Comment.ThreadedState.hasMore -> "View ${threadedState.count} more replies"
                    is Comment.ThreadedState.noMore -> "Hide replies"
                }
                viewMoreReplyButton.setOnClickListener {
                    // threadedState is captured at bind time, so the label turns to "Loading..."
                    // only for a row bound with more replies to fetch. The callback is called in
                    // every state, including "Hide replies".
                    if(threadedState is Comment.ThreadedState.hasMore) {
                        viewMoreReplyButton.text = "Loading..."
                    }
                    callBack?.commentAdapterDidTapViewMoreReply(viewModel)
                }
            } else {
                replyContainerView.visibility = View.GONE
            }

            // Set only by blinkAt, which rebinds the row with the flag off after one second.
            if (viewModel.shouldAnimateBlink) {
                swipeLayout.animation = getBlinkAnimation()
            }
        }

        private fun getBlinkAnimation() : AlphaAnimation {
            // Three 300 ms passes (fade to 30%, back to full, fade again) last about 900 ms, which
            // fits inside blinkAt's one-second delay.
            val a = AlphaAnimation(1.0f, 0.3f)
            a.duration = 300
            a.interpolator = LinearInterpolator()
            a.repeatCount = 2
            a.repeatMode = Animation.REVERSE
            return a
        }
    }

    fun blinkAt(index: Int) {
        // The index must be a valid position; a null entry does nothing.
        val viewModel = data[index] ?: return

        val nonBlinkItem = viewModel.comment.let {
            // Built from the comment's own threadedCommentState, so the row's state is reset to
            // the comment's after the blink.
            CommentAdapterViewModel(it, it.threadedCommentState, shouldAnimateBlink = false)
        }

        // Blink in
        data[index] = viewModel.comment.let {
            CommentAdapterViewModel(it, it.threadedCommentState, shouldAnimateBlink = true)
        }
        // Both the blink-in and the blink-out are announced to the RecyclerView.
        notifyItemChanged(index)

        // Blink out
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the list edit and notify are posted to
                // the UI thread.
                context.runOnUiThread {
                    // Looked up again after a second, because inserts or removals in between may
                    // have moved the row. If the row is gone, nothing happens.
                    val current = data.indexOf(nonBlinkItem)
                    if (current in 0 until data.size) {
                        data[current] = nonBlinkItem
                        notifyItemChanged(current)
                    }
                }
            }
        }, 1000)
    }

    private fun subscribeToBusEvents(): Disposable {
        // No scheduler is chosen, so events are handled on whatever thread RxBus emits them on.
        return RxBus.getInstance().events.subscribe { busEvent ->
            when (busEvent.eventId) {
                // A new comment is put at the top of the list, and the follow-up EVENT_GET_COMMENT_SUCCESS is
                // posted only after the insert.
                EventIds.EVENT_SENDING_COMMENT -> {
                    // Only top-level lists insert new comments; nested reply lists ignore them.
                    if (busEvent.data == null || isNested) {
                        return@subscribe
                    }
                    this.addComment(CommentAdapterViewModel(busEvent.data as Comment))
                    RxBus.getInstance().post(BusEvent(EventIds.EVENT_GET_COMMENT_SUCCESS, null))
                }
                EventIds.EVENT_SENDING_COMMENT_SUCCESS -> {
                    // Nested adapters handle success too, but change a row only when the comment
                    // is in their own list.
                    if (busEvent.data == null) {
                        return@subscribe
                    }
                    this.replaceComment(CommentAdapterViewModel(busEvent.data as Comment))
                }
                EventIds.EVENT_SENDING_COMMENT_ERROR -> {
                    // A failed send removes the pending comment from whichever list holds it.
                    if (busEvent.data == null) {
                        return@subscribe
                    }
                    this.removeComment(CommentAdapterViewModel(busEvent.data as Comment))
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "CommentAdapter"

    }
}
