/*
 * Supplies the school-editing screen to an inherited edit-group flow. Its getter overrides hand
 * the base class views from baseBinding, and populateGroupData fills those views from a DTOGroup.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.FragmentEditSchoolBinding

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EditSchoolFragment : Hilt_EditSchoolFragment() {

    override fun getLayoutRes() = R.layout.fragment_edit_school

    /**
     * Left empty; this screen's views reach the base class through the getter overrides below.
     */
    override fun onBindView() { }

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes.
     */
    override val viewModel: EditSchoolViewModel by viewModels()

    override fun getGroupNameLabel(): TextView      = baseBinding.schoolNameLabel
    override fun getNameInput(): AppCompatEditText  = baseBinding.schoolNameInput
    /**
     * The instructions label doubles as the view for name errors.
     */
    override fun getNameError(): TextView           = baseBinding.groupNameInstructions
    override fun getLogoText(): TextView            = baseBinding.uploadLogo
    override fun getLogoView(): ImageView           = baseBinding.itemGroupLogo
    override fun getLayoutView(): ConstraintLayout  = baseBinding.editSchoolLayout
    override fun getToolbar(): MaterialToolbar      = baseBinding.toolbar
    override fun getSubmitButton(): Button          = baseBinding.btnSaveSchool
    /**
     * Reads the field's current text on every call, so it reflects edits made since
     * populateGroupData.
     */
    override fun getInputText(): String             = baseBinding.schoolNameInput.text.toString()

    // Sets the group name and, if there is one, the logo.
    override fun populateGroupData(group: DTOGroup) {
        with (baseBinding) {
            schoolNameInput.setText(group.name)

            // An empty URL skips loading and leaves itemGroupLogo showing whatever it already had.
            if (group.groupLogoUrl.isNotEmpty()) {
                // requireContext() throws if the fragment is detached; the image is cropped to a
                // circle.
                Glide.with(requireContext())
                    .load(group.groupLogoUrl)
                    .circleCrop()
                    .into(itemGroupLogo)
            }
        }
    }
}
