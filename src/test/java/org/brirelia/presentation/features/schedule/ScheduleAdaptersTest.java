package org.brirelia.presentation.features.schedule;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.*;

import org.brirelia.R;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.presentation.features.schedule.adapter.*;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdaptersTest {
    final Gson gson = new Gson();
    final android.app.Application app = RuntimeEnvironment.getApplication();

    View bind(RecyclerView.Adapter ad, int i) {
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(app), 0);
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int color(View row) {
        return ((ColorDrawable) row.findViewById(R.id.scheduleDataContainer).getBackground()).getColor();
    }

    @Test
    public void favouriteRowsShowDayThreadColoursAndSpeakers() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        List<Object> taps = new ArrayList<>();
        ScheduleAdapter adapter = new ScheduleAdapter(app, true, taps::add);
        adapter.setOnClick((v, e) -> taps.add(e));
        adapter.addAll(gson.fromJson("[{title:'Panel',background:'#112233',startDate:1710496800,endDate:1710500400,thread:'A',"
                + "speakers:[{name:'Bo Ng',company:''}]},{title:'Talk',favorite:1}]", Element[].class));
        View panel = adapter.getView(0, null, new ListView(app)), talk = adapter.getView(1, null, new ListView(app));
        TimeZone.setDefault(zone);
        OpenHelperManager.releaseHelper();
        assertEquals("PANEL", text(panel, R.id.scheduleThemeTextView));
        assertEquals("10:00 - 11:00 (15.03.24, A)", text(panel, R.id.schedule_time));
        assertEquals(Color.parseColor("#112233"), color(panel));
        assertEquals(app.getColor(R.color.schedule_yellow), color(talk));
        assertEquals(View.GONE, talk.findViewById(R.id.scheduleSpeakerRecycleView).getVisibility());

        View speaker = bind(((RecyclerView) panel.findViewById(R.id.scheduleSpeakerRecycleView)).getAdapter(), 0);
        assertEquals("Bo Ng", text(speaker, R.id.speakerNameTextView));
        assertEquals(View.GONE, speaker.findViewById(R.id.speakerCompanyTextView).getVisibility());
        speaker.performClick();
        talk.findViewById(R.id.favoriteImageView).performClick();
        assertEquals(Arrays.asList(adapter.getItem(0).getSpeakers().get(0), adapter.getItem(1)), taps);
    }

    @Test
    public void questionRowsShowAskerAndMessage() {
        ScheduleQuestionAdapter adapter = new ScheduleQuestionAdapter(app);
        adapter.addQuestionList(new ArrayList<>(Arrays.asList(gson.fromJson("[{message:'Why?',profile:{name:' Ann ',company:'Acme'}}]", Question[].class))));
        adapter.addQuestion(gson.fromJson("{message:'How?',profile:{name:'Bo'}}", Question.class));
        View ann = bind(adapter, 0);
        assertEquals("Ann", text(ann, R.id.name));
        assertEquals("Acme", text(ann, R.id.company));
        assertEquals("Why?", text(ann, R.id.question));
        assertEquals(View.GONE, bind(adapter, 1).findViewById(R.id.company).getVisibility());
    }
}
