package com.zendedex.spotlight

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.amplifyframework.AmplifyException
import com.amplifyframework.core.Amplify
import com.fenriro.sdk.core.license.FenriroVideoEditor
import dagger.hilt.android.HiltAndroidApp
import io.branch.referral.Branch
import com.zendedex.spotlight.api.TokenManager
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPagePopupTrigger
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.stubs.LocalStoragePlugin
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.fenriro.VideoEditorModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: keeps the app-wide context and the activity in front, and makes the start-up calls
 * that the rest of the code expects.
 */
@HiltAndroidApp
class SpotlightApp : Hilt_SpotlightApp() {

    /** The activity that was resumed last, for code that has no activity of its own at hand. */
    var currentActivity: Activity? = null
        private set

    /** The Play Billing connection that gates the premium screens. */
    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) currentActivity = null
            }
        })
        configureAmplify()
        // The video SDK's parts find each other through Koin.
        startKoin {
            androidContext(this@SpotlightApp)
            modules(VideoEditorModule.getFixedModules())
        }
        // The video SDK's licence: without a valid token the SDK's screens take their licence-invalid paths.
        if (FenriroVideoEditor.initialize(getString(R.string.fenriro_license_token)) == null) {
            Log.w(TAG, "The video SDK's licence is not valid")
        }
        // Branch's links (DeepLinkingService; its key is the manifest's): the main screen starts Branch's session, so
        // Branch does not start one of its own with the launcher.
        // Its service's address is a setting (spotlight.branch.url, https only), so a run can point it at this machine.
        System.getProperty("spotlight.branch.url")?.let { Branch.setAPIUrl(it) }
        Branch.getAutoInstance(this)
        Branch.expectDelayedSessionInitialization(true)
        // Mixpanel's analytics count the session and hand their id to Branch's requests (its address a setting too).
        MixpanelService.getInstance(this)?.run {
            System.getProperty("spotlight.mixpanel.url")?.let { mixpanelAPI.setServerURL(it) }
            init()
        }
        SubscriptionProductPagePopupTrigger.updateVersionContainSubscriptionFeatureTimestampIfNeeded(this)
        ProfanityFilter.config()
        TokenManager.instance.startRefreshToken()
    }

    /** Never called on a device; a host that ends the application (Robolectric, after each test) frees Koin with it. */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    /** Sign-in and file storage through Amplify: the local stand-ins of those services (see stubs/), set up once a process. */
    private fun configureAmplify() {
        try {
            Amplify.addPlugin(LocalAuthPlugin(AppConstant.unregisterUsername, AppConstant.unregisterPassword))
            Amplify.addPlugin(LocalStoragePlugin())
            Amplify.configure(applicationContext)
        } catch (e: AmplifyException) {
            Log.e(TAG, "Could not initialize Amplify", e)
        }
    }

    /**
     * Guests (the shared unregistered account) are asked to sign in: bus event ACTIVITY_SOCIAL_LOGIN, which the main screen
     * answers with the sign-in screen; true then, false for a signed-in user.
     */
    fun showLoginPageViewControllerIfNeeded(): Boolean {
        if (!UserManager.getInstance(this).isUnregisteredUser()) return false
        RxBus.getInstance().post(BusEvent(EventIds.ACTIVITY_SOCIAL_LOGIN, null))
        return true
    }

    companion object {
        private const val TAG = "SpotlightApp"

        @JvmField
        var instance: SpotlightApp? = null

        @JvmField
        var context: Context? = null

        @JvmStatic
        fun getInstance(): SpotlightApp? = instance

        @JvmStatic
        fun getContext(): Context? = context
    }
}
