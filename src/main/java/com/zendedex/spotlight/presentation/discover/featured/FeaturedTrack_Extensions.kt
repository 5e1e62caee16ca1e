/*
 * Derives challenge timing from a FeaturedTrack: a parsed start date, which makes it active once
 * now reaches it, and a new-challenge flag that compares remaining whole hours with a
 * remote-config threshold.
 */
package com.zendedex.spotlight.presentation.discover.featured

import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.utils.extensions.addDays
import com.zendedex.spotlight.utils.extensions.toDate

import java.util.Date

/**
 * A null result from challengeStart or toDate puts the start a day ahead, so isActive stays false.
 */
val FeaturedTrack.challengeStartDate: Date get() = this.challengeStart?.toDate(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: Date().addDays(1)
val FeaturedTrack.isActive: Boolean get() = Date() >= this.challengeStartDate
val FeaturedTrack.remainingTime: Int get() = this.challengeRemainingTime ?: 0
val FeaturedTrack.isNewChallenge: Boolean get(){
    var newChallengeEndDay = FirebaseRemoteConfigService.getInstance().getInt(FirebaseRemoteConfigKey.fetchChallengEndDay)
    // A zero threshold becomes -24, so remainingTime 7200 gives diffHour 2 and counts as new.
    if(newChallengeEndDay == 0) { newChallengeEndDay = -24 }

    val diffHour = this.remainingTime/60/60;
    return diffHour >= newChallengeEndDay
}
