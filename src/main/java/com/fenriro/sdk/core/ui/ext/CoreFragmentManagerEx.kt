/*
 * Creates and commits fragment transactions on a FragmentManager. It can remove every fragment at
 * once, show an InfoAlertDialogFragment, or replace or add a fragment in a container. Replace and
 * add can push the transaction onto the back stack under the same tag that the fragment is
 * registered with. Only replace can fade the change in and out or commit after state has been
 * saved.
 */
package com.fenriro.sdk.core.ui.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.fenriro.sdk.core.ui.InfoAlertDialogFragment

fun FragmentManager.removeAllFragmentsImmediate() =
    this.beginTransaction()
        .run {
            // The fragment list belongs to the outer FragmentManager, but run makes this the
            // transaction, so the labelled receiver is needed to reach it.
            this@removeAllFragmentsImmediate.fragments.forEach {
                remove(it)
            }
            // Returning the transaction from run lets commitNow apply to it, and the removals take
            // effect before the function returns.
            this
        }.commitNow()

fun FragmentManager.showInfoAlertDialog(
    msg: String,
    btnTitle: String,
    canceledOnTouchOutside: Boolean = true,
    onBtnClick: () -> Unit,
    onBack: () -> Unit = {},
) {
    // The dialog keeps the callbacks and flags as plain properties, so they must be set before
    // show adds it under the fixed tag.
    InfoAlertDialogFragment().apply {
        this.message = msg
        this.allowButtonTitle = btnTitle
        this.allowButtonAction = onBtnClick
        this.actionOnBack = onBack
        this.canceledOnTouchOutside = canceledOnTouchOutside
    }.show(this, "InfoAlertDialogFragment")
}

fun FragmentManager.replaceFragment(
    fragment: Fragment,
    tag: String,
    @IdRes containerId: Int,
    addToBackStack: Boolean = false,
    allowStateLoss: Boolean = false,
    animate: Boolean = false
) {
    beginTransaction()
        .apply { if (animate) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out) }
        .replace(containerId, fragment, tag)
        .setReorderingAllowed(true)
        .let {
            // Passing the tag to addToBackStack names the back stack entry the same as the
            // fragment, which lets a pop by name find it.
            when {
                addToBackStack -> it.addToBackStack(tag)
                else -> it
            }
        }.let {
            when {
                // Committing this way does not throw once state has been saved, but the change can
                // be lost if the activity is later restored.
                allowStateLoss -> it.commitAllowingStateLoss()
                else -> it.commit()
            }
        }
}

fun FragmentManager.addFragment(
    fragment: Fragment,
    tag: String,
    @IdRes containerId: Int,
    addToBackStack: Boolean = false
) {
    beginTransaction()
        .add(containerId, fragment, tag)
        .let {
            when {
                addToBackStack -> it.addToBackStack(tag)
                else -> it
            }
        }.commit()
}
