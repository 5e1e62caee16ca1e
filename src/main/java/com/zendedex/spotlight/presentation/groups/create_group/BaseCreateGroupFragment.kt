/*
 * Drives a group-creation screen: subclasses supply the toolbar, inputs, logo views and a view
 * model, and bindView wires them when onCreateViews runs. Picking a logo launches the system
 * content picker and passes the chosen Uri to the view model for upload. The logo counts as
 * selected only once a non-null URL comes back. The name is validated by the view model on each
 * edit, and submit re-checks a non-blank name and a selected logo before asking the view model to
 * create the group.
 */
package com.zendedex.spotlight.presentation.groups.create_group

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast
import com.zendedex.spotlight.search.Util
import com.zendedex.spotlight.utils.BaseFragment

/**
 * BaseCreateGroupFragment - The abstraction yet generalized UI class on
 * creating a user group for the whole app. All of the inherited classes
 * rely on the [BaseCreateGroupViewModel] to provide the data for the UI.
 *
 */
abstract class BaseCreateGroupFragment<VB : ViewDataBinding, VM : BaseCreateGroupViewModel> : BaseFragment<VB>() {

    abstract val toolbar: MaterialToolbar
    abstract val submitButton: View

    abstract val logoView: ImageView

    abstract val logoText: View

    abstract val nameInput: AppCompatEditText

    abstract val nameError: TextView
    abstract val groupNameLabel: TextView

    /**
     * Name passed to createGroup on submit; the blank check in the click handler reads nameInput
     * directly, not this value.
     */
    abstract val inputText: String

    /**
     * Called last in bindView, after the shared listeners and the loading observer are attached,
     * so subclasses can add or replace wiring.
     */
    abstract fun onBindView()

    abstract val layoutView: View

    abstract val viewModel: VM

    /**
     * Set to true only after an upload returns a non-null URL and never reset here, so a later
     * failed upload keeps an earlier selection.
     */
    private var hasLogoSelected = false

    /**
     * Created as a property initializer so the launcher is registered before the fragment starts,
     * as the Activity Result API requires; a null Uri, as when the picker is dismissed, does
     * nothing.
     */
    private val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {

                showLoading()
                // authManager is force-unwrapped, so it must be set before a picked image arrives;
                // loading is hidden whether the upload yields a URL or null.
                viewModel.uploadGroupLogo(
                    it,
                    authManager!!,
                    completion = { url ->
                        hideLoading()
                        url?.let {
                            // Load the image using Glide into the logoView
                            Glide.with(requireContext())
                                .load(uri)
                                .circleCrop()
                                .into(logoView)

                            // The preview shows the local Uri rather than the uploaded URL, and
                            // the flag flips only on this success path.
                            hasLogoSelected = true

                            updateSubmitButtonState()
                        }

                    },
                )

            }
        }

    override fun onCreateViews() {
        bindView()
    }

    private fun bindView() {

        updateSubmitButtonState()

        logoView.setOnClickListener {
            openGallery()
        }

        logoText.setOnClickListener {
            openGallery()
        }

        toolbar.setNavigationOnClickListener {
            goBack()
        }

        // The button is only tinted, never disabled, so these checks run on every tap: a blank
        // name fails first, then a missing logo, and only then is creation requested.
        submitButton.setOnClickListener {

            if (nameInput.text.toString().trim().isEmpty()) {
                showValidationError("Please fill in all of the fields.")
                return@setOnClickListener
            }

            if (!hasLogoSelected) {
                val errorMessage = "Please select the logo."
                baseBinding.root.rootView.showCustomToast(
                    errorMessage,
                    "",
                    ToastStateEnum.ERROR_STATE
                )
                return@setOnClickListener
            }

            // The view model calls back with null for an invalid name or a failed request, which
            // shows the error toast; a non-null group shows success and leaves the screen.
            viewModel.createGroup(inputText) {
                it?.let {
                    baseBinding.root.rootView.showCustomToast(
                        "Group was successfully created!",
                        "",
                        ToastStateEnum.SUCCESS_STATE
                    )
                    goBack()
                } ?: baseBinding.root.rootView.showCustomToast(
                    "Something went wrong, please try again!",
                    "",
                    ToastStateEnum.ERROR_STATE
                )
            }
        }

        nameInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showKeyboard(v)
            }
        }

        nameInput.setOnEditorActionListener { v, actionId, event ->
            hideKeyboard(v)
            v.clearFocus()
            return@setOnEditorActionListener true
        }

        // A tap on an already focused field closes the keyboard, and returning false lets the
        // EditText still handle the touch.
        nameInput.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN && nameInput.isFocused) {
                nameInput.clearFocus()
                hideKeyboard(nameInput)
            }
            false
        }

        nameInput.addTextChangedListener(object : TextWatcher {

            // Maps the view model's validation callback to the error label on every edit, then
            // refreshes the tint separately from that result.
            override fun afterTextChanged(s: Editable?) {
                viewModel.validateInput(s.toString()) { isValid, message ->
                    if (isValid) {
                        clearValidationError()
                    } else {
                        showValidationError(message)
                    }
                }

                updateSubmitButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        viewModel.isLoading.observe(this) { loading ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        onBindView()
    }


    /**
     * Tint needs a non-blank name and a selected logo: "ab" with no logo stays dark grey and turns
     * primary red after an upload. Length and emoji rules are not applied here.
     */
    private fun updateSubmitButtonState() {
        val isEmailValid = nameInput.text.toString().trim().isNotEmpty()

        val isValid = isEmailValid && hasLogoSelected
        val backgroundTint = if (isValid) R.color.primaryRed else R.color.dark_gray
        submitButton.backgroundTintList = ColorStateList.valueOf(Util.getColor(requireContext(), backgroundTint))
    }


    /**
     * Shows the message under the field and turns the label red; clearValidationError undoes both.
     */
    private fun showValidationError(message: String) {
        nameError.text = message
        nameError.visibility = View.VISIBLE

        groupNameLabel.setTextColor(
            Util.getColor(
                activity,
                R.color.color_red
            )
        )
    }

    private fun clearValidationError() {
        nameError.text = ""
        nameError.visibility = View.GONE

        groupNameLabel.setTextColor(
            Util.getColor(
                activity,
                R.color.black
            )
        )

    }

    private fun openGallery() {
        // Launch the image picker with "image/*" MIME type to filter for images
        pickImageLauncher.launch("image/*")
    }

    private fun showKeyboard(view: View) {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Uses the view's window token, so the view must be attached to a window.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


}
