/*
 * Maps three chain styles to fixed integer ids 0, 1 and 2.
 */
package com.fenriro.sdk.veui.ui

enum class ChainStyle(val id: Int) {
    SPREAD(0),
    SPREAD_INSIDE(1),
    PACKED(2);
}
