/*
 * Every call runs one at a time on a single daemon thread under the plugin's lock, and each change
 * rewrites the whole account file, where the Cognito plugin calls the user pool over the network.
 */
package com.zendedex.spotlight.stubs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthDevice
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthPlugin
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUser
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotConfirmedException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotFoundException
import com.amplifyframework.auth.cognito.exceptions.service.UsernameExistsException
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.exceptions.ConfigurationException
import com.amplifyframework.auth.exceptions.NotAuthorizedException
import com.amplifyframework.auth.exceptions.SignedOutException
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions
import com.amplifyframework.auth.options.AuthConfirmSignInOptions
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions
import com.amplifyframework.auth.options.AuthResetPasswordOptions
import com.amplifyframework.auth.options.AuthSignInOptions
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions
import com.amplifyframework.auth.options.AuthWebUISignInOptions
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.AuthUpdateAttributeResult
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep
import com.amplifyframework.auth.result.step.AuthNextUpdateAttributeStep
import com.amplifyframework.auth.result.step.AuthResetPasswordStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.core.Action
import com.amplifyframework.core.Consumer
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Stand-in for the Cognito sign-in service (Amplify's AWSCognitoAuthPlugin talks to AWS, which can't be had
 * here): an Amplify auth plugin that keeps the accounts signed up on this machine in a JSON file of the app's
 * files dir and answers sign-up, confirmation, sign-in, social sign-in, password reset, sessions, attributes
 * and sign-out from them. Callbacks arrive on a worker thread, as the real plugin's do.
 *
 * Codes (sign-up, reset) are not mailed: they are written to the log (tag LocalAuth) and to [deliveredCodes].
 * Social sign-in has no web page to show: it signs in the provider's account of this machine
 * ("<provider>_user"), creating it without a preferred_username the first time.
 * Tokens are unsigned JWTs (alg "none"): the payload holds sub, cognito:username, email, token_use and exp;
 * the backend's stand-in reads the user from the id token in the Authorization header.
 * The guest account of AppConstant (unregistered) exists from the start.
 */
class LocalAuthPlugin(
    private val guestUsername: String,
    private val guestPassword: String
) : AuthPlugin<Void?>() {

    private class Account(
        val sub: String,
        val username: String,
        var passwordHash: String,
        var confirmed: Boolean,
        val attributes: MutableMap<String, String>
    )

    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "LocalAuth").apply { isDaemon = true } }
    private val random = SecureRandom()
    private val accounts = LinkedHashMap<String, Account>()
    private var signedInUsername: String? = null
    private var tokens: AWSCognitoUserPoolTokens? = null
    private var storeFile: File? = null

    /** Codes sent to each user, latest last, as a mailbox would hold them. */
    val deliveredCodes = LinkedHashMap<String, MutableList<String>>()
    /**
     * Pending codes live only in memory, so after a restart an unconfirmed account needs
     * resendSignUpCode and a reset needs a new resetPassword, where Cognito's codes stay valid on
     * the server.
     */
    private val pendingCodes = HashMap<String, String>()

    /**
     * Amplify hands a plugin the configuration kept under its key, here this one rather than the
     * Cognito plugin's awsCognitoAuthPlugin.
     */
    override fun getPluginKey() = "localAuthPlugin"

    override fun configure(pluginConfiguration: JSONObject?, context: Context) {
        // pluginConfiguration is not read, where the Cognito plugin takes its user pool settings
        // from it; the accounts come from this file instead.
        storeFile = File(context.filesDir, "local_auth_accounts.json")
        load()
        if (!accounts.containsKey(guestUsername)) {
            addAccount(guestUsername, guestPassword, true, mutableMapOf("email" to "$guestUsername@local"))
        }
    }

    /**
     * There are no service clients to hand out, so this is null, where the Cognito plugin returns
     * its AWS service clients.
     */
    override fun getEscapeHatch(): Void? = null

    override fun getVersion() = "1.0"

    // --- accounts and their file ---

    @Synchronized
    private fun load() {
        val file = storeFile ?: return
        accounts.clear()
        if (!file.exists()) return
        runCatching {
            val json = JSONObject(file.readText())
            val users = json.getJSONObject("accounts")
            for (name in users.keys()) {
                val u = users.getJSONObject(name)
                val attrs = u.getJSONObject("attributes")
                accounts[name] = Account(
                    u.getString("sub"), name, u.getString("password"), u.getBoolean("confirmed"),
                    attrs.keys().asSequence().associateWith { attrs.getString(it) }.toMutableMap()
                )
            }
            signedInUsername = json.optString("signedIn").ifEmpty { null }?.takeIf { accounts.containsKey(it) }
            // Tokens are not written to the file, so a sign-in restored at start gets new ones,
            // where the Cognito plugin keeps its tokens across restarts.
            signedInUsername?.let { tokens = issueTokens(accounts.getValue(it)) }
        }.onFailure { Log.e(TAG, "Cannot read $file", it) }
    }

    @Synchronized
    private fun save() {
        val file = storeFile ?: return
        val users = JSONObject()
        for (a in accounts.values) {
            users.put(a.username, JSONObject().apply {
                put("sub", a.sub)
                put("password", a.passwordHash)
                put("confirmed", a.confirmed)
                put("attributes", JSONObject(a.attributes as Map<*, *>))
            })
        }
        runCatching {
            file.parentFile?.mkdirs()
            file.writeText(JSONObject().put("accounts", users).put("signedIn", signedInUsername ?: "").toString())
        }.onFailure { Log.e(TAG, "Cannot write $file", it) }
    }

    private fun addAccount(username: String, password: String, confirmed: Boolean, attributes: MutableMap<String, String>): Account {
        val account = Account(UUID.randomUUID().toString(), username, hash(username, password), confirmed, attributes)
        accounts[username] = account
        save()
        return account
    }

    private fun hash(username: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("$username:$password".toByteArray())
            .joinToString("") { "%02x".format(it) }

    private fun sendCode(account: Account, purpose: String): AuthCodeDeliveryDetails {
        val code = "%06d".format(random.nextInt(1_000_000))
        pendingCodes["$purpose:${account.username}"] = code
        deliveredCodes.getOrPut(account.username) { mutableListOf() }.add(code)
        Log.i(TAG, "$purpose code for ${account.username}: $code")
        val destination = account.attributes["email"] ?: account.username
        return AuthCodeDeliveryDetails(destination, AuthCodeDeliveryDetails.DeliveryMedium.EMAIL, "email")
    }

    private fun takeCode(account: Account, purpose: String, code: String): Boolean {
        val key = "$purpose:${account.username}"
        if (pendingCodes[key] != code) return false
        pendingCodes.remove(key)
        return true
    }

    private fun issueTokens(account: Account): AWSCognitoUserPoolTokens {
        val now = System.currentTimeMillis() / 1000
        fun jwt(use: String): String {
            val payload = JSONObject()
                .put("sub", account.sub)
                .put("cognito:username", account.username)
                .put("email", account.attributes["email"] ?: "")
                .put("token_use", use)
                .put("iat", now)
                .put("exp", now + 3600)
                .put("jti", UUID.randomUUID().toString())
            return encode("""{"alg":"none","typ":"JWT"}""") + "." + encode(payload.toString()) + "."
        }
        return AWSCognitoUserPoolTokens(jwt("access"), jwt("id"), UUID.randomUUID().toString())
    }

    private fun encode(text: String) =
        Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun <T> run(onError: Consumer<AuthException>, block: () -> T?, onSuccess: (T) -> Unit) {
        worker.execute {
            val result = try {
                synchronized(this) { block() }
            } catch (e: AuthException) {
                onError.accept(e)
                return@execute
            }
            @Suppress("UNCHECKED_CAST")
            onSuccess(result as T)
        }
    }

    private fun account(username: String) = accounts[username] ?: throw UserNotFoundException(null)

    private fun signedInAccount(): Account =
        signedInUsername?.let { accounts[it] } ?: throw SignedOutException()

    private fun attributeList(account: Account) =
        listOf(AuthUserAttribute(AuthUserAttributeKey.custom("sub"), account.sub)) +
            account.attributes.map { (k, v) -> AuthUserAttribute(AuthUserAttributeKey.custom(k), v) }

    // --- sign-up ---

    override fun signUp(
        username: String, password: String, options: AuthSignUpOptions,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        if (accounts.containsKey(username)) throw UsernameExistsException(null)
        if (password.length < 6) throw com.amplifyframework.auth.cognito.exceptions.service.InvalidPasswordException(null)
        val attributes = options.userAttributes.associate { it.key.keyString to it.value }.toMutableMap()
        val account = addAccount(username, password, false, attributes)
        val delivery = sendCode(account, "signup")
        AuthSignUpResult(false, AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, emptyMap(), delivery), account.sub)
    }, onSuccess::accept)

    override fun confirmSignUp(
        username: String, confirmationCode: String, options: AuthConfirmSignUpOptions,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) = confirmSignUp(username, confirmationCode, onSuccess, onError)

    override fun confirmSignUp(
        username: String, confirmationCode: String,
        onSuccess: Consumer<AuthSignUpResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = account(username)
        if (!takeCode(account, "signup", confirmationCode)) throw CodeMismatchException(null)
        account.confirmed = true
        save()
        AuthSignUpResult(true, AuthNextSignUpStep(AuthSignUpStep.DONE, emptyMap(), null), account.sub)
    }, onSuccess::accept)

    override fun resendSignUpCode(
        username: String, options: AuthResendSignUpCodeOptions,
        onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) = resendSignUpCode(username, onSuccess, onError)

    override fun resendSignUpCode(
        username: String, onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = account(username)
        if (account.confirmed) throw com.amplifyframework.auth.cognito.exceptions.service.InvalidParameterException(null)
        sendCode(account, "signup")
    }, onSuccess::accept)

    // --- sign-in and sessions ---

    override fun signIn(
        username: String?, password: String?, options: AuthSignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = signIn(username, password, onSuccess, onError)

    override fun signIn(
        username: String?, password: String?,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = account(username ?: "")
        if (account.passwordHash != hash(account.username, password ?: "")) {
            throw NotAuthorizedException("Incorrect username or password.", "Check the user name and password.", null)
        }
        if (!account.confirmed) throw UserNotConfirmedException(null)
        signedInUsername = account.username
        tokens = issueTokens(account)
        save()
        AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE, emptyMap(), null, null, null))
    }, onSuccess::accept)

    override fun signInWithSocialWebUI(
        provider: AuthProvider, callingActivity: Activity,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        val username = "${provider.providerKey.lowercase()}_user"
        val account = accounts[username] ?: addAccount(
            username, UUID.randomUUID().toString(), true, mutableMapOf("email" to "$username@local")
        )
        signedInUsername = account.username
        tokens = issueTokens(account)
        save()
        AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE, emptyMap(), null, null, null))
    }, onSuccess::accept)

    override fun signInWithSocialWebUI(
        provider: AuthProvider, callingActivity: Activity, options: AuthWebUISignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>
    ) = signInWithSocialWebUI(provider, callingActivity, onSuccess, onError)

    override fun fetchAuthSession(onSuccess: Consumer<AuthSession>, onError: Consumer<AuthException>) =
        fetchAuthSession(AuthFetchSessionOptions.defaults(), onSuccess, onError)

    override fun fetchAuthSession(
        options: AuthFetchSessionOptions, onSuccess: Consumer<AuthSession>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = signedInUsername?.let { accounts[it] }
        if (account == null) {
            val signedOut = SignedOutException()
            LocalAuthSessions.create(
                false, AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut),
                AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut)
            )
        } else {
            // Tokens are replaced only on forceRefresh or when none are held, so ones past their
            // one-hour exp are still returned; the Cognito plugin refreshes expired tokens itself
            // when a session is fetched.
            if (options.forceRefresh || tokens == null) tokens = issueTokens(account)
            // This machine has no identity pool: AWS credentials are answered as by a pool without one.
            val noIdentityPool = ConfigurationException("No identity pool is set up.", "Use the user pool tokens.")
            LocalAuthSessions.create(
                true, AuthSessionResult.failure(noIdentityPool), AuthSessionResult.failure(noIdentityPool),
                AuthSessionResult.success(account.sub), AuthSessionResult.success(tokens)
            )
        }
    }, onSuccess::accept)

    override fun getCurrentUser(onSuccess: Consumer<AuthUser>, onError: Consumer<AuthException>) =
        run(onError, { signedInAccount().let { AuthUser(it.sub, it.username) } }, onSuccess::accept)

    override fun signOut(onComplete: Consumer<AuthSignOutResult>) {
        worker.execute {
            synchronized(this) {
                signedInUsername = null
                tokens = null
                save()
            }
            onComplete.accept(AWSCognitoAuthSignOutResult.CompleteSignOut)
        }
    }

    override fun signOut(options: AuthSignOutOptions, onComplete: Consumer<AuthSignOutResult>) = signOut(onComplete)

    // --- password reset ---

    override fun resetPassword(
        username: String, options: AuthResetPasswordOptions,
        onSuccess: Consumer<AuthResetPasswordResult>, onError: Consumer<AuthException>
    ) = resetPassword(username, onSuccess, onError)

    override fun resetPassword(
        username: String, onSuccess: Consumer<AuthResetPasswordResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        val delivery = sendCode(account(username), "reset")
        AuthResetPasswordResult(
            false,
            AuthNextResetPasswordStep(AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, emptyMap(), delivery)
        )
    }, onSuccess::accept)

    override fun confirmResetPassword(
        username: String, newPassword: String, confirmationCode: String, options: AuthConfirmResetPasswordOptions,
        onSuccess: Action, onError: Consumer<AuthException>
    ) = confirmResetPassword(username, newPassword, confirmationCode, onSuccess, onError)

    override fun confirmResetPassword(
        username: String, newPassword: String, confirmationCode: String,
        onSuccess: Action, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = account(username)
        if (!takeCode(account, "reset", confirmationCode)) throw CodeMismatchException(null)
        if (newPassword.length < 6) throw com.amplifyframework.auth.cognito.exceptions.service.InvalidPasswordException(null)
        account.passwordHash = hash(account.username, newPassword)
        save()
        Unit
    }) { onSuccess.call() }

    override fun updatePassword(oldPassword: String, newPassword: String, onSuccess: Action, onError: Consumer<AuthException>) =
        run(onError, {
            val account = signedInAccount()
            if (account.passwordHash != hash(account.username, oldPassword)) throw NotAuthorizedException()
            account.passwordHash = hash(account.username, newPassword)
            save()
            Unit
        }) { onSuccess.call() }

    // --- attributes ---

    override fun fetchUserAttributes(onSuccess: Consumer<List<AuthUserAttribute>>, onError: Consumer<AuthException>) =
        run(onError, { attributeList(signedInAccount()) }, onSuccess::accept)

    override fun updateUserAttribute(
        attribute: AuthUserAttribute, options: AuthUpdateUserAttributeOptions,
        onSuccess: Consumer<AuthUpdateAttributeResult>, onError: Consumer<AuthException>
    ) = updateUserAttribute(attribute, onSuccess, onError)

    override fun updateUserAttribute(
        attribute: AuthUserAttribute, onSuccess: Consumer<AuthUpdateAttributeResult>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = signedInAccount()
        account.attributes[attribute.key.keyString] = attribute.value
        save()
        AuthUpdateAttributeResult(true, AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.DONE, emptyMap(), null))
    }, onSuccess::accept)

    override fun updateUserAttributes(
        attributes: List<AuthUserAttribute>, options: AuthUpdateUserAttributesOptions,
        onSuccess: Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>>, onError: Consumer<AuthException>
    ) = updateUserAttributes(attributes, onSuccess, onError)

    override fun updateUserAttributes(
        attributes: List<AuthUserAttribute>,
        onSuccess: Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>>, onError: Consumer<AuthException>
    ) = run(onError, {
        val account = signedInAccount()
        attributes.associate {
            account.attributes[it.key.keyString] = it.value
            it.key to AuthUpdateAttributeResult(true, AuthNextUpdateAttributeStep(AuthUpdateAttributeStep.DONE, emptyMap(), null))
        }.also { save() }
    }, onSuccess::accept)

    override fun deleteUser(onSuccess: Action, onError: Consumer<AuthException>) = run(onError, {
        accounts.remove(signedInAccount().username)
        signedInUsername = null
        tokens = null
        save()
        Unit
    }) { onSuccess.call() }

    // --- what the app never calls: answered as a user pool without these features would ---

    private fun unsupported(onError: Consumer<AuthException>) = worker.execute {
        // Every call below except handleWebUISignInResponse, which does nothing, fails with this
        // error on the worker thread, where the Cognito plugin carries it out.
        onError.accept(AuthException("Not available in the local sign-in stand-in.", "Use sign-in with user name and password."))
    }

    override fun confirmSignIn(challengeResponse: String, options: AuthConfirmSignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun confirmSignIn(challengeResponse: String,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun signInWithWebUI(callingActivity: Activity,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun signInWithWebUI(callingActivity: Activity, options: AuthWebUISignInOptions,
        onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun handleWebUISignInResponse(intent: Intent?) {}
    override fun rememberDevice(onSuccess: Action, onError: Consumer<AuthException>) = unsupported(onError)
    override fun forgetDevice(onSuccess: Action, onError: Consumer<AuthException>) = unsupported(onError)
    override fun forgetDevice(device: AuthDevice, onSuccess: Action, onError: Consumer<AuthException>) = unsupported(onError)
    override fun fetchDevices(onSuccess: Consumer<List<AuthDevice>>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun resendUserAttributeConfirmationCode(attributeKey: AuthUserAttributeKey,
        options: AuthResendUserAttributeConfirmationCodeOptions,
        onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun resendUserAttributeConfirmationCode(attributeKey: AuthUserAttributeKey,
        onSuccess: Consumer<AuthCodeDeliveryDetails>, onError: Consumer<AuthException>) = unsupported(onError)
    override fun confirmUserAttribute(attributeKey: AuthUserAttributeKey, confirmationCode: String,
        onSuccess: Action, onError: Consumer<AuthException>) = unsupported(onError)

    companion object {
        private const val TAG = "LocalAuth"
    }
}
