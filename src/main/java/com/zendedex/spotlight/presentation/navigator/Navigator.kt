/*
 * Gives screens a back action and a way to show styled toasts over an activity. Each AlertRoute
 * subclass carries a title and a description. present maps the route to its matching
 * ToastStateEnum and hands the activity's root view to showCustomToast.
 */
package com.zendedex.spotlight.presentation.navigator

import android.app.Activity
import android.view.View

import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast

abstract class Navigator(val activity: Activity) {

    fun pop() {
        // Delegates to the activity's own back handling, so whatever that activity does on back
        // happens here.
        activity.onBackPressed()
    }

    fun present(alert: AlertRoute) {
        // Each route type maps to exactly one toast state, so a new AlertRoute subclass needs its
        // own branch here before it can be shown.
        when (alert) {
            is AlertRoute.SuccessToast -> {
                showCustomToast(activity.window.decorView.rootView, alert.title, alert.description, ToastStateEnum.SUCCESS_STATE)
            }
            is AlertRoute.WarningToast -> {
                showCustomToast(activity.window.decorView.rootView, alert.title, alert.description, ToastStateEnum.WARNING_STATE)
            }
            is AlertRoute.ErrorToast -> {
                showCustomToast(activity.window.decorView.rootView, alert.title, alert.description, ToastStateEnum.ERROR_STATE)
            }
            is AlertRoute.InformativeToast -> {
                showCustomToast(activity.window.decorView.rootView, alert.title, alert.description, ToastStateEnum.INFORMATION_STATE)
            }
        }
    }

    sealed class AlertRoute {
        class ErrorToast(val title: String, val description: String) : AlertRoute()

        class InformativeToast(val title: String, val description: String) : AlertRoute()

        class SuccessToast(val title: String, val description: String) : AlertRoute()

        class WarningToast(val title: String, val description: String) : AlertRoute()
    }

    sealed class NavigatorRoute
}
