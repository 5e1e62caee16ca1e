package com.zendedex.spotlight.presentation.base

import com.zendedex.spotlight.utils.BaseVBActivity

/** The view-binding activity base under the name the subscription host screen uses. */
typealias BaseActivity<VB> = BaseVBActivity<VB>
