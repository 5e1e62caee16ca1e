package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.toString
import java.util.Date
import javax.inject.Inject

class UpdateUserProfileRestrictionUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<UpdateUserProfileRestrictionUseCase.Params, User?>() {

    data class Params(val restrictedProfile: Boolean)

    /**
     * Returns null only when no app context exists; the server update and local save are then
     * skipped entirely.
     */
    override suspend fun build(arg: Params): User? {
        val context = SpotlightApp.context ?: return null
        val userProfile = SharedPreferenceUtils.getUserProfile(context)
        val userBirthday = CacheManager.getInstance(context).getCodableObject<Long>(CacheManager.Key.UserBirthday(userProfile.userId))
        val mixpanelBirthday: Date?
        // A cached birthday is sent along only when the profile becomes unrestricted
        if (arg.restrictedProfile == false && userBirthday != null) {
            mixpanelBirthday = Date(userBirthday)
            MixpanelService.getInstance(context)?.mixpanelAPI?.people?.setMap(
                object : HashMap<String, Any>() {
                    init {
                        put("birthdate", mixpanelBirthday.toString("yyyy-MM-dd"))
                    }
                })
            // The cached birthday is removed once the server update succeeds, so a later
            // unrestrict call sends no birthdate unless one is cached again.
        } else {
            mixpanelBirthday = null
        }

        val userBody =
            UserBody(
                userProfile.userPreferredName,
                userProfile.userFullName,
                userProfile.userImageUrl,
                userProfile.userDescription,
                userProfile.userLanguage,
                userProfile.country,
                userProfile.favoriteGroups,
                userProfile.favoriteIdols,
                arg.restrictedProfile,
                userProfile.isPrivateProfile,
                mixpanelBirthday?.toString("yyyy-MM-dd")
            )

        /**
         * If this call throws, the restriction flag is not written locally, but the birthday has
         * already been pushed to Mixpanel; it stays in the cache.
         */
        val updatedUser = repository.updateUserProfile(
            userId = userProfile.userId,
            body = userBody
        )
        if (mixpanelBirthday != null && updatedUser != null) {
            CacheManager.getInstance(context).removeObjectForKey(CacheManager.Key.UserBirthday(userProfile.userId))
        }
        /**
         * Local state is updated only after the server call returns, so the saved profile follows
         * the server.
         */
        userProfile.isRestrictedProfile = arg.restrictedProfile
        SharedPreferenceUtils.saveUserProfile(context, userProfile)
        return userProfile
    }
}
