/*
 * Builds navigation directions for the consent landing screen. The private constructor leaves only
 * the companion factory, which wraps the action id in directions with no arguments.
 */
package com.zendedex.spotlight.presentation.parent_consent.landing

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zendedex.spotlight.R

class ConsentLandingFragmentDirections private constructor() {
  companion object {
    fun actionConsentLandingFragmentToParentDirectNoticeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_consentLandingFragment_to_parentDirectNoticeFragment)
  }
}
