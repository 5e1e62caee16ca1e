/*
 * A Hilt entry-point host activity for the subscription product page: getViewBinding supplies the
 * binding inflated from layoutInflater, and onCreate adds nothing beyond the superclass.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import android.os.Bundle

import com.zendedex.spotlight.databinding.ActivitySubscriptionProductPageHostBinding
import com.zendedex.spotlight.presentation.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SubscriptionProductPageHostActivity : Hilt_SubscriptionProductPageHostActivity<ActivitySubscriptionProductPageHostBinding>() {

    override fun getViewBinding(): ActivitySubscriptionProductPageHostBinding {
        return ActivitySubscriptionProductPageHostBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
