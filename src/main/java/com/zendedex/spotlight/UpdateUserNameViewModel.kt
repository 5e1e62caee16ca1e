/*
 * Backs a username-update screen by resolving the user's country code, checking whether a name is
 * available and sending profile updates through the injected repository. Each repository call runs
 * in a coroutine on the IO dispatcher, and results reach the caller's completion callback through
 * a coroutine on the Main dispatcher. The user id and country code are cached in fields, so later
 * country lookups skip the repository. If no country can be found, getUserCountryCode falls
 * through to updateUserProfile with only the preferred username filled in. userAge derives whole
 * years from selectedBirthday, which callers must set first.
 */
package com.zendedex.spotlight

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.utils.Utils

import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateUserNameViewModel @Inject constructor(private val repo: Repository) : ViewModel() {
    var registeredUserId: Int? = null
    private var registeredUserCountryCode: String? = null

    fun getUserCountryCode(
        context: Activity,
        socialUserName: String,
        preferredUsername: String,
        completion: ((String?) -> Unit)
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val countryCode = registeredUserCountryCode
            if (countryCode != null) {
                viewModelScope.launch(Dispatchers.Main) {
                    completion.invoke(countryCode)
                }
            } else {
                // Reuses a cached id and only looks it up by socialUserName when none is stored,
                // keeping the result for later calls.
                registeredUserId = registeredUserId ?: repo.getUserId(socialUserName)
                // A missing id is passed to getGeoData as 0.
                val userData = repo.getGeoData(registeredUserId ?: 0)
                // The repository's country wins, and the device-derived ISO code is only the
                // fallback.
                val country = userData?.data?.country ?: Utils.getCountryISOCode(context)
                if (country != null) {
                    // Stored in lower case, so "US" becomes "us", and later calls return it from
                    // the first branch without any lookup.
                    registeredUserCountryCode = country.lowercase()
                    viewModelScope.launch(Dispatchers.Main) {
                        completion.invoke(
                            registeredUserCountryCode
                        )
                    }
                } else {
                    // With no country from either source, the profile is updated with just
                    // preferredUsername set, and the completion gets null whatever the update
                    // returns.
                    updateUserProfile(
                        context,
                        registeredUserId,
                        UserBody(
                            preferredUsername,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            false,
                            false,
                            null
                        )
                    ) {
                        viewModelScope.launch(Dispatchers.Main) {
                            completion.invoke(null)
                        }
                    }
                }
            }
        }
    }

    fun checkUserNameAvailable(userName: String, completion: ((Boolean?) -> Unit)) {
        viewModelScope.launch(Dispatchers.IO) {
            val isAvailable = repo.checkNameAvailable(userName)
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke(isAvailable)
            }
        }
    }

    fun updateUserProfile(
        context: Context,
        userId: Int?,
        userBody: UserBody,
        completion: ((User?) -> Unit)
    ) {
        if (userId != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val user = repo.updateUserProfile(userId, userBody)

                if (user != null) {
                    viewModelScope.launch(Dispatchers.Main) {
                        completion.invoke(user)
                    }
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                        completion.invoke(null)
                    }
                }
            }
        } else {
            // With no id, the callback runs at once on the caller's thread instead of being posted
            // to Main.
            completion.invoke(null)
        }
    }

    fun isSocialNetworkAccount(userName: String): Boolean {
        val lowerCaseName = userName.lowercase()
        // The prefix check ignores case, so "Google_abc" counts as a social account.
        return lowerCaseName.startsWith("facebook_") || lowerCaseName.startsWith("google_")
                || lowerCaseName.startsWith("signinwithapple_")
    }

    var selectedBirthday: Date? = null

    val userAge: Int
        get() {
            // Converts the Date in the device's default time zone, and a null birthday makes the
            // age 0.
            val date: LocalDate = selectedBirthday?.toInstant()?.atZone(ZoneId.systemDefault())
                ?.toLocalDate() ?: return 0
            val curDate = LocalDate.now()
            val period = Period.between(date, curDate)
            // Counts only completed years, so a birthday one day short of 24 years ago gives 23.
            return period.years
        }
}
