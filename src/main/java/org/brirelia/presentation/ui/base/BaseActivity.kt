package org.brirelia.presentation.ui.base

import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import org.brirelia.R

/**
 * Activity side of a presenter screen: the subclass sets presenter.view in onCreate, and the
 * presenter is started and stopped with the activity.
 */
abstract class BaseActivity<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    abstract val presenter: P

    /**
     * Name of the screen's Koin scope. With Koin 2 the presenters are root definitions, so the
     * name only identifies the screen.
     */
    abstract var scope: String

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun getViewContext(): Context? = this

    override fun showError(errorMessage: String?) {
        if (errorMessage.isNullOrBlank()) return
        AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(resID: Int) {
        showToast(getString(resID))
    }

    override fun showLongToast(message: String?) {
        if (message.isNullOrBlank()) return
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showLongToast(resID: Int) {
        showLongToast(getString(resID))
    }
}
