package com.zendedex.spotlight.bus

import android.content.Intent

/** An activity result handed on through EventBus to the fragment that asked for it: its request code and data. */
data class ActivityResult(val event: Int, val data: Intent)
