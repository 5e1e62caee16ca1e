/*
 * Wires the edit-group layout's views into the inherited edit screen through getter overrides and
 * keeps the view model's publicGroup and privateGroup flags matched to the group-type radio
 * choice. The flags are set both when the user checks a radio button and when populateGroupData
 * loads an existing group. As a result, getGroupType reflects the loaded type even if the user
 * never touches the radio group.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.FragmentEditGroupBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EditGroupFragment :
    Hilt_EditGroupFragment() {

    override fun getLayoutRes() = R.layout.fragment_edit_group

    override val viewModel: EditGroupViewModel by viewModels()

    override fun getGroupNameLabel() = baseBinding.groupNameLabel

    override fun getNameInput() = baseBinding.groupNameInput

    override fun getNameError() = baseBinding.groupNameInstructions

    override fun getLogoView() = baseBinding.itemGroupLogo

    override fun getLogoText() = baseBinding.uploadLogo

    override fun getLayoutView() = baseBinding.editGroupLayout

    override fun getToolbar() = baseBinding.toolbar

    override fun getSubmitButton() = baseBinding.btnSaveGroup

    /**
     * Reads the field on each call, so it returns any edits made after populateGroupData filled in
     * the stored name.
     */
    override fun getInputText() = baseBinding.groupNameInput.text.toString()

    override fun onBindView() {
        // Each branch writes both flags so that exactly one is true; any other checked id leaves
        // the flags as they were.
        baseBinding.groupType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.private_group -> {
                    viewModel.privateGroup = true
                    viewModel.publicGroup = false
                }
                R.id.public_group -> {
                    viewModel.publicGroup = true
                    viewModel.privateGroup = false
                }
            }
        }
    }

    override fun populateGroupData(group: DTOGroup) {
        baseBinding.apply {
            groupNameInput.setText(group.name)
            // An empty URL skips Glide, so the logo view keeps whatever it already shows.
            if (group.groupLogoUrl.isNotEmpty()) {
                Glide.with(requireContext())
                    .load(group.groupLogoUrl)
                    .circleCrop()
                    .into(itemGroupLogo)
            }
            // 1 = public group, 2 = private group
            when (group.groupType) {
                1 -> {
                    // If the listener from onBindView is already attached, check() fires it too;
                    // the assignments below set the same values either way.
                    groupType.check(R.id.public_group)
                    viewModel.publicGroup = true
                    viewModel.privateGroup = false
                }
                2 -> {
                    groupType.check(R.id.private_group)
                    viewModel.privateGroup = true
                    viewModel.publicGroup = false
                }
                else -> {
                    // Any other stored type, such as 0 or 3, is shown and kept as public.
                    groupType.check(R.id.public_group)
                    viewModel.publicGroup = true
                    viewModel.privateGroup = false
                }
            }
        }
    }
}
