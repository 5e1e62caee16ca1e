/*
 * Provides a Hilt-injected activity whose content comes from inflating
 * ActivityConsentOptionHostBinding in getViewBinding; onCreate only defers to the base class, so
 * any setup lives in BaseActivity or the layout.
 */
package com.zendedex.spotlight.presentation.parent_consent.host

import android.os.Bundle

import com.zendedex.spotlight.databinding.ActivityConsentOptionHostBinding
import com.zendedex.spotlight.presentation.base.BaseActivity

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ConsentOptionHostActivity : Hilt_ConsentOptionHostActivity<ActivityConsentOptionHostBinding>() {

    override fun getViewBinding(): ActivityConsentOptionHostBinding {
        return ActivityConsentOptionHostBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
