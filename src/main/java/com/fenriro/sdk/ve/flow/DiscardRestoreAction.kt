package com.fenriro.sdk.ve.flow

// Discards the restore action of the given activity
internal class DiscardRestoreAction(
    private val receiver: VideoCreationActivity
) : () -> Unit {

    /**
     * Each call discards the restore action on the activity passed in.
     */
    override fun invoke() {
        receiver.discardRestoreAction()
    }
}
