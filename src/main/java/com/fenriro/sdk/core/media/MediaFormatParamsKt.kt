package com.fenriro.sdk.core.media
