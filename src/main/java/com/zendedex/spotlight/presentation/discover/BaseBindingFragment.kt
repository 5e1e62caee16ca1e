package com.zendedex.spotlight.presentation.discover

import com.zendedex.spotlight.utils.BaseFragment

/** The data-binding fragment base under the name the discover screen uses. */
typealias BaseBindingFragment<VB> = BaseFragment<VB>
