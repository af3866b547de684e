/*
 * Checks that a BaseDialog subclass shows at full width and hands itself to its presenter as the
 * BaseView. It also checks that the view's toast and error dialog work, and that the presenter's
 * onStart and onStop run around the dialog's life. LogPresenter records those calls as text, and
 * NoteDialog is a minimal subclass that shows a bare TextView.
 */
package org.brirelia.presentation.ui.base

import android.os.Bundle
import android.view.*
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class BaseDialogTest {
    class LogPresenter : BasePresenter<BaseView> {
        override lateinit var view: BaseView
        var log = ""
        /**
         * Both calls append to log, so the final string shows which calls came and in which order.
         */
        override fun onStart() { log += "start " }
        override fun onStop() { log += "stop" }
    }

    class NoteDialog : BaseDialog<LogPresenter>() {
        override val presenter = LogPresenter()
        /**
         * The presenter's view is the dialog itself, which is why the test can read the dialog
         * back as the view.
         */
        override fun initPresenter() { presenter.view = this }
        override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?) = TextView(context)
    }

    @Test
    fun subclassShowsFullWidthAndReports() {
        val note = NoteDialog()
        note.show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, null)
        // show commits the dialog asynchronously, so the main looper is idled before the window
        // and the presenter are read.
        ShadowLooper.idleMainLooper()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, note.dialog!!.window!!.attributes.width)
        val view = note.presenter.view
        assertSame(note.requireContext(), view.getViewContext())
        view.showToast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        view.showError("Failed")
        assertEquals("Failed", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Dismissing and idling again lets onStop run, completing the log as start then stop.
        note.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals("start stop", note.presenter.log)
    }
}
