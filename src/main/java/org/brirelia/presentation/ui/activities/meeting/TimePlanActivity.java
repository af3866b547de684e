package org.brirelia.presentation.ui.activities.meeting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.TreeSet;

import org.brirelia.R;

/**
 * The time plan of a meeting with a user ("key_user_id") at an event ("event_id", times, map, tables).
 * This plain screen shows what it is handed: its title and the extras of its Intent, one
 * "key: value" line each.
 */
public class TimePlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handed_extras);
        ((TextView) findViewById(R.id.extrasTitle)).setText(getTitleRes());
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.extrasText)).setText(text);
    }

    /** The screens that show what they are handed differ only in this title. */
    protected int getTitleRes() {
        return R.string.time_plan_title;
    }
}
