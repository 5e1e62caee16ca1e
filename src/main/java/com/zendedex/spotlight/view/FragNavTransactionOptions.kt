package com.zendedex.spotlight.view

import androidx.annotation.AnimRes

/** How a tab switch or push is animated: the enter and exit animations of the fragment transaction. */
class FragNavTransactionOptions private constructor(
    @AnimRes val enterAnimation: Int,
    @AnimRes val exitAnimation: Int
) {
    class Builder {
        private var enterAnimation = 0
        private var exitAnimation = 0

        fun customAnimations(@AnimRes enterAnimation: Int, @AnimRes exitAnimation: Int) = apply {
            this.enterAnimation = enterAnimation
            this.exitAnimation = exitAnimation
        }

        fun build() = FragNavTransactionOptions(enterAnimation, exitAnimation)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
