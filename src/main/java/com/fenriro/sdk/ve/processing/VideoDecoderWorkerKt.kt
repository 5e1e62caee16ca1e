@file:JvmName("VideoDecoderWorkerKt")

package com.fenriro.sdk.ve.processing

import java.util.concurrent.atomic.AtomicInteger

internal val idGenerator = AtomicInteger(0)
