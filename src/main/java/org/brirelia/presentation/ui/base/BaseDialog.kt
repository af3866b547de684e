/*
 * Base for dialog fragments driven by a presenter. Subclasses supply presenter and initPresenter.
 * The presenter is started once the view exists and stopped before the view is destroyed. Errors
 * appear as alert dialogs and messages as toasts. The toolbar, loading and keyboard callbacks do
 * nothing here.
 */
package org.brirelia.presentation.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import org.brirelia.R
import org.brirelia.presentation.ui.common.ActionBarMode

abstract class BaseDialog<out T : BasePresenter<*>> : DialogFragment(), BaseView {

    abstract val presenter: T

    abstract fun initPresenter()

    override fun onResume() {
        super.onResume()
        // Stretches the window to full width with height following the content. This is skipped
        // when the dialog or its window is null.
        val params = dialog?.window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initPresenter runs before presenter is read, so a presenter set up there is ready for
        // onStart.
        initPresenter()
        super.onViewCreated(view, savedInstanceState)
        presenter.onStart()
    }

    override fun onDestroyView() {
        presenter.onStop()
        super.onDestroyView()
    }

    override fun getViewContext(): Context? = context

    override fun changeToolbarMode(mode: ActionBarMode) {}

    override fun changeTitleToolbar(title: String) {}

    override fun showError(errorMessage: String?) {
        // Null or blank messages show nothing. context!! requires the fragment to be attached, as
        // in the toast methods below.
        if (errorMessage.isNullOrBlank()) return
        AlertDialog.Builder(context!!)
                .setTitle(R.string.error)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun showToast(message: String?) {
        if (message.isNullOrBlank()) return
        Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(resID: Int) {
        showToast(getString(resID))
    }

    override fun showLongToast(message: String?) {
        if (message.isNullOrBlank()) return
        Toast.makeText(context!!, message, Toast.LENGTH_LONG).show()
    }

    override fun showLongToast(resID: Int) {
        showLongToast(getString(resID))
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showKeyboard(v: View) {}

    override fun hideKeyboard() {}
}
