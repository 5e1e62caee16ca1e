/*
 * Adds view binding to BaseActivity: after the base setup in onCreate, it inflates the subclass's
 * binding and sets its root as the content view.
 */
package com.zendedex.spotlight.utils

import android.os.Bundle
import androidx.viewbinding.ViewBinding

abstract class BaseVBActivity<VB : ViewBinding> : BaseActivity() {
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
    }

    abstract fun getViewBinding(): VB
}
