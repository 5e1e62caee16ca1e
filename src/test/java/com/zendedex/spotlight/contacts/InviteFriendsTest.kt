/*
 * Drives the app under Robolectric from the Discover tab to a group's invite screen. It checks
 * that inviting a device contact starts an SMS intent carrying a link and the group's invitation
 * text. Contacts come from a RoboCursor registered on the content resolver for the phone URI, and
 * links come from branchStandIn. The setup order matters: the permissions, contacts and
 * branchStandIn are set before sign-in and launch, and the group is created through the API while
 * the host is signed in, so the host is a member when the screen opens it.
 */
package com.zendedex.spotlight.contacts

import android.Manifest
import android.app.Application
import android.content.Intent
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.branchStandIn
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/**
 * Invite friends: a group's member opens the invite screen, which lists the device's contacts (Robolectric's
 * contacts provider); a contact's invite gets a Branch link (from its service's stand-in) and goes out by SMS.
 */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsTest {
    @Test
    fun inviteListsTheDevicesContactsAndTextsAContactTheLink() {
        // A device grants INTERNET at install; Branch asks for it before it makes a link.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.INTERNET)
        // The cursor answers queries on Phone.CONTENT_URI with one contact row: an id, a display
        // name and a formatted number.
        shadowOf(context.contentResolver).setCursor(Phone.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>("7", "Alice Moon", "+1 (555) 010-2030")))
        })
        branchStandIn()
        signInThroughApp("host" + System.nanoTime() % 100000)
        val group = "crew" + System.nanoTime() % 100000
        // Created by the signed-in host before launch, so the group list has it when first shown.
        runBlocking { api().postCreateGroup(CreateGroupBody(group, "", 1)) }
        val main = launch().get()

        main.findViewById<View>(R.id.discover_button).performClick()
        shown(main, DiscoverFragment::class.java).requireView().findViewById<View>(R.id.topGroupsContainerView).performClick()
        val list = shown(main, GroupListFragment::class.java)
        tapTarget(waitFor("the group list shows no '$group'") { textView(list.requireView(), group) }).performClick()
        val detail = shown(main, GroupDetailFragment::class.java)
        // Waits until the toolbar shows the group's name, meaning the detail has loaded its group.
        waitFor("the detail shows no group") { detail.baseBinding.toolbar.title?.toString()?.takeIf { it == group } }
        detail.requireView().findViewById<View>(R.id.inviteFriendsButton).performClick()

        val invite = shown(main, InviteFriendsFragment::class.java)
        // The number is shown normalized: "+1 (555) 010-2030" becomes "+15550102030" once the
        // spaces, brackets and hyphen are dropped.
        waitFor("no '+15550102030'") { textView(invite.requireView(), "+15550102030") }
        textView(invite.requireView(), "Alice Moon")!!
        val search = invite.requireView().findViewById<EditText>(R.id.searchEditText)
        assertTrue("no search field with a hint", onScreen(search) && search.hint?.toString() == "Search contacts")
        invite.requireView().findViewById<View>(R.id.inviteButton).performClick()
        // Drains all started activities and keeps the last one whose action is ACTION_SENDTO.
        val sms = waitFor("no SMS") { generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull { it.action == Intent.ACTION_SENDTO } }
        // The plus sign is percent-encoded as %2B in the smsto URI.
        assertEquals("smsto:%2B15550102030", sms.dataString)
        // The link, then the group's invitation in words (the remote-config texts around the group's name).
        val body = sms.getStringExtra("sms_body")!!
        assertTrue(body, body.startsWith("https://join.example/"))
        assertTrue(body, body.endsWith("\n\nJoin me in $group on Spotlight and dance with us in our group's challenges!"))
    }
}
