/*
 * Robolectric tests that drive MainActivity through the group and school screens against a
 * BackendServer restarted before each test. Setup that is not under test goes straight through
 * api() after signIn: other users, their groups and their join requests. The user under test signs
 * in with signInThroughApp and acts only through views, touches, menu actions and bottom sheets.
 * Results are then read back from the backend with api(). The private helpers chain navigation:
 * discover opens the tab, groupList and schoolList open a list, openGroup searches and opens a
 * page, and menuAction and tapInSheet drive the toolbar and sheets.
 */
package com.zendedex.spotlight.presentation.groups

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.snackbar.Snackbar
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.find
import com.zendedex.spotlight.TestSession.forgetSingletons
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.row
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signIn
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.tapTarget
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.create_group.AddSchoolFragment
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupFragment
import com.zendedex.spotlight.presentation.groups.edit_group.EditGroupFragment
import com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolFragment
import com.zendedex.spotlight.presentation.groups.group_applications.GroupApplicationNotificationsFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_detail.SchoolDetailFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Groups from the start: the Discover tab's top groups open the group list, whose search finds a group by name and
 * opens its page; there a newcomer joins, leaves and asks to join, a founder creates a group with a logo and edits it,
 * an admin admits an applicant, denies another and sets the member's role; a head adds a school with a logo from the
 * Discover tab's top schools, opens its page and edits it; the school list shows its note on private schools again at
 * its twelfth opening.
 */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    /**
     * The last five digits of nanoTime are appended to every user and group name, so each search
     * term matches only this run's records while names stay short; for example "crew" becomes
     * "crew" plus up to five digits.
     */
    private val stamp = System.nanoTime() % 100000

    @Before
    fun start() {
        BackendServer.start()
        forgetSingletons()
    }

    /** The Discover tab, once a first tap has taken away the first-run tutorial that lies over the screen. */
    private fun discover(main: MainActivity): View {
        // The real touch is dispatched first; performClick then triggers the button directly.
        touch(main.findViewById(R.id.discover_button))
        main.findViewById<View>(R.id.discover_button).performClick()
        return shown(main, DiscoverFragment::class.java).requireView()
    }

    private fun groupList(main: MainActivity): GroupListFragment {
        discover(main).findViewById<View>(R.id.topGroupsContainerView).performClick()
        return shown(main, GroupListFragment::class.java)
    }

    private fun schoolList(main: MainActivity): SchoolListFragment {
        discover(main).findViewById<View>(R.id.topSchoolsContainerView).performClick()
        return shown(main, SchoolListFragment::class.java)
    }

    /**
     * Searches the list for [name] (typing waits out the search's pause) and opens the one group found by a tap on its
     * name, once no notice (a toast at the screen's top) lies over the list; [seen] looks at the row found before it is tapped.
     */
    private fun openGroup(main: MainActivity, list: BaseGroupsFragment<*, *>, name: String, other: String? = null,
                          seen: (View) -> Unit = {}): GroupDetailFragment {
        list.searchBox.setText(name)
        val rows = list.recyclerView
        // The row's text view counts as found only once the name shows and, when other is given,
        // other is absent. This proves the list was actually filtered by the search rather than
        // just listing everything.
        val found = waitFor("the search finds no '$name' alone", Duration.ofMillis(100)) {
            textView(rows, name)?.takeIf { other == null || textView(rows, other) == null }
        }
        seen(found)
        // A tap landing on a snackbar would miss the row, so the wait lasts until no
        // SnackbarLayout is left anywhere in the window.
        waitUntil("a notice stays over the list", Duration.ofMillis(500)) { find(main.window.decorView) { it is Snackbar.SnackbarLayout } == null }
        touch(found)
        val detail = shown(main, GroupDetailFragment::class.java)
        // Matching the toolbar title against the name confirms the page has loaded the group
        // searched for, not an earlier one.
        waitUntil("the page shows no '$name'") { detail.baseBinding.toolbar.title?.toString() == name }
        return detail
    }

    private fun menuAction(detail: GroupDetailFragment, id: Int) {
        val menu = detail.baseBinding.toolbar.menu
        // Items can stay hidden until the page has loaded. Waiting for isVisible keeps
        // performIdentifierAction from being called on an item the user could not yet see.
        waitUntil("no menu item ${context.resources.getResourceEntryName(id)}") { menu.findItem(id).isVisible }
        menu.performIdentifierAction(id, 0)
    }

    private fun tapInSheet(id: Int) = waitFor("no sheet with ${context.resources.getResourceEntryName(id)}") {
        // Only the newest dialog still showing is searched, and the view must be shown, so a sheet
        // left over from an earlier tap is never clicked.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(id)?.takeIf { it.isShown }
    }.performClick()

    /** Waits until the page's last reload has reached its member list, which then shows one member. */
    private fun settled(detail: GroupDetailFragment) = waitUntil("the page not reloaded") {
        // A null isLoading counts as not loading. Only list children actually on screen are
        // counted, and exactly one must be.
        detail.viewModel.isLoading.value != true && detail.baseBinding.leadersRecyclerView.let { list -> (0 until list.childCount).count { onScreen(list.getChildAt(it)) } == 1 }
    }

    /** Answers the image picker with a small PNG and gives its bytes. */
    private fun pickLogo(main: MainActivity): ByteArray {
        // waitFor retries until a started-for-result intent is available. The intent is then
        // checked to be a GET_CONTENT picker request.
        val pick = waitFor("no image picker") { shadowOf(main).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A 4×4 ARGB bitmap compressed to PNG at quality 100. The bytes are returned so the caller
        // can compare them byte for byte with the logo the backend serves.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val logo = Uri.parse("content://media/external/images/media/7")
        // Registers the picked Uri with the shadow content resolver, so the app reads exactly
        // these PNG bytes when it opens the result.
        shadowOf(context.contentResolver).registerInputStreamSupplier(logo) { ByteArrayInputStream(png) }
        // The picker is answered with RESULT_OK and an intent whose data is the registered Uri.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(logo))
        return png
    }

    /**
     * Reads the group straight from the backend. The !! fails the test if no data comes back.
     */
    private fun group(id: Int) = runBlocking { api().getDanceGroup(id) }.data!!

    @Test
    fun aNewcomerFindsAGroupJoinsLeavesAndAsksToJoinAPrivateOne() {
        signIn(context, "owner$stamp")
        // The third argument is the group type; these tests treat 1 as a public group, 2 as a
        // private one and 3 as a school. The owner's groups are made through the API so that only
        // the newcomer acts through the app.
        val crew = runBlocking { api().postCreateGroup(CreateGroupBody("crew$stamp", "", 1)) }.data!!.id!!
        val club = runBlocking { api().postCreateGroup(CreateGroupBody("club$stamp", "", 2)) }.data!!.id!!
        signInThroughApp("newbie$stamp")
        val main = launch().get()
        val list = groupList(main)

        // The search box shows, with its hint; the Create group button (offered to one with no group) covers no row.
        assertTrue("no search box", onScreen(list.searchBox) && !list.searchBox.hint.isNullOrEmpty())
        var detail = openGroup(main, list, "crew$stamp", other = "club$stamp") { row ->
            assertTrue("no Create group button", onScreen(list.createButton))
            val button = Rect().also { list.createButton.getGlobalVisibleRect(it) }
            val shown = Rect().also { tapTarget(row).getGlobalVisibleRect(it) }
            assertFalse("Create group over the first row", Rect.intersects(button, shown))
        }
        // The page marks the action it offers with isSelected, so the wait reads that state rather
        // than visibility.
        waitUntil("no join button") { detail.baseBinding.joinGroupButton.isSelected }
        detail.baseBinding.joinGroupButton.performClick()
        // countMembers is a string; "2" means the owner plus the newcomer.
        waitUntil("not joined") { group(crew).countMembers == "2" }
        menuAction(detail, R.id.action_more_options)
        tapInSheet(R.id.leaveGroup)
        waitUntil("not left") { group(crew).countMembers == "1" }
        waitUntil("no join button after leaving") { detail.baseBinding.joinGroupButton.isSelected }

        main.onBackPressed()
        // Back leads to the list whose search still holds the first name. openGroup types the
        // second name and requires the first to have dropped out of the list.
        detail = openGroup(main, shown(main, GroupListFragment::class.java), "club$stamp", other = "crew$stamp")
        val ask = detail.baseBinding.askToJoinGroupButton
        // A private group offers asking to join and must not also offer a direct join.
        waitUntil("no ask-to-join button") { ask.isSelected && !detail.baseBinding.joinGroupButton.isSelected }
        ask.performClick()
        val me = UserManager.getInstance(context).user.userId!!
        // runCatching turns a failing status call into false, so polling continues until a request
        // exists; a status of 1 is taken as the pending request.
        waitUntil("no request") { runCatching { runBlocking { api().getGroupApplicationStatus(me, club) }.data?.status == 1 }.getOrDefault(false) }
        // Once asked, the page offers no second request.
        waitUntil("asked again") { !ask.isSelected }
        // Asking to join adds no member: the owner is still the only one.
        assertEquals("1", group(club).countMembers)
        // Waiting for the page to settle keeps the test from ending while a reload is still
        // running.
        settled(detail)
    }

    @Test
    fun aFounderCreatesAPrivateGroupWithALogoAndEditsIt() {
        signInThroughApp("founder$stamp")
        val main = launch().get()
        val list = groupList(main)
        list.requireView().findViewById<View>(R.id.btn_create_group).also { button ->
            waitUntil("no create button") { button.isShown }
        }.performClick()

        val form = shown(main, CreateGroupFragment::class.java).baseBinding
        form.groupNameInput.setText("band$stamp")
        form.root.findViewById<View>(R.id.private_group).performClick()
        form.uploadLogo.performClick()
        val png = pickLogo(main)
        // The button turns red once the logo is uploaded.
        waitUntil("the logo not uploaded") { form.btnCreateGroup.backgroundTintList?.defaultColor == context.getColor(R.color.primaryRed) }
        form.btnCreateGroup.performClick()

        val created = waitFor("no group made") {
            // singleOrNull stays null while zero or several groups match, so waitFor keeps polling
            // until exactly one exists.
            runBlocking { api().searchGroups("band$stamp", 0, 10, true, true, false) }.data?.singleOrNull()
        }
        // 2 is the private type set by the tap on private_group above.
        assertEquals(2, created.groupType)
        // Downloads the stored logo from its URL and compares it with the PNG the picker returned.
        assertArrayEquals(png, URL(created.groupLogoUrl).readBytes())

        val detail = openGroup(main, shown(main, GroupListFragment::class.java), "band$stamp")
        // The page counts the friends who joined, apart from its Invite button.
        val count = Rect().also { waitFor("no count of friends joined") { textView(detail.requireView(), "0 of 5 friends joined") }.getGlobalVisibleRect(it) }
        // Both rectangles come from getGlobalVisibleRect, so any overlap on screen between the
        // count and the Invite button fails.
        assertFalse("Invite over the count", Rect.intersects(count, Rect().also { detail.requireView().findViewById<View>(R.id.inviteFriendsButton).getGlobalVisibleRect(it) }))
        waitUntil("no edit button") { detail.baseBinding.editGroupImageButton.isShown }
        detail.baseBinding.editGroupImageButton.performClick()
        val edit = shown(main, EditGroupFragment::class.java).baseBinding
        assertEquals("band$stamp", edit.groupNameInput.text.toString())
        edit.groupNameInput.setText("tribe$stamp")
        edit.publicGroup.performClick()
        edit.btnSaveGroup.performClick()
        // Both changes are polled from the backend: the new name and type 1 after the tap on
        // publicGroup.
        waitUntil("not edited") { group(created.id!!).let { it.name == "tribe$stamp" && it.groupType == 1 } }
        val back = shown(main, GroupDetailFragment::class.java)
        waitUntil("the page shows no new name") { back.baseBinding.toolbar.title?.toString() == "tribe$stamp" }
        settled(back)
    }

    @Test
    fun anAdminAdmitsAnApplicantAndSetsTheMembersRole() {
        signIn(context, "boss$stamp")
        val club = runBlocking { api().postCreateGroup(CreateGroupBody("squad$stamp", "", 2)) }.data!!.id!!
        // signIn returns the signed-in user, whose userId is used later for the status and member
        // queries.
        val fan = signIn(context, "fan$stamp")
        runBlocking { api().postRequestJoinGroup("$club") }
        val foe = signIn(context, "foe$stamp")
        runBlocking { api().postRequestJoinGroup("$club") }
        signInThroughApp("boss$stamp")
        val main = launch().get()
        val detail = openGroup(main, groupList(main), "squad$stamp")

        menuAction(detail, R.id.action_notification)
        val requests = shown(main, GroupApplicationNotificationsFragment::class.java).requireView()
        val list = requests.findViewById<RecyclerView>(R.id.applicationRecyclerView)
        // Scans the laid-out rows for one whose username contains name; waitFor retries until such
        // a row is bound.
        fun rowOf(name: String) = waitFor("no row of $name") {
            row(list, 0)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.usernameTextView).text.contains(name) }
        }
        rowOf("fan$stamp").findViewById<View>(R.id.acceptButton).performClick()
        waitUntil("the fan not admitted") { group(club).countMembers == "2" }
        // An accepted application stays in the list; its accept button's text changes to
        // "Accepted".
        waitUntil("the row shows no acceptance") { rowOf("fan$stamp").findViewById<TextView>(R.id.acceptButton).text == "Accepted" }
        rowOf("foe$stamp").findViewById<View>(R.id.denyButton).performClick()
        waitUntil("the foe not denied") { rowOf("foe$stamp").findViewById<TextView>(R.id.denyButton).text == "Denied" }
        // The denied applicant's status on the backend must now read 3.
        assertEquals(3, runBlocking { api().getGroupApplicationStatus(foe.userId, club) }.data?.status)

        main.onBackPressed()
        val page = shown(main, GroupDetailFragment::class.java)
        val members = page.baseBinding.leadersRecyclerView
        // The checks below read memberType 3 as co-admin and 1 as an ordinary member.
        fun memberType() = runBlocking { api().getGroupMember(fan.userId, club) }.data!!.memberType
        // The invite banner folded away leaves the members room; the fan's row is the one with options (the admin's own row has none).
        touch(page.requireView().findViewById(R.id.toggleInviteBannerButton))
        fun fanRow() = waitFor("no row with options") {
            (0 until members.childCount).map { members.getChildAt(it) }.firstOrNull { onScreen(it.findViewById<View>(R.id.moreButton)) }
        }
        // A hidden label reads as an empty string, so "no label" and "empty label" compare the
        // same.
        fun fanLabel() = fanRow().findViewById<TextView>(R.id.adminStatusTextView).let { if (it.isShown) it.text.toString() else "" }
        fanRow().findViewById<View>(R.id.moreButton).performClick()
        tapInSheet(R.id.makeCoAdmin)
        // Each role change is confirmed both on the backend and in the row's label before the next
        // sheet is opened. The order is make co-admin, then remove co-admin, then remove from the
        // group.
        waitUntil("not co-admin") { memberType() == 3 && fanLabel() == "Co-Admin" }
        fanRow().findViewById<View>(R.id.moreButton).performClick()
        tapInSheet(R.id.removeCoAdmin)
        waitUntil("still co-admin") { memberType() == 1 && fanLabel() == "" }
        fanRow().findViewById<View>(R.id.moreButton).performClick()
        tapInSheet(R.id.removeFromGroup)
        // "1" is the admin alone once the fan is removed.
        waitUntil("the fan not removed") { group(club).countMembers == "1" }
        settled(page)
    }

    @Test
    fun aHeadAddsASchoolWithALogoOpensItsPageAndEditsIt() {
        signIn(context, "dean$stamp")
        // Type 3 makes the dean's group a school, which the head then finds in the school list.
        runBlocking { api().postCreateGroup(CreateGroupBody("campus$stamp", "", 3)) }
        signInThroughApp("head$stamp")
        val main = launch().get()
        val list = schoolList(main)
        // A school there is found by the search box (with its hint) and picked by a tap on its name, apart from Create school.
        assertTrue("no search box", onScreen(list.searchBox) && !list.searchBox.hint.isNullOrEmpty())
        openGroup(main, list, "campus$stamp") { row ->
            assertTrue("no Create school button", onScreen(list.createButton))
            val button = Rect().also { list.createButton.getGlobalVisibleRect(it) }
            assertFalse("Create school over the school found", Rect.intersects(button, Rect().also { tapTarget(row).getGlobalVisibleRect(it) }))
        }
        // Back leads to the school list, where the Create school button starts the add form.
        main.onBackPressed()
        shown(main, SchoolListFragment::class.java).createButton.also { button -> waitUntil("no add button") { button.isShown } }.performClick()

        val form = shown(main, AddSchoolFragment::class.java).baseBinding
        form.schoolNameInput.setText("academy$stamp")
        form.uploadLogo.performClick()
        val png = pickLogo(main)
        waitUntil("the logo not uploaded") { form.btnAddSchool.backgroundTintList?.defaultColor == context.getColor(R.color.primaryRed) }
        form.btnAddSchool.performClick()
        val created = waitFor("no school made") {
            runBlocking { api().searchGroups("academy$stamp", 0, 10, false, false, true) }.data?.singleOrNull()
        }
        // The school keeps type 3.
        assertEquals(3, created.groupType)
        assertArrayEquals(png, URL(created.groupLogoUrl).readBytes())

        val page = openGroup(main, shown(main, SchoolListFragment::class.java), "academy$stamp")
        // openGroup accepted this page as a GroupDetailFragment, and it must be exactly a
        // SchoolDetailFragment.
        assertEquals(SchoolDetailFragment::class.java, page.javaClass)
        waitUntil("no edit button") { page.baseBinding.editGroupImageButton.isShown }
        page.baseBinding.editGroupImageButton.performClick()
        val edit = shown(main, EditSchoolFragment::class.java).baseBinding
        assertEquals("academy$stamp", edit.schoolNameInput.text.toString())
        edit.schoolNameInput.setText("college$stamp")
        edit.btnSaveSchool.performClick()
        // Editing a school must change its name while its type stays 3.
        waitUntil("not edited") { group(created.id!!).let { it.name == "college$stamp" && it.groupType == 3 } }
        val back = shown(main, SchoolDetailFragment::class.java)
        waitUntil("the page shows no new name") { back.baseBinding.toolbar.title?.toString() == "college$stamp" }
        settled(back)
    }

    /** Opened for the twelfth time, two days after its last note on private schools, the school list shows the note again and then waits a week. */
    @Test
    fun theSchoolListShowsItsNoteAgainAtItsTwelfthOpening() {
        signIn(context, "dean$stamp")
        runBlocking { api().postCreateGroup(CreateGroupBody("campus$stamp", "", 3)) }
        signInThroughApp("pupil$stamp")
        // A stored count of 11 makes this opening the twelfth. The last note is set two days back.
        SharedPreferenceUtils.putSchoolListOpenCount(context, 11)
        SharedPreferenceUtils.putSchoolListLastPopupTime(context, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        val main = launch().get()
        schoolList(main)
        // The note is looked for in the newest dialog still showing, matched by its full text.
        waitFor("no note on private schools") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.let { textView(it, "This school is private: ask to join before taking part.") }
        }
        // The phase is read back from shared preferences, confirming that the app recorded the
        // note's showing and did not only draw it.
        waitUntil("the note not moved on to its weekly phase") { SharedPreferenceUtils.getSchoolListPopupPhase(context) == 1 }
    }
}
