package org.brirelia.presentation.ui.activities.profile.fragment.api;

/**
 * Kinds of entries of the profile's activity feed.
 */
public enum EActivity {
    CHECKIN
}
