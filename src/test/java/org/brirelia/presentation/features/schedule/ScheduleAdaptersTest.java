/*
 * Checks the schedule list adapters by creating and binding their views directly, outside any
 * layout pass. ScheduleAdapter rows are checked for title, time, thread, background colour,
 * favourite taps and the nested speaker list; ScheduleQuestionAdapter rows are checked for asker
 * name, company and message. avatarFile and rebound share one scenario for both image adapters. A
 * row starts loading a real picture and is rebound to an item without one. It must then keep the
 * placeholder after that picture has arrived in another row. Picasso's provider is set up before
 * each test, and the ORMLite helper is released once the schedule rows are built.
 */
package org.brirelia.presentation.features.schedule;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.features.schedule.adapter.*;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAdaptersTest {
    final Gson gson = new Gson();
    final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Picasso's content provider must exist before any adapter loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A picture file that no earlier load has cached, as a file:// URL. */
    public static String avatarFile() throws Exception {
        // The file is copied from the app's own drawable so no network is needed; deleteOnExit
        // removes it when the JVM ends.
        Path file = Files.createTempFile("avatar", ".png");
        Files.copy(Paths.get("src/main/res/drawable/default_avatar.png"), file, StandardCopyOption.REPLACE_EXISTING);
        file.toFile().deleteOnExit();
        return file.toUri().toString();
    }

    /**
     * Binds a row to item a (with an avatar) and, while that load is pending, rebinds it to item b;
     * returns what the row shows once a second row bound to a has its avatar.
     */
    public static Drawable rebound(RecyclerView.Adapter ad, ViewGroup parent, int a, int b, int image) {
        // Both holders come from the same adapter and parent; other exists only to tell when the
        // load for item a has completed.
        RecyclerView.ViewHolder row = ad.createViewHolder(parent, 0), other = ad.createViewHolder(parent, 0);
        ad.bindViewHolder(row, a);
        ad.bindViewHolder(other, a);
        // row is reused for b while a's load is still pending, so the returned drawable shows
        // whether a's late result overwrote b's image.
        ad.bindViewHolder(row, b);
        ImageView loaded = other.itemView.findViewById(image);
        TestServer.waitFor(() -> { // Picasso delivers in batches after a delay on the looper clock
            // idleFor moves the looper clock forward by 100 ms on each poll, so Picasso's delayed
            // batch can fire; a plain idle would only run tasks that are already due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The drawable is matched by its simple class name because that class is not reachable
            // from this package.
            return loaded.getDrawable() != null && loaded.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        return ((ImageView) row.itemView.findViewById(image)).getDrawable();
    }

    View bind(RecyclerView.Adapter ad, int i) {
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(app), 0);
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException unless the row's background is a solid ColorDrawable, so every row
     * checked here must have one.
     */
    static int color(View row) {
        return ((ColorDrawable) row.findViewById(R.id.scheduleDataContainer).getBackground()).getColor();
    }

    @Test
    public void favouriteRowsShowDayThreadColoursAndSpeakers() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // UTC holds only while the views are built, so the formatted times do not depend on the
        // machine's zone; endDate minus startDate is 3600 seconds, the one-hour span in the time
        // text.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        List<Object> taps = new ArrayList<>();
        // Speaker taps reach the constructor's callback and favourite taps reach setOnClick, but
        // both append to taps, so the final list also checks their order.
        ScheduleAdapter adapter = new ScheduleAdapter(app, true, taps::add);
        adapter.setOnClick((v, e) -> taps.add(e));
        // The second item has no background, speakers or thread; with favorite 1 its row takes
        // schedule_yellow and hides the speaker list.
        adapter.addAll(gson.fromJson("[{title:'Panel',background:'#112233',startDate:1710496800,endDate:1710500400,thread:'A',"
                + "speakers:[{name:'Bo Ng',company:''}]},{title:'Talk',favorite:1}]", Element[].class));
        View panel = adapter.getView(0, null, new ListView(app)), talk = adapter.getView(1, null, new ListView(app));
        TimeZone.setDefault(zone);
        OpenHelperManager.releaseHelper();
        // The title is shown in upper case.
        assertEquals("PANEL", text(panel, R.id.scheduleThemeTextView));
        assertEquals("10:00 - 11:00 (15.03.24, A)", text(panel, R.id.schedule_time));
        assertEquals(Color.parseColor("#112233"), color(panel));
        assertEquals(app.getColor(R.color.schedule_yellow), color(talk));
        assertEquals(View.GONE, talk.findViewById(R.id.scheduleSpeakerRecycleView).getVisibility());

        // The nested speaker adapter is taken from the built panel row and bound on its own; an
        // empty company hides its view.
        View speaker = bind(((RecyclerView) panel.findViewById(R.id.scheduleSpeakerRecycleView)).getAdapter(), 0);
        assertEquals("Bo Ng", text(speaker, R.id.speakerNameTextView));
        assertEquals(View.GONE, speaker.findViewById(R.id.speakerCompanyTextView).getVisibility());
        speaker.performClick();
        talk.findViewById(R.id.favoriteImageView).performClick();
        assertEquals(Arrays.asList(adapter.getItem(0).getSpeakers().get(0), adapter.getItem(1)), taps);

        ScheduleSpeakerAdapter speakers = new ScheduleSpeakerAdapter(app);
        // Speaker A has a real picture and B an empty avatar string, so the row rebound from A to
        // B must end with B's default.
        speakers.setSpeakerList(Arrays.asList(gson.fromJson("[{name:'A',avatar:'" + avatarFile() + "'},{name:'B',avatar:''}]", Speaker[].class)));
        Drawable shown = rebound(speakers, new FrameLayout(app), 0, 1, R.id.speakerImageView);
        // default_avatar shows that A's finished load did not replace B's image.
        assertEquals(R.drawable.default_avatar, Shadows.shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void questionRowsShowAskerAndMessage() throws Exception {
        ScheduleQuestionAdapter adapter = new ScheduleQuestionAdapter(app);
        // The first asker's name has spaces around it and is shown trimmed; the second profile has
        // no company, so that row's company view is GONE.
        adapter.addQuestionList(new ArrayList<>(Arrays.asList(gson.fromJson("[{message:'Why?',profile:{name:' Ann ',company:'Acme'}}]", Question[].class))));
        adapter.addQuestion(gson.fromJson("{message:'How?',profile:{name:'Bo'}}", Question.class));
        View ann = bind(adapter, 0);
        assertEquals("Ann", text(ann, R.id.name));
        assertEquals("Acme", text(ann, R.id.company));
        assertEquals("Why?", text(ann, R.id.question));
        assertEquals(View.GONE, bind(adapter, 1).findViewById(R.id.company).getVisibility());

        adapter.addQuestion(gson.fromJson("{message:'Who?',profile:{name:'Cy',avatarUrl:'" + avatarFile() + "'}}", Question.class));
        // Here the picture belongs to item 2 and the row is rebound to item 1, which has no
        // avatarUrl, so it must keep ic_user_placeholder.
        Drawable shown = rebound(adapter, new FrameLayout(app), 2, 1, R.id.icon);
        assertEquals(R.drawable.ic_user_placeholder, Shadows.shadowOf(shown).getCreatedFromResId());
    }
}
