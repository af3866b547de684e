package org.brirelia.presentation.ui.activities.meeting;

import org.brirelia.R;

/**
 * A meeting request to a user ("key_user_id"). This plain screen shows what it is handed, as
 * TimePlanActivity does.
 */
public class MeetingActivityNew extends TimePlanActivity {

    @Override
    protected int getTitleRes() {
        return R.string.meeting_title;
    }
}
