/*
 * Supplies the create-group screen's views to its generated Hilt base class by mapping each
 * abstract property onto the data-binding object, and keeps the view model's group-type flags in
 * step with a radio group. Each getter reads baseBinding on every access, so it only works while
 * the binding exists.
 */
package com.zendedex.spotlight.presentation.groups.create_group

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.FragmentCreateGroupBinding

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CreateGroupFragment : Hilt_CreateGroupFragment<FragmentCreateGroupBinding, CreateGroupViewModel>() {
    override val viewModel: CreateGroupViewModel by viewModels()

    override val groupNameLabel: TextView get() = baseBinding.groupNameLabel

    override val nameInput: AppCompatEditText get() = baseBinding.groupNameInput

    override val nameError: TextView get() = baseBinding.groupNameInstructions

    override val logoView: ImageView get() = baseBinding.itemGroupLogo

    override val logoText: TextView get() = baseBinding.uploadLogo

    override val layoutView: ConstraintLayout get() = baseBinding.createGroupLayout

    override val toolbar: MaterialToolbar get() = baseBinding.toolbar

    override val submitButton: Button get() = baseBinding.btnCreateGroup

    /**
     * Read from the edit text on each access, so it always reflects what is currently typed.
     */
    override val inputText: String get() = baseBinding.groupNameInput.text.toString()

    override fun onBindView() {
        // Each branch sets one flag true and the other false, so the two flags stay mutually
        // exclusive; an id matching neither branch leaves them unchanged.
        baseBinding.groupType.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.private_group -> {
                    viewModel.apply {
                        privateGroup = true
                        publicGroup = false
                    }
                }

                R.id.public_group -> {
                    viewModel.apply {
                        privateGroup = false
                        publicGroup = true
                    }
                }
            }
        }

        // Runs after the listener is attached, so a change of selection here also updates the view
        // model and the screen starts as a public group.
        baseBinding.groupType.check(R.id.public_group)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_create_group
}
