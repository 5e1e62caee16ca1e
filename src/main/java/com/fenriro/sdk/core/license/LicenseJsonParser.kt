/*
 * Turns a raw license token JSON string into a License value that records which features the token
 * unlocks. parse builds a JSONObject and passes it to parseTokenJson. That method reads the
 * top-level flags, an optional date window and platform compatibility, then chooses the video
 * editor and photo editor settings from the shape of the veSdk, veApi and peSdk entries. Missing
 * optional keys fall back to defaults, while present but malformed required values throw
 * JSONException out of parse. The object keeps no state between calls beyond its constants and the
 * full effect list.
 */
package com.fenriro.sdk.core.license

import com.fenriro.sdk.core.ext.getBooleanOrNull
import com.fenriro.sdk.core.ext.getObjectOrNull
import org.json.JSONException
import org.json.JSONObject
import java.util.GregorianCalendar

internal object LicenseJsonParser {

    /**
     * Malformed JSON text makes the JSONObject constructor throw JSONException, and so does any
     * strict getter failing further down. Nothing is caught here, so callers must handle it.
     */
    @Throws(JSONException::class)
    fun parse(rawTokenJson: String): License {
        return parseTokenJson(JSONObject(rawTokenJson))
    }

    @Throws(JSONException::class)
    private fun parseTokenJson(tokenJson: JSONObject): License {
        val isFaceArCollectStatsEnabled = tokenJson.optBoolean(KEY_TOKEN_COLLECT_FACE_AR_ANALYTICS, false)
        // Without an explicit default, optBoolean yields false when the key is absent.
        val isEnterprise = tokenJson.optBoolean(KEY_TOKEN_ENTERPRISE)
        // Only the presence of the key counts, whatever its value. The photo editor branch below
        // may still force this var on or off.
        var isFaceArEnabled = tokenJson.has(KEY_TOKEN_FACE_AR_FEATURES)
        // Any non-Int value falls back to one face, such as a string "3" or a fractional number.
        // An absent key does the same.
        val faceArMaxFaces = tokenJson.opt(KEY_TOKEN_FACE_AR_MAX_FACES) as? Int ?: 1
        // A present but non-string value yields null, just as an absent key does.
        val arCloudUrl = tokenJson.opt(KEY_TOKEN_TOKEN_AR_CLOUD_URL) as? String?
        val isPlatformCompatible = checkSupportPlatform(tokenJson)
        // Each of these vals is assigned exactly once in every branch of the if-chain below.
        // Adding a branch, or a new flag, needs an assignment on every path or the code won't
        // compile.
        val isVeCollectStatsEnabled: Boolean
        val ppEffects: List<Long>
        val isPiPSupported: Boolean
        val isFhdSupported: Boolean
        val isBgSeparationSupported: Boolean
        val isPlaybackApiEnabled: Boolean
        val isExportApiEnabled: Boolean
        val isVeEnabled: Boolean
        val supportsClosedCaptions: Boolean
        val supportsAutoCut: Boolean
        val supportsFeedFm: Boolean
        val supportsTemplates: Boolean

        val timeBombJson = tokenJson.optJSONObject(KEY_TOKEN_TIME_BOMB)
        val timeBombInfo = timeBombJson?.run {
            val cal = GregorianCalendar.getInstance()
            // clear() resets the time-of-day fields, so both timestamps fall at midnight in the
            // default time zone rather than at the current clock time.
            cal.clear()
            // Calendar months are zero-based, hence the minus one: mon_begin 3 becomes index 2,
            // which is March. A missing day, month or year key makes getInt throw instead of
            // defaulting.
            cal.set(
                getInt(KEY_TOKEN_TIME_BOMB_BEGIN_YEAR),
                getInt(KEY_TOKEN_TIME_BOMB_BEGIN_MONTH) - 1,
                getInt(KEY_TOKEN_TIME_BOMB_BEGIN_DAY)
            )
            val beginTimestamp = cal.time
            cal.set(
                getInt(KEY_TOKEN_TIME_BOMB_END_YEAR),
                getInt(KEY_TOKEN_TIME_BOMB_END_MONTH) - 1,
                getInt(KEY_TOKEN_TIME_BOMB_END_DAY)
            )
            // cal.time creates a new Date on each read, so beginTimestamp stays fixed after the
            // calendar is reused here.
            val endTimestamp = cal.time
            License.TimeBombInfo(beginTimestamp, endTimestamp)
        }

        // Presence alone enables the feature, so even "soundstripe": false turns it on.
        val isSoundstripeEnabled = tokenJson.has(KEY_TOKEN_VE_SUPPORTS_SOUNDSTRIPE)

        val veSdkTokenJson = tokenJson.getObjectOrNull(KEY_TOKEN_VE)
        // An object under veSdk takes priority. Its individual flags default to false, but
        // playback, export and the editor itself are always on in this branch.
        if (veSdkTokenJson != null) {
            isVeCollectStatsEnabled = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_COLLECT_VE_ANALYTICS, false)
            val ppEffectsList = veSdkTokenJson.optJSONArray(KEY_TOKEN_VE_PP_EFFECTS)
            ppEffects = if (ppEffectsList != null) {
                val list = ArrayList<Long>()
                for (i in 0 until ppEffectsList.length()) {
                    // getLong throws on a non-numeric element, so a single bad entry fails the
                    // whole parse.
                    list.add(ppEffectsList.getLong(i))
                }
                list
            } else {
                emptyList()
            }
            isPiPSupported = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_PIP, false)
            isFhdSupported = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_FHD, false)
            isBgSeparationSupported = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_BG_SEPARATION, false)
            supportsClosedCaptions = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_CLOSED_CAPTIONS, false)
            supportsAutoCut = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_AUTO_CUT, false)
            supportsFeedFm = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_FEED_FM, false)
            supportsTemplates = veSdkTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_TEMPLATES, false)
            // If activation JSON has veSdk object, then 'Video Editor' should be enabled
            isPlaybackApiEnabled = true
            isExportApiEnabled = true
            isVeEnabled = true
        } else if (tokenJson.optString(KEY_TOKEN_VE) == SUPPORT_ALL_FEATUES_SIGN) {
            ppEffects = allPpEffects
            isVeEnabled = true
            isVeCollectStatsEnabled = true
            isPiPSupported = true
            isFhdSupported = true
            isBgSeparationSupported = true
            isPlaybackApiEnabled = true
            isExportApiEnabled = true
            supportsClosedCaptions = true
            supportsAutoCut = true
            supportsFeedFm = true
            supportsTemplates = true
        } else {
            isVeCollectStatsEnabled = false
            isVeEnabled = false
            isPiPSupported = false
            isBgSeparationSupported = false
            val veApiTokenJson = tokenJson.getObjectOrNull(KEY_TOKEN_VE_API)
            if (veApiTokenJson != null) {
                val playbackApi = veApiTokenJson.getObjectOrNull(KEY_TOKEN_VE_API_PLAYBACK)
                // Once playbackApi is present its isEnabled key is required, because getBoolean
                // throws when it is missing. The same rule applies to exportApi below.
                isPlaybackApiEnabled = playbackApi?.getBoolean(KEY_TOKEN_VE_IS_ENABLED) ?: false
                val exportApi = veApiTokenJson.getObjectOrNull(KEY_TOKEN_VE_API_EXPORT)
                isExportApiEnabled = exportApi?.getBoolean(KEY_TOKEN_VE_IS_ENABLED) ?: false
                isFhdSupported = veApiTokenJson.optBoolean(KEY_TOKEN_VE_SUPPORTS_FHD, false)
                val ppEffectsJson = veApiTokenJson.optJSONArray(KEY_TOKEN_VE_PP_EFFECTS)
                ppEffects = if (ppEffectsJson != null) {
                    val ppList = ArrayList<Long>()
                    for (i in 0 until ppEffectsJson.length()) {
                        ppList.add(ppEffectsJson.getLong(i))
                    }
                    ppList
                } else {
                    emptyList()
                }
            } else {
                ppEffects = emptyList()
                isFhdSupported = false
                isPlaybackApiEnabled = false
                isExportApiEnabled = false
            }
            supportsClosedCaptions = false
            supportsAutoCut = false
            supportsFeedFm = false
            supportsTemplates = false
        }

        val isPeSdkEnabled: Boolean
        val faceArAvailableOnlyForPe: Boolean
        // A wildcard peSdk enables the photo editor and forces Face AR on even when the features
        // key is absent.
        if (tokenJson.optString(KEY_TOKEN_PE) == SUPPORT_ALL_FEATUES_SIGN) {
            faceArAvailableOnlyForPe = false
            isPeSdkEnabled = true
            isFaceArEnabled = true
        } else {
            val peSdkJson = tokenJson.getObjectOrNull(KEY_TOKEN_PE)
            if (peSdkJson != null) {
                // A missing or non-boolean flag counts as false, which keeps Face AR available
                // outside the photo editor.
                faceArAvailableOnlyForPe = peSdkJson.getBooleanOrNull(KEY_TOKEN_PE_FAR_ONLY_FOR_PE) ?: false
                val isPEEnabledWithFAROnly = faceArAvailableOnlyForPe
                isPeSdkEnabled = true
                // When Face AR is limited to the photo editor, the general flag is cleared. An
                // enterprise token still makes Face AR available through isFaceArAvailable below.
                if (isPEEnabledWithFAROnly) {
                    isFaceArEnabled = false
                }
            } else {
                // With no peSdk entry of either form, isFaceArEnabled keeps the value it got from
                // the features key.
                isPeSdkEnabled = false
                faceArAvailableOnlyForPe = false
            }
        }

// Face AR is considered available as soon as the dedicated JSON field is present
// OR the token is marked as an Enterprise artifact.
        val isFaceArAvailable: Boolean =
            isFaceArEnabled || isEnterprise

        // The arguments are positional, so their order must match the License constructor exactly.
        // toSet() removes duplicate effect ids, so [101, 101, 102] becomes {101, 102}.
        return License(
            isFaceArCollectStatsEnabled,
            isVeCollectStatsEnabled,
            timeBombInfo,
            isFaceArAvailable,
            faceArMaxFaces,
            ppEffects.toSet(),
            arCloudUrl,
            isPiPSupported,
            isPlatformCompatible,
            isFhdSupported,
            isBgSeparationSupported,
            isVeEnabled,
            isPlaybackApiEnabled,
            isExportApiEnabled,
            supportsClosedCaptions,
            supportsAutoCut,
            isSoundstripeEnabled,
            isPeSdkEnabled,
            faceArAvailableOnlyForPe,
            supportsFeedFm,
            supportsTemplates
        )
    }

    @Throws(JSONException::class)
    private fun checkSupportPlatform(tokenJson: JSONObject): Boolean {
        val platformsKey = KEY_TOKEN_SUPPORTED_PLATFORMS
        if (!tokenJson.has(platformsKey)) {
            return true
        }

        val platforms = tokenJson.getJSONArray(KEY_TOKEN_SUPPORTED_PLATFORMS)

        for (i in 0 until platforms.length()) {
            // The match ignores case, so "android" and "ANDROID" both count. optString turns
            // non-string entries into their text form rather than throwing.
            if (platforms.optString(i).equals(PLATFORM_NAME, true)) {
                return true
            }
        }

        return false
    }

    /**
     * This list is used as the effect set whenever veSdk is the wildcard "*".
     */
    val allPpEffects: List<Long> = listOf(
        101, 102, 103, 104, 105, 107, 108, 109, 110,
        111, 112, 113, 114, 115, 116, 117, 120, 121,
        122, 123, 124, 125, 126, 127, 128, 129, 130,
        131, 132, 133, 134, 135, 136, 137, 138, 139,
        140, 141, 142, 143, 144, 145, 146, 147, 148,
        149, 201, 202, 301, 302, 303, 304, 305, 306,
        307
    )

    private const val TAG = "LicenseJsonSerializer"
    private const val KEY_TOKEN_COLLECT_FACE_AR_ANALYTICS = "stats"
    private const val KEY_TOKEN_ENTERPRISE = "enterprise"
    private const val KEY_TOKEN_FACE_AR_FEATURES = "features"
    private const val KEY_TOKEN_FACE_AR_MAX_FACES = "max_faces"
    private const val KEY_TOKEN_TOKEN_AR_CLOUD_URL = "ar_cloud_url"
    private const val KEY_TOKEN_SUPPORTED_PLATFORMS = "platforms"
    private const val KEY_TOKEN_VE_COLLECT_VE_ANALYTICS = "collectAnalytics"
    private const val KEY_TOKEN_VE = "veSdk"
    private const val KEY_TOKEN_VE_API = "veApi"
    private const val KEY_TOKEN_VE_API_PLAYBACK = "playbackApi"
    private const val KEY_TOKEN_VE_API_EXPORT = "exportApi"
    private const val KEY_TOKEN_VE_PP_EFFECTS = "ppEffects"
    private const val KEY_TOKEN_VE_SUPPORTS_PIP = "supportsPiP"
    private const val KEY_TOKEN_VE_SUPPORTS_FHD = "supportsFHD"
    private const val KEY_TOKEN_VE_SUPPORTS_BG_SEPARATION = "supportsBgSeparation"
    private const val KEY_TOKEN_VE_IS_ENABLED = "isEnabled"
    private const val KEY_TOKEN_VE_GIPHY_API_KEY = "giphyApiKey"
    private const val KEY_TOKEN_VE_SUPPORTS_CLOSED_CAPTIONS = "supportClosedCaptions"
    private const val KEY_TOKEN_VE_SUPPORTS_AUTO_CUT = "supportAutoCut"
    private const val KEY_TOKEN_VE_SUPPORTS_SOUNDSTRIPE = "soundstripe"
    private const val KEY_TOKEN_VE_SUPPORTS_TEMPLATES = "supportTemplates"
    private const val KEY_TOKEN_VE_SUPPORTS_FEED_FM = "supportsFeedFM"
    private const val KEY_TOKEN_PE = "peSdk"
    private const val KEY_TOKEN_PE_FAR_ONLY_FOR_PE = "faceARAvailableOnlyForPhotoEditor"
    private const val KEY_TOKEN_TIME_BOMB = "time_bomb"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_DAY = "day_begin"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_MONTH = "mon_begin"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_YEAR = "year_begin"
    private const val KEY_TOKEN_TIME_BOMB_END_DAY = "day_end"
    private const val KEY_TOKEN_TIME_BOMB_END_MONTH = "mon_end"
    private const val KEY_TOKEN_TIME_BOMB_END_YEAR = "year_end"
    /**
     * This is the wildcard value that grants every feature when it stands in place of the veSdk or
     * peSdk object.
     */
    private const val SUPPORT_ALL_FEATUES_SIGN = "*"

    private const val PLATFORM_NAME = "Android"
}
