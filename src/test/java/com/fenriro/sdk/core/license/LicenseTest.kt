/*
 * Covers FenriroVideoEditor initialisation and the gates FenriroLicenseManager puts on effects.
 * Apart from the refused-token case, tests bypass the server check: they parse a licence with
 * LicenseJsonParser and write it into the manager's private licenseOrNull field by reflection.
 * FenriroVideoEditor.release runs after every test.
 */
package com.fenriro.sdk.core.license

import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** The licence server's stand-in refuses every token: the SDK stays unlicensed. */
    @Test
    fun initializeWithRefusedTokenLeavesTheSdkUnlicensed() {
        assertNull(FenriroVideoEditor.initialize("any-token"))
        assertFalse(runBlocking { FenriroLicenseManager.isLicenseValid() })
        // With no licence set, reading it or asking about an effect throws
        // IllegalArgumentException instead of answering false.
        assertThrows(IllegalArgumentException::class.java) { FenriroLicenseManager.license }
        assertThrows(IllegalArgumentException::class.java) { FenriroLicenseManager.supportsVisualEffect(101) }
    }

    /** A parsed licence, set behind the check by the test itself, gates effects by its flags. */
    @Test
    fun parsedLicenceFlagsGateEffects() {
        // The duplicate 101 does no harm; 103 is absent from the list.
        setLicense(LicenseJsonParser.parse("""{"veSdk": {"ppEffects": [101, 102, 101]}}"""))
        assertTrue(FenriroLicenseManager.supportsPostProcessingEffect(101))
        assertFalse(FenriroLicenseManager.supportsPostProcessingEffect(103))
        // With an effects list and no supportAutoCut flag, visual effect 103 is refused.
        assertFalse(FenriroLicenseManager.supportsVisualEffect(103))
        assertTrue(FenriroLicenseManager.license.supportsVeSdk)

        setLicense(LicenseJsonParser.parse("""{"veSdk": {"ppEffects": [], "supportAutoCut": true}}"""))
        // This licence differs only by an empty ppEffects list and supportAutoCut; visual 103 now
        // passes while post-processing 103 still fails.
        assertTrue(FenriroLicenseManager.supportsVisualEffect(103))
        assertFalse(FenriroLicenseManager.supportsPostProcessingEffect(103))
    }

    @Test
    fun parserRules() {
        // veSdk given as "*" expands to every effect in allPpEffects; a platforms list naming only
        // "ios" leaves Android unsupported.
        val all = LicenseJsonParser.parse("""{"veSdk": "*", "platforms": ["ios"]}""")
        assertEquals(LicenseJsonParser.allPpEffects.toSet(), all.postProcessingEffects)
        assertFalse(all.isPlatformSupported)
        // The platform name is matched regardless of case.
        assertTrue(LicenseJsonParser.parse("""{"platforms": ["ANDROID"]}""").isPlatformSupported)
        assertFalse(LicenseJsonParser.parse("{}").supportsVeSdk)
        // Both an empty string and a time_bomb object make parse throw JSONException.
        assertThrows(JSONException::class.java) { LicenseJsonParser.parse("") }
        assertThrows(JSONException::class.java) { LicenseJsonParser.parse("""{"time_bomb": {"year_begin": 2024}}""") }
    }

    private fun setLicense(license: License) {
        // The Kotlin object itself is the instance whose private field is overwritten.
        FenriroLicenseManager::class.java.getDeclaredField("licenseOrNull").apply { isAccessible = true }
            .set(FenriroLicenseManager, license)
    }
}
