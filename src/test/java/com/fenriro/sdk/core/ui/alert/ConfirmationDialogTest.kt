/*
 * Drives the SDK's confirmation dialog inside a Robolectric FragmentActivity. One helper shows it
 * through EditorConfirmationDialogProvider with callbacks that append their names to a shared
 * list, and another looks the fragment up by its tag. The test reads the title and button texts
 * from the shown view. It then taps negative on one showing and positive on a second, checking
 * after each that the fragment is gone. The list must end up in tap order.
 */
package com.fenriro.sdk.core.ui.alert

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.ui.R
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfirmationDialogTest {

    /**
     * Built only from framework string resources, so the expected texts can be read back with
     * activity.getString without depending on the SDK's strings.
     */
    private val alertType = object : AlertType {
        override val messageResId = android.R.string.dialog_alert_title
        override val descriptionResId = android.R.string.untitled
        override val iconResId = 0
        override val positiveTextResId = android.R.string.ok
        override val negativeTextResId = android.R.string.cancel
    }

    /** The SDK's confirmation shows its texts; a button dismisses the alert and then runs its own callback. */
    @Test
    fun confirmationShowsTextsAndEachButtonRunsItsCallback() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val calls = mutableListOf<String>()

        showAlert(activity, calls)
        val alert = shownAlert(activity)!!
        val view = alert.requireView()
        assertEquals(activity.getString(android.R.string.dialog_alert_title), view.text(R.id.alertTitleText))
        assertEquals(activity.getString(android.R.string.ok), view.text(R.id.alertPositiveButton))
        view.findViewById<TextView>(R.id.alertNegativeButton).performClick()
        // Dismissal goes through the fragment manager on the main looper, and idling runs it.
        // Without this the next lookup would still find the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownAlert(activity))

        showAlert(activity, calls)
        shownAlert(activity)!!.requireView().findViewById<TextView>(R.id.alertPositiveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownAlert(activity))
        // Recording order as well as presence means a callback wired to the wrong button, or fired
        // twice, changes the list.
        assertEquals(listOf("negative", "positive"), calls)
    }

    private fun showAlert(activity: FragmentActivity, calls: MutableList<String>) {
        EditorConfirmationDialogProvider().show(
            WeakReference<Context>(activity), activity.supportFragmentManager, alertType,
            doOnPositive = { calls += "positive" }, doOnNegative = { calls += "negative" }
        )
        // The dialog's fragment transaction is committed asynchronously, and idling lets it run so
        // that shownAlert finds the fragment straight after show.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null once the fragment has been removed, which is what each assertNull after a tap relies
     * on.
     */
    private fun shownAlert(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(EditorAlertDialogFragment.TAG) as DialogFragment?

    private fun android.view.View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
