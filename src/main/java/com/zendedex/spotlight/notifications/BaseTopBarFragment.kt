package com.zendedex.spotlight.notifications

import com.zendedex.spotlight.utils.BaseFragment

/** The data-binding fragment base under the name the notification screen uses. */
typealias BaseTopBarFragment<VB> = BaseFragment<VB>
