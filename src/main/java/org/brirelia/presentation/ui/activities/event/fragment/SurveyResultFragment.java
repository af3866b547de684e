/*
 * Shows the top three answers of a finished poll, ranked by likes, each with its picture and with
 * its name followed by its like count. onCreate loads the poll for the open event and sorts its
 * answers by likes, highest first. onCreateView binds the three winner slots and fills as many of
 * them as there are answers. When the view goes away, the host is told to show the poll list
 * again.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ComparisonChain;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

public class SurveyResultFragment extends Fragment {
    private Poll mPoll;
    /**
     * The poll's answers sorted with the most likes first; null when the poll was not loaded.
     */
    private List<PollAnswer> mPollAnswerList;
    private static final String POLL_ID_KEY = "POLL_ID_KEY";
    private long mPollId;

    private ImageView avatar1;
    private ImageView avatar2;
    private ImageView avatar3;

    private TextView name1;
    private TextView name2;
    private TextView name3;
    private RelativeLayout thirdWinnerLayout;

    /**
     * Source and target are swapped in the compare, which puts more likes first: likes 3, 7, 5
     * sort as 7, 5, 3. Ties keep their order, as Collections.sort is stable.
     */
    Comparator<PollAnswer> byLike = (target, source) -> Integer.compare(source.getLikes(), target.getLikes());

    public static SurveyResultFragment getInstance(long pollsId) {
        SurveyResultFragment surveyResultFragment = new SurveyResultFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SurveyResultFragment.POLL_ID_KEY, pollsId);
        surveyResultFragment.setArguments(bundle);
        return surveyResultFragment;
    }

    private Event mEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        mPollId = getArguments().getLong(POLL_ID_KEY);
        getPoll(mEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_result, container, false);
        initViews(view);
        // A poll that could not be read leaves the winner slots as laid out.
        if (mPollAnswerList != null) {
            initWinners();
        }
        return view;
    }

    /**
     * Fills slot one from the top answer. With two answers, slot two is filled and the third slot
     * is hidden but still takes its space (INVISIBLE). With three or more, slots two and three are
     * filled. With one answer, slots two and three keep their layout defaults.
     */
    private void initWinners() {
        setWinnerInfo(avatar1, name1, mPollAnswerList.get(0).getImage(), mPollAnswerList.get(0).getName(), getLikesCount(0));
        if (mPollAnswerList.size() == 2) {
            setWinnerInfo(avatar2, name2, mPollAnswerList.get(1).getImage(), mPollAnswerList.get(1).getName(), getLikesCount(1));
            thirdWinnerLayout.setVisibility(View.INVISIBLE);
        }
        if (mPollAnswerList.size() >= 3) {
            setWinnerInfo(avatar2, name2, mPollAnswerList.get(1).getImage(), mPollAnswerList.get(1).getName(), getLikesCount(1));
            setWinnerInfo(avatar3, name3, mPollAnswerList.get(2).getImage(), mPollAnswerList.get(2).getName(), getLikesCount(2));
        }
    }

    /**
     * An answer named Sunset with 7 likes reads "Sunset (7)"; an empty name leaves just " (7)".
     */
    private void setWinnerInfo(ImageView avatar, TextView name, String avatarUrl, String winnerName, String likes) {
        loadLogoImage(avatar, avatarUrl);
        if (!winnerName.isEmpty()) {
            name.setText(winnerName + " (" + likes + ")");
        } else {
            name.setText(" (" + likes + ")");
        }
    }

    private String getLikesCount(int position) {
        return String.valueOf(mPollAnswerList.get(position).getLikes());
    }

    private void getPoll(Event currentEvent) {
        if (getActivity() instanceof SurveyActivity) {
            try {
                mPoll = ((SurveyActivity) getActivity()).getHelper().getDao(Poll.class).queryBuilder().where()
                        .eq("event_id", currentEvent.getEventId()).and()
                        .eq("id", mPollId).queryForFirst();
                // The answers are sorted here, once, so initWinners can take the first three
                // entries as the top three.
                mPollAnswerList = mPoll.getPollAnswers();
                Collections.sort(mPollAnswerList, getComparatorDesc());
            } catch (SQLException ex) {
                Log.e("getPoll", ex.toString());
            }
        }
    }

    /**
     * Wraps byLike in a Guava ComparisonChain; with only one comparison in the chain, the result
     * is byLike's own.
     */
    public Comparator<PollAnswer> getComparatorDesc() {
        return (first, second) -> ComparisonChain.start()
                .compare(first, second, byLike)
                .result();
    }

    /**
     * Unlike the single-picture screen, the image is loaded at its own size, without fit or crop;
     * an empty or null URL shows the default avatar.
     */
    private void loadLogoImage(ImageView view, String urlLogo) {
        if (!TextUtils.isEmpty(urlLogo)) {
            Picasso.get()
                    .load(urlLogo)
                    .into(view);
        } else {
            view.setImageResource(R.drawable.default_avatar_big);
        }
    }

    /**
     * Lets the host bring back its poll list as this screen closes, before the base class
     * teardown.
     */
    @Override
    public void onDestroyView() {
        ((SurveyActivity) getActivity()).showPollsList(true);
        super.onDestroyView();
    }

    /**
     * Looks up the three avatar and name views, plus the third slot's container that initWinners
     * hides.
     */
    private void initViews(View view) {
        avatar1 = view.findViewById(R.id.first_winner_avatar);
        avatar2 = view.findViewById(R.id.second_winner_avatar);
        avatar3 = view.findViewById(R.id.third_winner_avatar);
        name1 = view.findViewById(R.id.first_winner_name);
        name2 = view.findViewById(R.id.second_winner_name);
        name3 = view.findViewById(R.id.third_winner_name);
        thirdWinnerLayout = view.findViewById(R.id.third_winner_layout);
    }
}
