/*
 * Keeps app state in Android SharedPreferences, spread over several named preference files: login
 * tokens, a user profile stored as Gson JSON, referral, challenge and invite values, app settings,
 * school popup counters, and generic entries whose key also names their file. Each setter opens
 * the file, writes through an editor and calls apply(), so it returns before the disk write ends,
 * while later reads in the same process already see the new value. Getters return a fixed default
 * when nothing is stored, so no call has to come first. saveUserProfile also sends profile fields
 * to Mixpanel, and reset stores a default unregistered user through it.
 */
package com.zendedex.spotlight.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.zendedex.spotlight.AppConstant
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.LocalPost

object SharedPreferenceUtils {
    /**
     * Public, so code outside this object can open the token file by name.
     */
    const val TOKEN_PREFS_FILE_NAME = "token_prefs"
    private const val USER_PROFILE_PREFS_FILE_NAME = "user_profile_prefs"
    /**
     * This file holds the referrer uid, the challenge id and the invite flag.
     */
    private const val USER_NAME_ID_MAP_PREFS_FILE_NAME = "user_name_to_id_map_prefs"
    private const val USER_NAME_PREFS_FILE_NAME = "user_name_prefs"

    private const val REFERRERUID = "referrerUid"
    private const val CHALLENGEID = "challengeId"
    private const val INVITE = "invite"
    private const val CONSENT_DETECTION_ID = "consentDetectionId"

    /**
     * A null token writes empty strings for all three keys, which replaces any stored tokens
     * instead of removing them.
     */
    fun saveToken(context: Context, token: AWSCognitoUserPoolTokens?) {
        val idToken = token?.idToken ?: ""
        val accessToken = token?.accessToken ?: ""
        val refreshToken = token?.refreshToken ?: ""
        saveToken(context, idToken, accessToken, refreshToken)
    }

    /**
     * All three tokens go through one editor and one apply(), so they are stored together.
     */
    fun saveToken(
        context: Context,
        idToken: String,
        accessToken: String,
        refreshToken: String
    ) {
        val sharedPreferences = context.getSharedPreferences(
            TOKEN_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putString("idToken", idToken)
        editor.putString("accessToken", accessToken)
        editor.putString("refreshToken", refreshToken)
        editor.apply()
    }

    fun saveReferrerUid(context: Context, userId: Int) {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putInt(REFERRERUID, userId)
        editor.apply()
    }

    fun getReferrerUid(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        // Returns 0 when nothing was saved, so callers cannot tell an unset referrer from an id of
        // 0.
        return sharedPreferences.getInt(REFERRERUID, 0)
    }

    /**
     * The Int argument is stored under the challenge id key, whatever its parameter name.
     */
    fun saveChallengeId(context: Context, userId: Int) {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putInt(CHALLENGEID, userId)
        editor.apply()
    }

    fun getChallengeId(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getInt(CHALLENGEID, 0)
    }

    fun saveInvite(context: Context, isInvite: Boolean) {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putBoolean(INVITE, isInvite)
        editor.apply()
    }

    fun getInvite(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(
            USER_NAME_ID_MAP_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        // Returns false when no invite flag was ever saved.
        return sharedPreferences.getBoolean(INVITE, false)
    }

    /**
     * The whole profile is stored as one JSON string under "userProfile", so each call replaces
     * the previous profile entirely.
     */
    fun saveUserProfile(context: Context, user: User) {
        val userJsonObject = Gson().toJson(user)
        val sharedPreferences =
            context.getSharedPreferences(USER_PROFILE_PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("userProfile", userJsonObject)
        editor.apply()

        // Mixpanel is updated only when the flag equals false; the safe calls below skip the
        // update with no error if the service, its API or people object is null.
        if (user.isUnregisterUser == false) {
            // update mixpanel profile
            MixpanelService.getInstance(context)?.mixpanelAPI?.people?.setMap(object :
                HashMap<String, Any?>() {
                // The anonymous HashMap subclass fills itself in its init block; "$name" and
                // "$avatar" are Mixpanel's reserved profile properties, with the backslash keeping
                // Kotlin from reading them as string templates.
                init {
                    put("User Id", user.userId)
                    put("Full Name", user.userFullName)
                    put("\$name", user.displayName)
                    put("\$avatar", user.userImageUrl)
                }
            })
        }
    }

    fun getUserProfile(context: Context): User {
        val sharedPreferences = context.getSharedPreferences(
            USER_PROFILE_PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        // The default unregistered user is built on each call but returned only when no profile
        // JSON is stored.
        val defaultUser = User()
        defaultUser.userName = AppConstant.unregisterUsername
        defaultUser.userId = AppConstant.unregisterUserId
        val userProfileJson = sharedPreferences.getString("userProfile", null)
            ?: return defaultUser
        // A stored profile is rebuilt by Gson; malformed JSON makes fromJson throw rather than
        // fall back to the default user.
        return Gson().fromJson(
            userProfileJson,
            User::class.java
        )
    }

    fun getTokenFromMemory(context: Context): String? {
        val cacheData = context.getSharedPreferences(TOKEN_PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // Gives "" both when no token was saved and after saveToken with a null token, so callers
        // have to test for an empty string.
        return cacheData.getString("idToken", "")
    }

    /**
     * Only the profile file is overwritten; tokens, counters and other files keep their values.
     */
    fun reset(context: Context) {
        val defaultUser = User()
        defaultUser.userName = AppConstant.unregisterUsername
        defaultUser.userId = AppConstant.unregisterUserId
        saveUserProfile(context, defaultUser)
    }

    /**
     * APP_SETTINGS and APP_VISIT_COUNT are declared further down; const members of an object are
     * usable regardless of order.
     */
    fun getAppVisitCount(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(
            APP_SETTINGS,
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getInt(APP_VISIT_COUNT, 0)
    }

    fun increaseAppVisitCount(context: Context) {
        // The prefix increment means the new value is written: a stored 4 becomes 5, and a missing
        // count reads 0 and is saved as 1.
        var appVisitCount = getAppVisitCount(context)
        val sharedPreferences = context.getSharedPreferences(
            APP_SETTINGS,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putInt(APP_VISIT_COUNT, ++appVisitCount)
        editor.apply()
    }

    /**
     * The key names both the preference file and the entry, so each list sits in its own file and
     * the whole list is replaced on each save.
     */
    fun saveLocalPosts(context: Context, key: String, array: ArrayList<LocalPost>) {
        val editor = context.getSharedPreferences(key, MODE_PRIVATE).edit()
        editor.putString(key, Gson().toJson(array))
        editor.apply()
    }

    fun getLocalPosts(context: Context, key: String): ArrayList<LocalPost> {
        val prefs = context.getSharedPreferences(key, MODE_PRIVATE)
        val json = Gson()
        // The TypeToken keeps the element type so Gson builds LocalPost objects; a missing key
        // yields "[]" and so an empty list, and the elvis covers getString's nullable return type.
        return json.fromJson<ArrayList<LocalPost>>(
            prefs.getString(key, "[]") ?: "[]",
            object : TypeToken<ArrayList<LocalPost>>() {
            }.type
        )
    }

    fun saveConsentDetectionId(context: Context, consentId: Int) {
        // The consent id sits in a file with the same name as its key.
        val editor = context.getSharedPreferences(CONSENT_DETECTION_ID, MODE_PRIVATE).edit()
        editor.putInt(CONSENT_DETECTION_ID, consentId)
        editor.apply()
    }

    fun getConsentDetectionId(context: Context): Int {
        val prefs = context.getSharedPreferences(CONSENT_DETECTION_ID, MODE_PRIVATE)
        return prefs.getInt(CONSENT_DETECTION_ID, 0)
    }

    fun saveInt(context: Context, key: String, value: Int) {
        val editor = context.getSharedPreferences(key, MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Uses the same key-as-file-name scheme as saveInt; an unset key returns -1 unless the caller
     * passes another default.
     */
    fun getInt(context: Context, key: String, defaultValue: Int = -1): Int {
        val prefs = context.getSharedPreferences(key, MODE_PRIVATE)
        return prefs.getInt(key, defaultValue)
    }

    fun saveLong(context: Context, key: String, value: Long) {
        val editor = context.getSharedPreferences(key, MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    // 0 is default
    fun getLong(context: Context, key: String): Long {
        // A key must be read with the type it was written with; calling getLong on an entry saved
        // by saveInt throws ClassCastException.
        val prefs = context.getSharedPreferences(key, MODE_PRIVATE)
        return prefs.getLong(key, 0)
    }

    // SCHOOL LIST OPEN COUNT
    private const val SCHOOL_LIST_OPEN_COUNT = "school_list_open_count"
    private const val SCHOOL_CHALLENGE_DETAIL_OPEN_COUNT = "school_challenge_detail_open_count"
    /**
     * One file holds both open counters, the popup phase and the last popup time.
     */
    private const val SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME = "school_safety_dialog_prefs"
    /**
     * Public, so other code can open the settings file and visit count key directly.
     */
    const val APP_SETTINGS = "app_settings"
    const val APP_VISIT_COUNT = "app_visit_count"
    private const val POPUP_PHASE = "popup_phase"
    private const val LAST_POPUP_TIME = "last_popup_time"

    fun getSchoolListOpenCount(context: Context): Int {
        val prefs = context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE)
        return prefs.getInt(SCHOOL_LIST_OPEN_COUNT, 0)
    }

    fun putSchoolListOpenCount(context: Context, count: Int) {
        val prefs =
            context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE).edit()
        prefs.putInt(SCHOOL_LIST_OPEN_COUNT, count)
        prefs.apply()
    }

    /**
     * Returns phase 0 until a phase has been saved.
     */
    fun getSchoolListPopupPhase(context: Context): Int {
        val prefs =
            context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE)
        return prefs.getInt(POPUP_PHASE, 0)
    }

    fun putSchoolListPopupPhase(context: Context, phase: Int) {
        val prefs =
            context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE).edit()
        prefs.putInt(POPUP_PHASE, phase)
        prefs.apply()
    }

    /**
     * Returns 0L if no popup time was ever saved; the value is whatever number the caller stored.
     */
    fun getSchoolListLastPopupTime(context: Context): Long {
        val prefs = context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, Context.MODE_PRIVATE)
        return prefs.getLong(LAST_POPUP_TIME, 0L)
    }

    /**
     * Overwrites the previous time; no earlier times are kept.
     */
    fun putSchoolListLastPopupTime(context: Context, time: Long) {
        val prefs = context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, Context.MODE_PRIVATE).edit()
        prefs.putLong(LAST_POPUP_TIME, time)
        prefs.apply()
    }

    // SCHOOL CHALLENGE DETAIL OPEN COUNT
    fun getSchoolChallengeDetailOpenCount(context: Context): Int {
        // Shares the school file with the list counter but uses a separate key, so the two counts
        // change independently.
        val prefs = context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE)
        return prefs.getInt(SCHOOL_CHALLENGE_DETAIL_OPEN_COUNT, 0)
    }

    fun putSchoolChallengeDetailOpenCount(context: Context, count: Int) {
        val prefs = context.getSharedPreferences(SCHOOL_SAFETY_DIALOG_PREFS_FILE_NAME, MODE_PRIVATE).edit()
        prefs.putInt(SCHOOL_CHALLENGE_DETAIL_OPEN_COUNT, count)
        prefs.apply()
    }

    /**
     * Passed as the key to saveInt, getInt, saveLong or getLong, each of these names would also
     * serve as the name of its own preference file.
     */
    const val COMMENT_WARNING_SHOWING_COUNT = "COMMENT_WARNING_SHOWING_COUNT"
    const val USER_COMMENT_COUNT = "USER_COMMENT_COUNT"
    const val REQUEST_NOTIFICATION_PERMISSION_COUNT = "REQUEST_NOTIFICATION_PERMISSION_COUNT"
    const val UPDATE_PREFERRED_NAME_ALERT_TIME_INTERVAL = "UPDATE_PREFERRED_NAME_ALERT_TIME_INTERVAL"
}
