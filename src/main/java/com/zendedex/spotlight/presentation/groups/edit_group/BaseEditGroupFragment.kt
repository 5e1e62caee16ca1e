/*
 * Drives a group-editing screen whose views are supplied by subclasses through abstract getters,
 * so the same logic works with any layout binding. A group passed in the "group_data" argument is
 * handed to the view model and to the subclass before any listeners are attached. Submitting needs
 * a non-empty trimmed name and a logo, and the submit button is only recoloured, never disabled,
 * to reflect those two conditions. Picking an image uploads it through the view model and counts
 * as a logo only when the upload returns a URL. A successful edit shows a success toast and
 * navigates back, and a failed one shows an error toast.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast
import com.zendedex.spotlight.search.Util
import com.zendedex.spotlight.utils.BaseFragment

abstract class BaseEditGroupFragment<VB : ViewDataBinding, VM : BaseEditGroupViewModel> : BaseFragment<VB>() {

    private var hasLogoSelected: Boolean = false // Track if a logo is available
    /**
     * Registered as a property initializer so it exists before the fragment is created. A null uri
     * means the picker returned nothing, and then no upload starts.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            showLoading()
            // A null URL means the upload failed: loading is hidden but hasLogoSelected and the
            // button colour stay as they were. On success the preview is loaded from the local
            // uri, not from the returned URL.
            viewModel.uploadGroupLogo(it, authManager!!) { url ->
                hideLoading()
                url?.let {
                    Glide.with(requireContext())
                        .load(uri)
                        .circleCrop()
                        .into(getLogoView())
                    hasLogoSelected = true
                    updateSubmitButtonState()
                }
            }
        }
    }

    private var currentGroup: DTOGroup? = null

    /**
     * The view model gets the id and logo URL first so a later editGroup sends them. This runs
     * before bindView attaches the TextWatcher, so any name the subclass writes here produces no
     * validation message.
     */
    fun setGroupData(group: DTOGroup) {
        currentGroup = group
        viewModel.setGroupData(group) // Pass group to ViewModel
        populateGroupData(group)
        hasLogoSelected = true // Assume logo is already valid
        updateSubmitButtonState()
    }

    override fun onCreateViews() {
        // Without this argument nothing is set and hasLogoSelected stays false, so a logo must be
        // picked before submitting.
        arguments?.getParcelable<DTOGroup>("group_data")?.let { setGroupData(it) }

        this.bindView()
    }

    private fun bindView() {
        val binding = baseBinding
        // Gives the button its starting colour before any input event happens.
        updateSubmitButtonState()

        // Open Image Picker
        getLogoView().setOnClickListener { openGallery() }
        getLogoText().setOnClickListener { openGallery() }

        getToolbar().setNavigationOnClickListener {
            goBack()
        }

        // Submit Button: Check the name and that a logo is available
        getSubmitButton().setOnClickListener {
            // These checks mirror updateSubmitButtonState, because a grey button still receives
            // clicks.
            if (getNameInput().text.toString().trim().isEmpty()) {
                showValidationError("Please fill in all of the fields.")
                return@setOnClickListener
            }

            if (!hasLogoSelected) {
                binding.root.rootView.showCustomToast("Please select the logo.", "", ToastStateEnum.ERROR_STATE)
                return@setOnClickListener
            }

            // The name sent comes from getInputText(), not directly from the input view. The view
            // model validates it again, and an invalid name also comes back as null, which shows
            // the error toast.
            viewModel.editGroup(getInputText()) { group ->
                group?.let {
                    binding.root.rootView.showCustomToast(
                        "Group was successfully updated!",
                        "",
                        ToastStateEnum.SUCCESS_STATE
                    )
                    goBack()
                } ?: run {
                    binding.root.rootView.showCustomToast(
                        "Something went wrong, please try again!",
                        "",
                        ToastStateEnum.ERROR_STATE
                    )
                }
            }
        }

        // Manage Keyboard
        getNameInput().setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) showKeyboard(view)
        }

        // Returning true consumes the editor action, so the keyboard is closed here instead of by
        // the default handling.
        getNameInput().setOnEditorActionListener { view, _, _ ->
            hideKeyboard(view)
            view.clearFocus()
            true
        }

        // A tap on an already focused field drops focus and closes the keyboard. Returning false
        // still lets the EditText process the touch itself.
        getNameInput().setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && getNameInput().isFocused) {
                getNameInput().clearFocus()
                hideKeyboard(getNameInput())
            }
            false
        }

        // Validate Name Before Enabling Submit Button
        getNameInput().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit. For example "a" reports "Name must be at least 2 characters
                // long" and shows the red error state.
                viewModel.validateInput(s.toString()) { isValid, errorMessage ->
                    if (isValid) {
                        clearValidationError()
                    } else {
                        showValidationError(errorMessage)
                    }
                }
                updateSubmitButtonState()
            }
        })

        viewModel.isLoading.observe(this) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // The subclass hook runs only after all base listeners and the loading observer are in
        // place.
        onBindView()
    }

    /**
     * For example a name of "   " trims to empty, so the button turns dark gray even when a logo
     * is set.
     */
    private fun updateSubmitButtonState() {
        val isNameValid = getNameInput().text.toString().trim().isNotEmpty()
        val canSubmit = isNameValid && hasLogoSelected
        val color = if (canSubmit) R.color.primaryRed else R.color.dark_gray
        getSubmitButton().backgroundTintList = ColorStateList.valueOf(Util.getColor(requireContext(), color))
    }

    private fun showValidationError(message: String) {
        getNameError().text = message
        getNameError().visibility = View.VISIBLE
        getGroupNameLabel().setTextColor(Util.getColor(activity, R.color.color_red))
    }

    private fun clearValidationError() {
        getNameError().text = ""
        getNameError().visibility = View.GONE
        getGroupNameLabel().setTextColor(Util.getColor(activity, R.color.black))
    }

    private fun openGallery() {
        pickImageLauncher.launch("image/*")
    }

    private fun showKeyboard(view: View) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(view: View) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The getters below let the base class find its views without knowing the concrete binding
     * type.
     */
    abstract val viewModel: VM
    abstract fun getLayoutView(): View
    abstract fun getToolbar(): MaterialToolbar
    abstract fun getNameInput(): AppCompatEditText
    abstract fun getNameError(): TextView
    abstract fun getLogoView(): ImageView
    abstract fun getLogoText(): View
    abstract fun getSubmitButton(): View
    abstract fun getGroupNameLabel(): TextView
    abstract fun getInputText(): String
    abstract fun onBindView()
    abstract fun populateGroupData(group: DTOGroup)
}
