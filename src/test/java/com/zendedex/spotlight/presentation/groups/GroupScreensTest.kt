package com.zendedex.spotlight.presentation.groups

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SplashActivity
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the start, the Discover tab's top groups open the group list, and a group held by the backend opens its detail. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Signs up and in through AuthManager, as AuthManagerSignInTest does; the launcher then restores the session. */
    private fun signIn(name: String) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "$name@example.com")
        var code: String? = null
        Amplify.Auth.signUp(name, "secret77", AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue(name).last()
        }, { throw it })
        waitFor("no code") { code }
        var confirmed: Boolean? = null
        Amplify.Auth.confirmSignUp(name, code!!, { confirmed = true }, { throw it })
        waitFor("not confirmed") { confirmed }
        var signedIn: Boolean? = null
        AuthManager(activity).signIn(name, "secret77", { signedIn = true }, { throw AssertionError(it) })
        waitFor("not signed in") { signedIn }
    }

    private fun <T> waitFor(what: String, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            check(System.currentTimeMillis() < deadline) { what }
            Thread.sleep(10)
        }
    }

    private fun <T : Fragment> shown(main: MainActivity, type: Class<T>): T = waitFor("no ${type.simpleName} shown") {
        main.supportFragmentManager.fragments.filterIsInstance(type).singleOrNull()?.takeIf { it.isResumed && it.view != null }
    }

    /** The row's view that takes the tap (the adapter's item container). */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun topGroupsOpenTheListAndAGroupsDetail() {
        BackendServer.start()
        signIn("leader" + System.nanoTime() % 100000)
        val name = "crew" + (System.nanoTime() % 100000)
        val api = ApiModule.provideRetrofit(
            ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
        )
        runBlocking { api.postCreateGroup(CreateGroupBody(name, "", 1)) }

        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        val next: Intent = waitFor("the launcher opened no screen") { shadowOf(splash as Activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        main.findViewById<View>(R.id.discover_button).performClick()
        val discover = shown(main, DiscoverFragment::class.java)
        discover.requireView().findViewById<View>(R.id.topGroupsContainerView).performClick()
        val list = shown(main, GroupListFragment::class.java)

        val recycler = list.requireView().findViewById<RecyclerView>(R.id.group_list)
        val row = waitFor("the group list shows no '$name'") {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 10000)
            (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.item_group_name)?.text?.toString() == name }
        }
        clickable(row)!!.performClick()

        val detail = shown(main, GroupDetailFragment::class.java)
        val toolbar = detail.requireView().findViewById<MaterialToolbar>(R.id.toolbar)
        waitFor("the detail shows no group name") { toolbar.title?.toString()?.takeIf { it == name } }
    }
}
