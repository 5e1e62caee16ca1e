/*
 * Holds a premium posts section's labels, chosen label, day-range filter and posts, and its var
 * fields are changed in place.
 */
package com.zendedex.spotlight.presentation.discover.featured

import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedViewModel
import com.zendedex.spotlight.videofeeds.Post

//mutable
data class DisplayPremiumPostsSection(
    val labels: List<DTOPostLabel>,
    var selectedLabel: DTOPostLabel?,
    var selectedFilterDayRange: PremiumPostFeedViewModel.DayRangeFilter = PremiumPostFeedViewModel.DayRangeFilter.TODAY,
    var posts: List<Post>
) {

    /**
     * Falls back to 0 when selectedLabel is null or not in labels, so a null selection maps to the
     * first tab.
     */
    val selectedLabelIndex: Int get() {
        val index = labels.indexOf(this.selectedLabel)
        if (index == -1) {
            return 0
        }
        return index
    }
}
