/*
 * Wraps the action from the direct notice to the consent options screen as an argument-free
 * NavDirections, so callers navigate without handling raw resource ids.
 */
package com.zendedex.spotlight.presentation.parent_consent.direct_notice

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zendedex.spotlight.R

class ParentDirectNoticeFragmentDirections private constructor() {
  companion object {
    fun actionParentDirectNoticeFragmentToConsentOptionsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_parentDirectNoticeFragment_to_consentOptionsFragment)
  }
}
