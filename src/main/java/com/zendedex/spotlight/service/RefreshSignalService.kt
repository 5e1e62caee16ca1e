/*
 * startRefreshFeed schedules one BusEvent on RxBus, carrying REFRESH_FEED_SIGNAL and no payload,
 * from the main looper after a delay.
 */
package com.zendedex.spotlight.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus

class RefreshSignalService : Service() {
    companion object {
        const val REFRESH_FEED_SIGNAL = 99
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    fun startRefreshFeed() {
        Handler(Looper.getMainLooper())
            .postDelayed({
                RxBus.getInstance()
                    .post(BusEvent(REFRESH_FEED_SIGNAL, null))
            }, 30000 * 60)
    }
}
