package org.brirelia.presentation.ui.activities.profile.fragment.api;

/**
 * An entry of the profile's activity feed.
 */
public interface IActivity {

    EActivity getActivityType();

    long getActionTime();

    long getActivityId();
}
