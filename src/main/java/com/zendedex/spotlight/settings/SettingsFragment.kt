/*
 * Builds a settings screen with a back button, a version label and a list whose rows come from the
 * settings_array string resource. A tap on a row is routed by its position to a child screen,
 * pushed with addFragmentToStack, or to logout. The position constants in the companion object
 * must follow the order of that array: 0 edit profile, 1 push notifications, 2 manage account, 3
 * support, 4 terms, 5 logout. Each child screen that takes an instance number gets fragmentCount +
 * 1.
 */
package com.zendedex.spotlight.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.zendedex.spotlight.BaseFragment
import com.zendedex.spotlight.R
import com.zendedex.spotlight.presentation.manage_account.ManageAccountFragment
import com.zendedex.spotlight.users.EditProfileFragment
import com.zendedex.spotlight.users.UserManager

class SettingsFragment : BaseFragment() {

    private var settingsList: ListView? = null
    private var versionLabel: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // back button
        view.findViewById<ImageView>(R.id.back_button)
                .setOnClickListener { goBack() }

        // version label
        versionLabel = view.findViewById(R.id.version_label)

        // findViewById returns null when the inflated layout has no version_label, so the text is
        // set only when the view exists.
        if (versionLabel != null) {
            // The "%s %s" format joins the version_string resource and the fixed version literal
            // with a single space.
            versionLabel!!.text = String.format("%s %s",
                    getString(R.string.version_string),
                    "6.0.3")
        }

        settingsList = view.findViewById(R.id.settings_list)

        val settingsArray: Array<String> = resources.getStringArray(R.array.settings_array)
        // Each row is inflated from settings_list_item, and its string goes into the TextView with
        // id android.R.id.text1, so that layout must contain a view with this id.
        val arrayAdapter = ArrayAdapter<String>(requireActivity(),
            R.layout.settings_list_item,
            android.R.id.text1,
            settingsArray
        )

        settingsList?.adapter = arrayAdapter
        settingsList?.onItemClickListener =
            OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                when (position) {
                    EDIT_PROFILE_INDEX -> {
                        val user = UserManager.getInstance(requireContext()).user
                        // The id falls back to 0 both when no user is stored and when the stored
                        // user has a null userId.
                        val userId = if (user != null) user.userId ?: 0 else 0

                        // The child's instance number is one above the current count; with
                        // fragmentCount 1, EditProfileFragment gets 2.
                        addFragmentToStack(EditProfileFragment.newInstance(
                            fragmentCount + 1,
                            userId
                        ))
                    }

                    MANAGE_ACCOUNT_INDEX -> {
                        addFragmentToStack(ManageAccountFragment())
                    }

                    PUSH_NOTIFICATION_INDEX -> {
                        addFragmentToStack(
                            PushNotificationSettingsFragment.newInstance(fragmentCount + 1)
                        )
                    }

                    SUPPORT_INDEX -> {
                        addFragmentToStack(
                            WebViewFragment.newInstance(
                                fragmentCount + 1,
                                requireContext().getString(R.string.report_issue_title),
                                SUPPORT_URL_COVERSTAR))
                    }

                    TERMS_OF_USE_INDEX -> {
                        // [START] Terms & Conditions
                        addFragmentToStack(WebViewFragment.newInstance(
                            fragmentCount + 1,
                            requireContext().getString(R.string.privacy_policy_title),
                            PRIVACY_URL_COVERSTAR))
                        // [END] Terms & Conditions
                    }

                    LOGOUT_INDEX -> {
                        // Logout
                        showLoading()

                        // The loading indicator is hidden and the screen popped only inside the
                        // callback, so both wait for logoutCurrentUser to report back.
                        authManager?.logoutCurrentUser(true) {
                            hideLoading()
                            goBack()
                        }
                    }

                    else -> {
                    }
                }
            }

        return view
    }

    companion object {
        private const val TAG = "SettingsFragment"

        /**
         * The when block compares these index constants with the tapped row position; reordering
         * settings_array without changing them opens the wrong screen.
         */
        private const val EDIT_PROFILE_INDEX = 0

        private const val MANAGE_ACCOUNT_INDEX = 2

        private const val PUSH_NOTIFICATION_INDEX = 1

        private const val FAQ_URL = "https://app.example/faq.html"

        private const val REPORT_BUG_URL =
                "https://goo.gl/forms/sy7bZqjyQZFYcZVE2"

        private const val SUPPORT_URL_COVERSTAR =
                "https://app.example/support/index.html"

        private const val PRIVACY_URL_COVERSTAR =
                "https://app.example/privacy-terms.html"

        private const val PRIVACY_URL_LODI = "https://partner.example/privacyandterms.html"

        private const val TERMS_OF_USE_INDEX = 4

        private const val LOGOUT_INDEX = 5

        // value order must be mapped with resources/array/settings_array
        private const val SUPPORT_INDEX = 3

        const val LODI = "lodi"

        /**
         * The instance number goes into the fragment arguments under the
         * "com.zendedex.spotlight.fragment" key.
         */
        fun newInstance(instance: Int): SettingsFragment {
            val args = Bundle()
            args.putInt("com.zendedex.spotlight.fragment", instance)

            val fragment = SettingsFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
