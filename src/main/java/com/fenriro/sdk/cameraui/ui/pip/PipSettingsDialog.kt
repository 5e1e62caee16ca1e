/*
 * A bottom sheet that lists picture-in-picture layouts and, below them, the actions of the checked
 * layout, both taken from the activity's CameraViewModel. Each emission of pipLayoutSettingsData
 * builds new adapters for both lists. Clicks go back to the view model through selectPipSettings
 * or handlePipAction rather than changing the lists here.
 */
package com.fenriro.sdk.cameraui.ui.pip

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Picture-in-picture settings of the camera: the layouts the provider offers (the checked one applies to the
 * preview) and the actions of the checked layout. Closing it returns the camera overlay to its normal state.
 */
class PipSettingsDialog : BottomSheetDialogFragment(R.layout.fragment_pip_settings) {

    /**
     * Scoped to the activity, so the dialog shares the camera screen's view model instead of
     * getting its own.
     */
    private val cameraViewModel: CameraViewModel by activityViewModel()

    companion object {
        @JvmStatic
        fun newInstance() = PipSettingsDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutsView = view.findViewById<RecyclerView>(R.id.pipSettingLayoutRecyclerView)
        val actionsView = view.findViewById<RecyclerView>(R.id.pipSettingActionsRecyclerView)
        // Tied to the view's lifecycle, so updates are delivered only while the sheet's views
        // exist.
        cameraViewModel.pipLayoutSettingsData.observe(viewLifecycleOwner) { layouts ->
            layoutsView.adapter = LayoutsAdapter(layouts)
            // The first checked layout supplies the actions; with none checked, or a null action
            // set, the list is empty. For example, layouts [A, B checked] show B's actions.
            val actions = layouts.firstOrNull { it.checked }?.data?.availableActions.orEmpty().toList()
            actionsView.adapter = ActionsAdapter(actions)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs whenever the sheet's view is torn down, whatever closed it.
        cameraViewModel.resetState()
    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class LayoutsAdapter(
        private val layouts: List<CheckableData<PipLayoutSettings>>
    ) : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount() = layouts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(parent.context.layoutInflater.inflate(R.layout.item_pip_layout, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = layouts[position]
            with(holder.itemView) {
                findViewById<ImageView>(R.id.pipLayoutSettingImage).setImageResource(item.data.iconRes)
                findViewById<TextView>(R.id.pipLayoutSettingDescription).setText(item.data.stringRes)
                // A click does not change this flag directly; the list shows the new selection
                // only when the view model emits new settings and the adapter is rebuilt.
                isSelected = item.checked
                setOnClickListener { cameraViewModel.selectPipSettings(item.data) }
            }
        }
    }

    private inner class ActionsAdapter(private val actions: List<PipLayoutAction>) : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount() = actions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(parent.context.layoutInflater.inflate(R.layout.item_pip_action, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val action = actions[position]
            // The cast requires the root of item_pip_action to be a TextView; the icon goes on the
            // start side, with no other drawables.
            with(holder.itemView as TextView) {
                setText(action.stringRes)
                setCompoundDrawablesRelativeWithIntrinsicBounds(action.iconRes, 0, 0, 0)
                setOnClickListener { cameraViewModel.handlePipAction(action) }
            }
        }
    }
}
