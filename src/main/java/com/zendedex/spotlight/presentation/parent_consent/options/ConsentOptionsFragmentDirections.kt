/*
 * Provides the one navigation action from the consent options screen to the KBA web view screen,
 * as NavDirections with no arguments.
 */
package com.zendedex.spotlight.presentation.parent_consent.options

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zendedex.spotlight.R

class ConsentOptionsFragmentDirections private constructor() {
    companion object {
        fun actionConsentOptionsFragmentToKbaWebViewFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_consentOptionsFragment_to_kbaWebViewFragment)
    }
}
