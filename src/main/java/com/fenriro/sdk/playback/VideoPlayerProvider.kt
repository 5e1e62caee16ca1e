/*
 * Pools factory-made video players so they can be reused. getInstance takes a free player or
 * creates one, and releaseInstance resets a player and puts it back. A ReentrantLock guards the
 * free list and the count of players handed out. When its wait flag is true, clear blocks until
 * every player has come back, then releases the pooled ones.
 */
package com.fenriro.sdk.playback

import android.util.Size
import com.fenriro.sdk.ve.effects.Effects
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class VideoPlayerProvider(
    private val playerFactory: VideoPlayerFactory
) {
    @Volatile
    private var acquiredCount: Int = 0
    private val available = mutableListOf<VideoPlayer>()

    private val lock = ReentrantLock()
    private val acquiredCondition = lock.newCondition()

    fun getInstance(size: Size): VideoPlayer {
        lock.withLock {
            if (available.isEmpty()) {
                available.add(playerFactory.provideVideoPlayer())
            }

            // Takes from the front, so the player that has been free the longest is reused first.
            val player = available.removeAt(0)
            acquiredCount++

            if (!player.isPrepared()) {
                player.prepare(size)
            } else {
                // A pooled player is already prepared, so only its size changes.
                player.setVideoSize(size)
            }

            return player
        }
    }

    fun releaseInstance(videoPlayer: VideoPlayer) {
        lock.withLock {
            videoPlayer.pause()
            videoPlayer.setVideoRanges(emptyList())
            videoPlayer.setEffects(Effects())
            videoPlayer.seekTo(0, false)
            videoPlayer.setCallback(null)
            videoPlayer.setMaskEffectsListener(null)

            available.add(videoPlayer)
            acquiredCount--
            acquiredCondition.signalAll()
        }
    }

    fun clear(wait: Boolean) {
        lock.withLock {
            // The loop re-checks after each wakeup, and each releaseInstance signals it.
            while (wait && acquiredCount != 0) {
                acquiredCondition.await()
            }

            available.forEach {
                it.release(wait)
            }
            available.clear()
        }
    }
}
