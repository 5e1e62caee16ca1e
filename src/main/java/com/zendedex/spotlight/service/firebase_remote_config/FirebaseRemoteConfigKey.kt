/*
 * Enumerates the remote config parameters the app reads; FirebaseRemoteConfigService turns each
 * constant into its lookup key by calling toString(). For most constants that is the default enum
 * name, so the camelCase identifier must match the server parameter name exactly, misspellings
 * included. Four constants override toString() to supply a snake_case parameter name instead.
 */
package com.zendedex.spotlight.service.firebase_remote_config

/**
 * Renaming a constant that has no override changes the key it reads, so a rename needs an override
 * that returns the old name.
 */
enum class FirebaseRemoteConfigKey {

    // Native Ads Key
    numberOfScrollPostForFBAds,
    fbNativeAdsPlacementId,
    gadAdUnit,

    // subIntro
    timeForIntroductory,
    subImageUrl,
    subButtonText,
    subButtonColor,
    parentalConsentCountry,

    fetchChallengEndDay,
    emailRegisterHide,
    fbRegisterHide,
    creatormaximumVideoDuration,

    // Hide or show premium post
    premiumPostText,
    hidePremiumPostSwitch,

    commonGroupPageCommunityChallengeId,

    // Hide Group Leaderboad
    hideGroupsLeaderboad,
    hideSchoolsExplore,

    // Hide Logo ImageView
    hideGroupLogoImageView,
    hideSchoolOnProfile,

    // Change Message Text
    contactMessageTextNormal,
    contactMessageTextGroup,
    contactMessageTextGroup2,
    contactMessageTextSchool,
    hideGroupNameLabel,
    groupCreateAlpha,
    groupPageDescription,
    schoolPageDescription,

    // Enable Duet Feature
    enableDuetFeature,
    maxMemberGroupPage,
    /**
     * This constant body pins the key to challenge_rising_start_hours, so the Kotlin name is free
     * to differ from the server parameter.
     */
    challengeRisingStartHours{
        override fun toString(): String {
            return "challenge_rising_start_hours"
        }
    },
    androidPlayWithoutPreload,
    enabledDisableAdsForVerifiedUserFeature,
    adsConfig,

    // spam occurance count
    spamOccurrenceCount,
    commentCharacterLimit{
        override fun toString(): String {
            return "comment_character_limit"
        }
    },

    commentTagLimit{
        override fun toString(): String {
            return "comment_tag_limit"
        }
    },

    /**
     * This pairs with challengeRisingStartHours, and both read snake_case keys.
     */
    challengeRisingEndHours{
        override fun toString(): String {
            return "challenge_rising_end_hours"
        }
    },

    // enableVerifyWithQuestionOption
    enableVerifyWithQuestionOption,

    // Premium Post
    durationRequiredForPremiumPost,
    premiumSegmentTitle,
    defaultPremiumPostFeedDateRangeFilter,
    firstPostNumberToShowAds,
    enableAdsToUnregisteredUser,
    getPremiumButtonText,
    enableSubscriptionFeature,
    enableFenriroGiphyFeature,
    unregisterAllowFeedScrollingTimes,
    parentalConsentNoticeDirectHTML,

    transcoderPollingTime,

    // NSFW Local Detector
    enableLocalNSFWDetectionFeature,
    nsfwConfidenceThreshold,
    nsfwFramesPercent,
}
