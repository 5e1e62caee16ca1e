/*
 * Pairs a community challenge with a load state that can change in place.
 */
package com.zendedex.spotlight.presentation.discover.featured

import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge

data class DisplayCommunityChallenge(val challenge: CommunityChallenge, var loadState: LoadState)
