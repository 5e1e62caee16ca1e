/*
 * Both cases carry the same five values: ids as Int and name and logo as String. The subclass
 * alone tells the handler whether to open a group page or a school page, and a when over the
 * sealed class must cover both.
 */
package com.zendedex.spotlight.bus.events

/** Navigation asked for by a deep link, handled by MainActivity. */
sealed class DeepLinkNavigationEvent {
    data class NavigateToGroupPage(
        val groupId: Int,
        val groupName: String,
        val groupLogoUrl: String,
        val communityChallengeId: Int,
        val invitedByUserId: Int
    ) : DeepLinkNavigationEvent()

    data class NavigateToSchoolPage(
        val groupId: Int,
        val groupName: String,
        val groupLogoUrl: String,
        val communityChallengeId: Int,
        val invitedByUserId: Int
    ) : DeepLinkNavigationEvent()
}
