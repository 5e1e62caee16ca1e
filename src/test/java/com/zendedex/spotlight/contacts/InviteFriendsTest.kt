package com.zendedex.spotlight.contacts

import android.Manifest
import android.app.Application
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/**
 * Invite friends: a group's member opens the invite screen, which lists the device's contacts (Robolectric's
 * contacts provider); a contact's invite needs a Branch link, which Branch's service can't give here, so the
 * screen says so.
 */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    @Test
    fun inviteListsTheDevicesContactsAndSaysWhenNoLinkCanBeMade() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        shadowOf(context.contentResolver).setCursor(Phone.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>("7", "Alice Moon", "+1 (555) 010-2030")))
        })
        signInThroughApp("host" + System.nanoTime() % 100000)
        val group = "crew" + System.nanoTime() % 100000
        runBlocking { api().postCreateGroup(CreateGroupBody(group, "", 1)) }
        val main = launch().get()

        main.findViewById<View>(R.id.discover_button).performClick()
        shown(main, DiscoverFragment::class.java).requireView().findViewById<View>(R.id.topGroupsContainerView).performClick()
        val list = shown(main, GroupListFragment::class.java)
        tapTarget(waitFor("the group list shows no '$group'") { textView(list.requireView(), group) }).performClick()
        val detail = shown(main, GroupDetailFragment::class.java)
        waitFor("the detail shows no group") { detail.baseBinding.toolbar.title?.toString()?.takeIf { it == group } }
        detail.requireView().findViewById<View>(R.id.inviteFriendsButton).performClick()

        val invite = shown(main, InviteFriendsFragment::class.java)
        waitFor("no '+15550102030'") { textView(invite.requireView(), "+15550102030") }
        textView(invite.requireView(), "Alice Moon")!!
        invite.requireView().findViewById<View>(R.id.inviteButton).performClick()
        waitFor("no word that the link failed") { textView(main.window.decorView, "The link could not be made, please try again.") }
    }
}
