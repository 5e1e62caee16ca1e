package com.zendedex.spotlight.videofeeds

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus

/**
 * The feed's list: one player, moved into the video container of the row that is most on screen when
 * scrolling stops, playing that row's post in a loop. When another post takes over, the one that played is
 * posted as VIDEO_FEED_DID_END_DISPLAYING; each time a post plays to its end, the time played is posted as
 * VIDEO_FEED_DID_FINISH_PLAYING.
 */
class ExoPlayerVideoRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /** Adapter position of the row that plays, or -1. */
    @JvmField
    var playPosition = -1

    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var playingPost: Post? = null
    private var playingSince = 0L
    private var pausedAt = 0L

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) playVideo()
            }
        })
    }

    /** The row shown now (the first visible one), where the feed goes back to when it returns; 0 when none. */
    fun getLastAdapterPosition(): Int =
        (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.takeIf { it != NO_POSITION } ?: 0

    /** The post that plays (or played last before a pause), or null. */
    fun getPlayingPost(): Post? = playingPost

    /** Plays the post of the row that is most visible, unless it plays already. */
    fun playVideo() {
        val position = mostVisiblePosition()
        if (position == NO_POSITION) return
        val holder = findViewHolderForAdapterPosition(position) as? VideoFeedAdapter.ViewHolder ?: return
        val post = (adapter as? VideoFeedAdapter)?.data?.getOrNull(position) ?: return
        val player = player ?: ExoPlayer.Builder(context).build().also { created ->
            created.repeatMode = Player.REPEAT_MODE_ONE
            created.addListener(object : Player.Listener {
                override fun onPositionDiscontinuity(
                    oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int
                ) {
                    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) reportFinished()
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) reportFinished()
                }
            })
            player = created
        }
        if (position == playPosition && post === playingPost) {
            if (pausedAt != 0L) {
                playingSince += System.currentTimeMillis() - pausedAt
                pausedAt = 0L
            }
            player.play()
            return
        }
        playingPost?.let { RxBus.getInstance().post(BusEvent(EventIds.VIDEO_FEED_DID_END_DISPLAYING, it)) }
        playPosition = position
        playingPost = post
        val view = playerView ?: PlayerView(context).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            playerView = this
        }
        (view.parent as? ViewGroup)?.removeView(view)
        holder.mVideoContainer.addView(view, 0)
        view.player = player
        val uri = post.clipUrlUri ?: run {
            player.stop()
            return
        }
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.play()
        playingSince = System.currentTimeMillis()
        pausedAt = 0L
    }

    fun pausePlayer() {
        player?.pause()
        if (player != null && pausedAt == 0L) pausedAt = System.currentTimeMillis()
    }

    /** Stops and frees the player; the next [playVideo] starts afresh. */
    fun releasePlayers() {
        (playerView?.parent as? ViewGroup)?.removeView(playerView)
        playerView?.player = null
        player?.release()
        player = null
        playPosition = -1
        playingPost = null
    }

    override fun onDetachedFromWindow() {
        releasePlayers()
        super.onDetachedFromWindow()
    }

    private fun reportFinished() {
        val now = System.currentTimeMillis()
        RxBus.getInstance().post(BusEvent(EventIds.VIDEO_FEED_DID_FINISH_PLAYING, now - playingSince))
        playingSince = now
    }

    private fun mostVisiblePosition(): Int {
        val manager = layoutManager as? LinearLayoutManager ?: return NO_POSITION
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == NO_POSITION) return NO_POSITION
        var best = NO_POSITION
        var bestHeight = 0
        val rect = Rect()
        for (position in first..last) {
            val child = manager.findViewByPosition(position) ?: continue
            val visible = if (child.getGlobalVisibleRect(rect)) rect.height() else 0
            if (visible > bestHeight) {
                bestHeight = visible
                best = position
            }
        }
        return if (best == NO_POSITION) first else best
    }
}
