package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

/**
 * A fragment that reloads its data (e.g. its poll from the database) when asked.
 */
public interface OnRefreshFragment {
    void onRefresh();
}
