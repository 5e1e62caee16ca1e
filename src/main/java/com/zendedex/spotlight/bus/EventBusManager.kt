package com.zendedex.spotlight.bus

import org.greenrobot.eventbus.EventBus

/** Posts app events on the default EventBus, where the subscribed screens receive them. */
object EventBusManager {
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
