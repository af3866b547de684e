/*
 * Shows one poll of the currently open event as a list of answers the user picks from, and sends
 * the picks to the server. onCreate reads the poll id from the arguments and loads the poll
 * through the host SurveyActivity's database helper. The poll is loaded there so that it exists
 * before onCreateView sets the title and hands the poll to the answer adapter. A button tap reads
 * the selections back from that adapter and checks login, connectivity and that something is
 * picked. It then queues the request and pops the screen.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.api.PollAnswerRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SurveyAnswerRecyclerAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

public class SurveyAnswerFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which getInstance stores the poll id that onCreate reads back.
     */
    public static final String POLL_ID_KEY = "poll_id_key";

    private RecyclerView answersList;
    private TextView pollTitle;
    private SurveyAnswerRecyclerAdapter surveyAnswerRecyclerAdapter;
    private Poll mPoll;
    private Button btnAnswer;
    /**
     * Answer ids picked in the adapter, read again on every tap of the button by initAnswers.
     */
    private int[] answers;
    /**
     * For a single-choice poll with exactly one pick, that pick's id; otherwise it keeps its last
     * value, 0 at first.
     */
    private int choseAnswer;
    private long mPollId;
    public Event mEvent;

    /**
     * The id goes into the fragment arguments rather than a field, so the fragment gets it back
     * when the system re-creates it.
     */
    public static SurveyAnswerFragment getInstance(long id) {
        SurveyAnswerFragment surveyAnswerFragment = new SurveyAnswerFragment();
        Bundle args = new Bundle();
        args.putLong(SurveyAnswerFragment.POLL_ID_KEY, id);
        surveyAnswerFragment.setArguments(args);
        return surveyAnswerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPollId = getArguments().getLong(POLL_ID_KEY);
        // The poll is matched on both the open event and the poll id, so the event must be read
        // before the query.
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        getPollAnswers(mEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.survey_answer_fragment, container, false);

        answersList = (RecyclerView) view.findViewById(R.id.answersList);
        pollTitle = (TextView) view.findViewById(R.id.pollsTitle);
        pollTitle.setText(mPoll.getName());
        btnAnswer = (Button) view.findViewById(R.id.answerButton);
        btnAnswer.setOnClickListener(this);
        initAnswersList();

        return view;
    }

    /**
     * Finds the first Poll row whose event_id is the event's id and whose id is mPollId;
     * queryForFirst gives null when none matches. A host other than SurveyActivity, or an
     * SQLException, leaves mPoll as it was.
     */
    private void getPollAnswers(Event currentEvent) {
        if (getActivity() instanceof SurveyActivity) {
            try {
                mPoll = ((SurveyActivity) getActivity()).getHelper().getDao(Poll.class)
                        .queryBuilder().where().eq("event_id", currentEvent.getEventId()).and()
                        .eq("id", mPollId).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAnswersList() {
        answersList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the whole poll and keeps track of which answers are picked; onClick
        // reads them back through it.
        surveyAnswerRecyclerAdapter = new SurveyAnswerRecyclerAdapter(getContext(), mPoll);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        answersList.addItemDecoration(itemDecorator);
        answersList.setAdapter(surveyAnswerRecyclerAdapter);
    }

    @Override
    public void onClick(View view) {
        // Guests get the sign-up snackbar instead of a vote.
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
            // Selections are read before the connectivity check, so answers reflects this tap even
            // when offline.
            initAnswers();
            if (Utils.isOnline()) {
                if (answers.length == 0) {
                    Toast.makeText(getContext(), R.string.polls_not_selected, Toast.LENGTH_SHORT).show();
                    return;
                }
                // No success listener is passed, so nothing is done with the reply; the fragment
                // leaves right after queueing the request.
                PollAnswerRequest pollAnswerRequest = new PollAnswerRequest(String.valueOf(mEvent.getEventId()), String.valueOf(mPoll.getPollId()), choseAnswer, answers, null, getErrorListener());
                RequestQueueUtil.getQueue(getActivity()).add(pollAnswerRequest);
                ((SurveyActivity) getActivity()).backStack();
            } else Toast.makeText(getContext(), R.string.please_turn_internet, Toast.LENGTH_SHORT).show();
        } else {
            RegisterSnackBar.showSnackbar(view, getContext(), null);
        }
    }

    /**
     * Example: a single-choice poll with [12] picked sets choseAnswer to 12. A multiple poll with
     * [3, 5] picked leaves it unchanged, and both ids still go in the answers array.
     */
    private void initAnswers() {
        answers = surveyAnswerRecyclerAdapter.getAnswerId();
        if ((!mPoll.isMultiple()) && (answers.length == 1)) {
            choseAnswer = answers[0];
        }
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can arrive after the fragment has left; this check keeps getActivity
                // from being used once it is detached.
                if (!isAdded()) return;
                if (error != null && error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                    // This message text is how an unresolved host shows up, and it is reported to
                    // the user as no connection. With any non-null message, the screen is popped
                    // as well.
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(getActivity(),
                                R.string.no_internet_connection,
                                Toast.LENGTH_SHORT).show();
                    }

                    ((SurveyActivity) getActivity()).backStack();
                }
            }
        };
    }

    /**
     * Tells the host to show its poll list again as this screen goes away, before the base class
     * tears down the view.
     */
    @Override
    public void onDestroyView() {
        ((SurveyActivity) getActivity()).showPollsList(true);
        super.onDestroyView();
    }
}
