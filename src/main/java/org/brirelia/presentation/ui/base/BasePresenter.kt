package org.brirelia.presentation.ui.base

/**
 * A presenter bound to one view; the screen sets [view] before onStart.
 */
interface BasePresenter<V : BaseView> {
    var view: V
    fun onStart()
    fun onStop()
}
