/*
 * Selects one of four icon and colour schemes for a custom toast.
 */
package com.zendedex.spotlight.presentation.base.ui

enum class ToastStateEnum {
    ERROR_STATE,
    WARNING_STATE,
    INFORMATION_STATE,
    SUCCESS_STATE,
}
