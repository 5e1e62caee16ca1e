/*
 * Gives access to the creation activity and its fragment container id.
 */
package com.fenriro.sdk.ve.flow

interface VideoCreationActivityProvider {
    fun activity(): VideoCreationActivity

    fun fragmentContainerViewId(): Int
}
