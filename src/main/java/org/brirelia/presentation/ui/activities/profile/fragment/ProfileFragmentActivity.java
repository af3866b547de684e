package org.brirelia.presentation.ui.activities.profile.fragment;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.meeting.TimePlanActivity;

/**
 * Another user's profile ("key_profile_id", "profile_id") with a meeting option ("key_meeting").
 * This plain screen shows what it is handed, as TimePlanActivity does.
 */
public class ProfileFragmentActivity extends TimePlanActivity {

    @Override
    protected int getTitleRes() {
        return R.string.profile_title;
    }
}
