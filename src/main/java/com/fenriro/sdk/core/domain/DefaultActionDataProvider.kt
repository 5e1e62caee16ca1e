/*
 * Provider that keeps every base default and adds only its effect info.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.effects.ArEffectInfo

internal class DefaultActionDataProvider(override val effectInfo: ArEffectInfo) :
    EffectPlayerActionDataProvider()
