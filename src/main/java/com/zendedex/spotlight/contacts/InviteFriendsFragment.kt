/*
 * Lists the device contacts so the user can invite them to a group or school, and builds the
 * invite deep links. The arguments supply a group or a school, and the group wins if both are
 * present. onCreateViews reads the arguments and wires the views and view-model observers;
 * onViewCreated then checks contact permission and asks for one general link for the bottom share
 * button. Tapping a contact builds a second link that also carries the contact's first name, sends
 * it by SMS with remote-config text, and logs an analytics event. Link callbacks hop to a
 * main-thread scope and are dropped once the view is gone.
 */
package com.zendedex.spotlight.contacts

import com.zendedex.spotlight.utils.BaseFragment
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.FragmentInviteFriendsBinding
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.service.deeplink.DeepLinkFeature
import com.zendedex.spotlight.service.deeplink.DeepViewParams
import com.zendedex.spotlight.service.deeplink.impl.GroupChallengeDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.SchoolChallengeDeepLinkingService
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.ShareUtils
import com.zendedex.spotlight.utils.SmsUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class InviteFriendsFragment : Hilt_InviteFriendsFragment() {

    /**
     * Supplies the contact list and loading flag observed in bindData; its contacts are only
     * loaded after READ_CONTACTS is granted.
     */
    private val viewModel: InviteFriendsViewModel by viewModels()
    private lateinit var contactAdapter: ContactListAdapter
    /**
     * Set in onViewCreated because it needs the host activity; onInviteContactClicked uses it to
     * show error toasts.
     */
    private lateinit var mainNavigator: MainNavigator

    companion object {
        private const val TAG = "InviteFriendsFragment"
        private const val ARG_GROUP = "arg_group"
        private const val ARG_SCHOOL = "arg_school"

        /**
         * Both factories store the count under the same key and put the DTOGroup under a separate
         * key; extractArguments reads those keys back to tell a group screen from a school screen.
         */
        fun newInstanceForGroup(fragmentCount: Int, group: DTOGroup): InviteFriendsFragment {
            return InviteFriendsFragment().apply {
                arguments = Bundle().apply {
                    putInt("fragment_count", fragmentCount)
                    putParcelable(ARG_GROUP, group)
                }
            }
        }

        fun newInstanceForSchool(fragmentCount: Int, school: DTOGroup): InviteFriendsFragment {
            return InviteFriendsFragment().apply {
                arguments = Bundle().apply {
                    putInt("fragment_count", fragmentCount)
                    putParcelable(ARG_SCHOOL, school)
                }
            }
        }
    }

    // Group/School data
    private var group: DTOGroup? = null
    /**
     * Read only when group is null, because every lookup here uses group ?: school.
     */
    private var school: DTOGroup? = null
    /**
     * Null until the one-off link callback reports a URL, and set back to null if generation
     * fails; the share button does nothing while it is null.
     */
    private var generatedDeepLink: String? = null
    /**
     * Deep-link callbacks launch into this scope, so their UI work runs on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    
    // Store all contacts for filtering
    private var allContacts = listOf<DTOContact>()

    override fun getLayoutRes(): Int = R.layout.fragment_invite_friends

    override fun onCreateViews() {
        // Order matters: group and school must be filled before bindView, since setupInviteBanner
        // reads school to pick the banner's visibility.
        extractArguments()
        bindView()
        bindData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainNavigator = MainNavigator(requireActivity())
        // Contacts load only after permission is confirmed; the link request does not wait for it.
        checkContactsPermission()
        generateDeepLinkOnce()
    }

    private fun extractArguments() {
        arguments?.let { args ->
            group = args.getParcelable(ARG_GROUP)
            school = args.getParcelable(ARG_SCHOOL)
        }
    }

    private fun bindView() {
        setupToolbar()
        setupRecyclerView()
        setupInviteBanner()
        setupBottomShareView()
        setupSearchBar()
    }

    private fun setupToolbar() {
        baseBinding.toolbar.setNavigationOnClickListener {
            goBack()
        }
    }

    private fun setupRecyclerView() {
        contactAdapter = ContactListAdapter { contact ->
            onInviteContactClicked(contact)
        }
        baseBinding.contactsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = contactAdapter
        }
    }

    private fun setupInviteBanner() {
        // Show banner only for schools
        baseBinding.inviteBannerView.visibility = if (school != null) View.VISIBLE else View.GONE
    }

    private fun setupBottomShareView() {
        // Set initial state
        baseBinding.deepLinkTextView.text = getString(R.string.generating_link)
        // Stays disabled until generateDeepLinkOnce reports a URL, so an early tap cannot share a
        // missing link.
        baseBinding.shareYourLinkButton.isEnabled = false

        baseBinding.shareYourLinkButton.setOnClickListener {
            generatedDeepLink?.let { deepLink ->
                shareDeepLink(deepLink)
            }
        }
    }
    
    private fun setupSearchBar() {
        baseBinding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            // Filtering reruns on every edit, using the full text rather than only the changed
            // part.
            override fun afterTextChanged(s: Editable?) {
                filterContacts(s.toString())
            }
        })
    }
    
    /**
     * Case-insensitive substring match on the name: with "Dana Lee" and "Sam Roy", the query "DA"
     * keeps only Dana, and an empty query restores the full list.
     */
    private fun filterContacts(query: String) {
        val filteredContacts = if (query.isEmpty()) {
            allContacts
        } else {
            allContacts.filter { contact ->
                contact.name.contains(query, ignoreCase = true)
            }
        }
        
        contactAdapter.submitList(filteredContacts)
        
        // Update empty state
        baseBinding.emptyStateView.visibility = if (filteredContacts.isEmpty() && allContacts.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun bindData() {
        viewModel.contacts.observe(viewLifecycleOwner) { contacts ->
            allContacts = contacts
            contactAdapter.submitList(contacts)
            baseBinding.emptyStateView.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    private fun checkContactsPermission() {
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED -> {
                viewModel.loadContacts()
            }
            else -> {
                requestContactsPermission()
            }
        }
    }

    /**
     * Declared as a property initializer so it is registered before the fragment is created, as
     * the Activity Result API requires; a denial leaves the screen through a back press.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            viewModel.loadContacts()
        } else {
            requireActivity().onBackPressed()
        }
    }

    private fun requestContactsPermission() {
        requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }

    private fun generateDeepLinkOnce() {
        // A group takes precedence over a school; with neither, no link is built and the button
        // keeps its generating text.
        val targetGroup = group ?: school
        if (targetGroup == null) {
            Log.e(TAG, "No group or school data available")
            return
        }

        // The inviter's id and name come from the stored user; the community challenge id is read
        // from remote config as an int and sent as text.
        val userId = UserManager.getInstance(requireContext()).getUser().userId
        val displayName = UserManager.getInstance(requireContext()).getUser().displayName
        val remoteConfig = FirebaseRemoteConfigService.getInstance()
        val communityChallengeId = remoteConfig.getInt(FirebaseRemoteConfigKey.commonGroupPageCommunityChallengeId)

        Log.d(TAG, "Generating deep link once for group: ${targetGroup.name}")

        // The preview uses a fixed title when the user has no display name, and its description
        // joins the member count with the group name.
        val deepViewParams = DeepViewParams(
            type = if (targetGroup.isSchool) "schoolChallenge" else "groupChallenge",
            title = displayName ?: "Coverstar User",
            description = "${targetGroup.countMembers} members at ${targetGroup.name} are on Coverstar",
            imageUrl = targetGroup.groupLogoUrl
        )

        // Every value must be a String; contactShareUserName is empty because this link is not
        // tied to one contact, and inviteUserName is added only when a display name exists.
        val data = mutableMapOf<String, String>(
            "invitedBy" to userId.toString(),
            "groupId" to targetGroup.id.toString(),
            "communityChallengeId" to communityChallengeId.toString(),
            "groupName" to targetGroup.name,
            "totalMember" to targetGroup.countMembers.toString(),
            "groupLogoUrl" to targetGroup.groupLogoUrl,
            "feature" to if (targetGroup.isSchool) DeepLinkFeature.SCHOOL_CHALLENGE.value else DeepLinkFeature.GROUP_CHALLENGE.value,
            "contactShareUserName" to ""
        ).apply {
            displayName?.let { put("inviteUserName", it) }
        }

        // The school or group service is chosen by the same isSchool flag that sets the type and
        // feature fields.
        val deepLinkingService = if (targetGroup.isSchool) {
            SchoolChallengeDeepLinkingService.instance
        } else {
            GroupChallengeDeepLinkingService.getInstance()
        }

        deepLinkingService.generateDeepLink(deepViewParams, data) { deepLinkURL ->
            // Update UI on main thread
            coroutineScope.launch(Dispatchers.Main) {
                // Skips UI updates if the view was destroyed before the link arrived, so the
                // binding is not touched after teardown.
                if (view == null) return@launch
                generatedDeepLink = deepLinkURL
                if (deepLinkURL != null) {
                    baseBinding.deepLinkTextView.text = deepLinkURL
                    baseBinding.shareYourLinkButton.isEnabled = true
                    // Changes the button background only on success; the failure branch leaves the
                    // background unchanged.
                    baseBinding.shareYourLinkButton.background = requireContext().getDrawable(R.drawable.box_rounded_dark_gray)
                } else {
                    // On failure the error text replaces the generating text, and the button stays
                    // disabled.
                    baseBinding.deepLinkTextView.text = getString(R.string.failed_to_generate_link)
                    baseBinding.shareYourLinkButton.isEnabled = false
                }
            }
        }
    }

    /**
     * Builds the same payload as generateDeepLinkOnce, except that contactShareUserName holds the
     * contact's first name. With no group or school it calls completion(null) at once; otherwise
     * completion runs on the main thread, and not at all if the view is gone by then.
     */
    private fun generateDeepLinkForContact(contact: DTOContact, completion: (String?) -> Unit) {
        val targetGroup = group ?: school
        if (targetGroup == null) {
            Log.e(TAG, "No group or school data available")
            completion(null)
            return
        }

        val userId = UserManager.getInstance(requireContext()).getUser().userId
        val displayName = UserManager.getInstance(requireContext()).getUser().displayName
        val remoteConfig = FirebaseRemoteConfigService.getInstance()
        val communityChallengeId = remoteConfig.getInt(FirebaseRemoteConfigKey.commonGroupPageCommunityChallengeId)

        Log.d(TAG, "Generating deep link for contact: ${contact.name}")

        val deepViewParams = DeepViewParams(
            type = if (targetGroup.isSchool) "schoolChallenge" else "groupChallenge",
            title = displayName ?: "Coverstar User",
            description = "${targetGroup.countMembers} members at ${targetGroup.name} are on Coverstar",
            imageUrl = targetGroup.groupLogoUrl
        )

        // Get contact's first name outside of apply block
        val contactShareUserName = contact.name.split(" ").firstOrNull()
        
        // The first name is the text before the first space: "Dana Lee" gives "Dana", a one-word
        // name is kept whole, and an empty name gives an empty string.
        val data = mutableMapOf<String, String>(
            "invitedBy" to userId.toString(),
            "groupId" to targetGroup.id.toString(),
            "communityChallengeId" to communityChallengeId.toString(),
            "groupName" to targetGroup.name,
            "totalMember" to targetGroup.countMembers.toString(),
            "groupLogoUrl" to targetGroup.groupLogoUrl,
            "feature" to if (targetGroup.isSchool) DeepLinkFeature.SCHOOL_CHALLENGE.value else DeepLinkFeature.GROUP_CHALLENGE.value,
            "contactShareUserName" to (contactShareUserName ?: "")
        ).apply {
            displayName?.let { put("inviteUserName", it) }
        }

        val deepLinkingService = if (targetGroup.isSchool) {
            SchoolChallengeDeepLinkingService.instance
        } else {
            GroupChallengeDeepLinkingService.getInstance()
        }

        deepLinkingService.generateDeepLink(deepViewParams, data) { deepLinkURL ->
            coroutineScope.launch(Dispatchers.Main) {
                if (view == null) return@launch
                completion(deepLinkURL)
            }
        }
    }

    private fun onInviteContactClicked(contact: DTOContact) {
            // Checked here as well, so a missing group shows an error toast before any loader
            // appears; targetGroup is also passed on to build the SMS text.
            val targetGroup = group ?: school
            if (targetGroup == null) {
                Log.e(TAG, "No group/school data available")
                mainNavigator.present(Navigator.AlertRoute.ErrorToast(getString(R.string.error),   getString(R.string.failed_to_generate_link)))
                return
        }

        // The loader covers link generation and is hidden first in the callback, before either the
        // SMS or the error toast.
        showLoading()

        generateDeepLinkForContact(contact) { deepLinkURL ->
            hideLoading()

            if (deepLinkURL != null) {
                sendInvitationSms(contact, deepLinkURL, targetGroup)
            } else {
                mainNavigator.present(Navigator.AlertRoute.ErrorToast(getString(R.string.error),   getString(R.string.failed_to_generate_link)))
            }
        }
    }

    private fun sendInvitationSms(contact: DTOContact, deepLink: String, targetGroup: DTOGroup) {
        // Build invitation text from remote config
        val invitedPeopleDescription = if (targetGroup.isSchool) {
            val contactMessageSchool = FirebaseRemoteConfigService.getInstance()
                .getString(FirebaseRemoteConfigKey.contactMessageTextSchool)
            "$contactMessageSchool ${targetGroup.name}"
        } else {
            val contactMessageGroup = FirebaseRemoteConfigService.getInstance()
                .getString(FirebaseRemoteConfigKey.contactMessageTextGroup)
            val contactMessageGroup2 = FirebaseRemoteConfigService.getInstance()
                .getString(FirebaseRemoteConfigKey.contactMessageTextGroup2)
            "$contactMessageGroup ${targetGroup.name} $contactMessageGroup2"
        }
        
        // The link comes first, then a blank line, then the message built above.
        val shareText = "$deepLink\n\n$invitedPeopleDescription"
        
        // Send SMS directly
        SmsUtils.sendSms(requireContext(), contact.phoneNumber, shareText)
        
        // Analytics
        val contactFirstName = contact.name.split(" ").firstOrNull()
        // Logged after the SMS call, with the contact's first name worked out as in
        // generateDeepLinkForContact and the current user's id.
        val properties = mapOf(
            "DeepLinkFeature" to if (targetGroup.isSchool) "schoolChallenge" else "groupChallenge",
            "Contact FirstName" to (contactFirstName ?: ""),
            "group_id" to targetGroup.id.toString(),
            "group_name" to targetGroup.name,
            "user_id" to UserManager.getInstance(requireContext()).getUser().userId.toString()
        )
        // The safe call skips tracking when no analytics instance is returned.
        MixpanelService.getInstance(requireContext())?.track("Invite Sent", properties)
    }

    private fun shareDeepLink(deepLink: String) {
        // Returns quietly if neither is set; the button is only enabled after a link was built for
        // one of them.
        val targetGroup = group ?: school ?: return

        // Share the deep link directly
        ShareUtils.shareDeepLink(requireContext(), deepLink, "Dance Challenges", null, null)
        
        // Analytics
        val properties = mapOf(
            "group_id" to targetGroup.id.toString(),
            "group_name" to targetGroup.name,
            "group_type" to if (targetGroup.isSchool) "school" else "group",
            "share_method" to "share_button",
            "user_id" to UserManager.getInstance(requireContext()).getUser().userId.toString()
        )
        // Tracks a separate event from contact invites, tagged with share_method and with the
        // group type as "school" or "group".
        MixpanelService.getInstance(requireContext())?.track("Shared Group Invitation", properties)

    }
}
