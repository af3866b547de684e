/*
 * Lists the calls a presenter makes on its screen: the context, toolbar mode and title, errors and
 * toasts by text or string resource, a loading indicator and the soft keyboard.
 */
package org.brirelia.presentation.ui.base

import android.content.Context
import android.view.View

import org.brirelia.presentation.ui.common.ActionBarMode

/**
 * What a presenter may ask of its screen.
 */
interface BaseView {
    fun getViewContext(): Context?
    fun changeToolbarMode(mode: ActionBarMode)
    fun changeTitleToolbar(title: String)
    fun showError(errorMessage: String?)
    fun showToast(message: String?)
    fun showToast(resID: Int)
    fun showLongToast(message: String?)
    fun showLongToast(resID: Int)
    fun showLoading()
    fun hideLoading()
    fun showKeyboard(v: View)
    fun hideKeyboard()
}
