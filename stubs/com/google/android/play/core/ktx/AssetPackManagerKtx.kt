package com.google.android.play.core.ktx

import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackStates

/* Part of the Play asset delivery stand-in (see AssetPackManager): the coroutine forms of its requests. */

suspend fun AssetPackManager.requestPackStates(packs: List<String>): AssetPackStates = getPackStates(packs)

suspend fun AssetPackManager.requestFetch(packs: List<String>): AssetPackStates = fetch(packs)
