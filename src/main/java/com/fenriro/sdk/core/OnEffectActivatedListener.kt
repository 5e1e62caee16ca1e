/*
 * Callback interface whose single method receives an activated effect's path.
 */
package com.fenriro.sdk.core

interface OnEffectActivatedListener {
    fun onEffectActivated(path: String)
}
