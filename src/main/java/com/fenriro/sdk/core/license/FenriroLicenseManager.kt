/*
 * Keeps one process-wide license state for the SDK. initialize turns a token into a native
 * LicenseManager, parses its JSON into a License and emits an init event when the license allows
 * analytics; release clears all of this. Effect checks read the parsed License and throw until
 * initialize succeeds. The validity result is asked of the manager and kept in sessionLicenseState
 * until release.
 */
package com.fenriro.sdk.core.license

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.x_license_utils.Informer
import com.fenriro.sdk.x_license_utils.LicenseManager
import com.fenriro.sdk.x_license_utils.LicenseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object FenriroLicenseManager : AnalyticsSender {

    const val ERR_MESSAGE_LICENSE_INVALID = "Your license has been revoked or expired." +
            " Please contact Acme https://acme.example/faq/kb-tickets/new"

    const val TAG = "FenriroLicense"
    private const val EVENT_INIT = "init"
    private const val EVENT_INIT_PE = "init_pe"

    /**
     * Runs on first access to the object; a load failure is logged and not rethrown, so the object
     * still initializes.
     */
    init {
        try {
            System.loadLibrary("bnb_license_utils")
        } catch (e: Throwable) {
            SdkLogger.error(TAG, "Cannot load license library", e)
        }
    }

    lateinit var token: String

    private var licenseOrNull: License? = null
    /**
     * Throws IllegalArgumentException before a successful initialize and again after release.
     */
    val license: License
        get() = licenseOrNull
            ?: throw IllegalArgumentException(
                """SDK License is unknown!
           Please initialize SDK"""
            )

    @Volatile
    private var licenseManager: LicenseManager? = null

    @Synchronized
    fun initialize(token: String): Boolean {
        // A repeated call with any token returns true and keeps the existing manager and token;
        // call release first to switch tokens.
        if (licenseManager != null) {
            return true
        }

        SdkLogger.debug(TAG, "Init license")

        try {
            // Any Exception from creating the manager, parsing or sending the event is logged and
            // turns the result into false.
            licenseManager = LicenseManager.create(token)

            FenriroLicenseManager.token = token

            val json = licenseManager?.json ?: ""
            licenseOrNull = LicenseJsonParser.parse(json)

            sendSkdInitializedEvent()
        } catch (e: Exception) {
            SdkLogger.error(
                TAG,
                "Cannot create license. Please check your token or contact Acme support",
                e
            )
            return false
        }

        return true
    }

    @Synchronized
    fun release() {
        SdkLogger.debug(TAG, "Release license")
        // Clearing the manager lets the next initialize build a new one, and clearing
        // sessionLicenseState makes the next check query again.
        licenseManager = null
        licenseOrNull = null
        token = ""
        sessionLicenseState = null
    }

    @JvmStatic
    fun supportsPostProcessingEffect(effectId: Long): Boolean {
        val license = license
        return license.postProcessingEffects.contains(effectId)
    }

    @JvmStatic
    fun supportsVisualEffect(effectId: Long): Boolean {
        val license = license
        // A license with supportsAutoCut allows every visual effect; otherwise effect 7 passes
        // only if postProcessingEffects contains 7.
        if (license.supportsAutoCut) {
            return true
        }
        return license.postProcessingEffects.contains(effectId)
    }

    // License validation result of the current session; it is checked once and
    // reused for all later checks until release. See [isLicenseValid].
    private var sessionLicenseState: LicenseStatus? = null

    /**
     * Reports on the main thread through [callback] whether the license is valid
     * in the current session, checking it first if needed.
     */
    @JvmStatic
    @Synchronized
    fun getLicenseState(callback: LicenseStateCallback) {
        // The check runs on GlobalScope's default dispatcher, and the callback is then invoked on
        // the main thread.
        GlobalScope.launch {
            if (sessionLicenseState == null) {
                sessionLicenseState = licenseManager?.isExpired()
            }

            withContext(Dispatchers.Main) {
                // Any other result, including null when no manager exists, reports false.
                val res = sessionLicenseState == LicenseStatus.VALID
                callback.onLicenseState(res)
            }
        }
    }

    /**
     * Returns the license validation result of the current session, checking it first if needed.
     *
     * @return `true` if the license is valid in the current session, `false` otherwise.
     */
    suspend fun isLicenseValid(): Boolean {
        if (sessionLicenseState == null) {
            sessionLicenseState = licenseManager?.isExpired()
        }
        return sessionLicenseState == LicenseStatus.VALID
    }

    private fun sendSkdInitializedEvent() {
        val license = licenseOrNull ?: return
        // Only a photo-editor license without VE SDK and playback API sends init_pe, gated by
        // collectStats; photo editor plus playback goes to init, gated by collectVEAnalytics.
        if (license.supportsPhotoEditor && !license.supportsVeSdk && !license.supportsPlaybackApi) {
            processEvent(
                license.collectStats,
                EVENT_INIT_PE,
                buildPhotoEditorSdkInfo().let { JSONObject(it).toString() })
        } else {
            processEvent(
                license.collectVEAnalytics,
                EVENT_INIT,
                buildEditorSdkInfo().let { JSONObject(it).toString() }
            )
        }
    }

    //----------------------------------------------------------------------------
    //  LICENSE LIBRARY ANALYTICS (EVENTS)
    //----------------------------------------------------------------------------

    override fun processEvent(productSupportAnalytics: Boolean, key: String, value: String) {
        // With the flag false the event is dropped without logging.
        if (productSupportAnalytics) {
            SdkLogger.debug(TAG, "Send event = $key, value = $value")
            Informer.sendEvent(licenseManager, key, value)
        }
    }
}
