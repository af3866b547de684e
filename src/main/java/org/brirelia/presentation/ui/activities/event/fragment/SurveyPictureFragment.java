/*
 * Shows one answer of a picture poll, chosen by position in the poll's answer list, with its
 * image, number and name, and lets the user like it or take the like back. The poll is loaded from
 * the host SurveyActivity's database in onCreate, and it must be there before onCreateView picks
 * the answer. A tap changes the liked flags on the poll and the answer in memory and queues a vote
 * request. On success, the like icon is redrawn; then, on a worker thread, the like count is
 * adjusted, both rows are saved and the host's list is rebuilt on the UI thread. onRefresh reloads
 * the poll for the current open event.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.api.PollAnswerRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

public class SurveyPictureFragment extends Fragment implements View.OnClickListener, OnRefreshFragment {

    /**
     * Bundle keys for the poll id and for the answer's index in the poll's answer list.
     */
    private static final String POLL_ID_KEY = "QUESTION_KEY";
    private static final String POSITION_KEY = "POSITION_KEY";
    private ImageView mPictureLikeImageView;
    private Poll mPoll;
    private long mPollId;
    private int mImagePosition;
    private Event mEvent;
    /**
     * The answer shown here; the click handler and the success listener change and save this same
     * object.
     */
    private PollAnswer mPollAnswer;

    public static SurveyPictureFragment getInstance(long pollId, int position) {
        SurveyPictureFragment surveyPictureFragment = new SurveyPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SurveyPictureFragment.POLL_ID_KEY, pollId);
        bundle.putInt(SurveyPictureFragment.POSITION_KEY, position);
        surveyPictureFragment.setArguments(bundle);
        return surveyPictureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPollId = getArguments().getLong(POLL_ID_KEY);
        mImagePosition = getArguments().getInt(POSITION_KEY);
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        getPoll(mEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_syrvey_picture, container, false);

        ImageView getAwayLikeImageView = (ImageView) view.findViewById(R.id.pictureGetAwayLikeImageView);
        getAwayLikeImageView.setOnClickListener(this);

        mPictureLikeImageView = (ImageView) view.findViewById(R.id.pictureLikeImageView);
        mPictureLikeImageView.setOnClickListener(this);

        ImageView logo = (ImageView) view.findViewById(R.id.pictureImageView);
        // mImagePosition indexes the poll's answer list, so it must lie within that list: position
        // 2 shows the third answer.
        mPollAnswer = mPoll.getPollAnswers().get(mImagePosition);
        initLikeState(mPollAnswer);
        loadLogoImage(getActivity(), logo, mPollAnswer.getImage());

        TextView pictureName = (TextView) view.findViewById(R.id.pictureName);
        String name = String.format("\u2116 %s %s", String.valueOf(mPollAnswer.getId()), mPollAnswer.getName());
        pictureName.setText(name);
        return view;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either falls back to the default image;
     * fit().centerCrop() scales the picture to fill the view's bounds.
     */
    private void loadLogoImage(Context context, ImageView view, String urlLogo) {
        if (!TextUtils.isEmpty(urlLogo)) {
            Picasso.get()
                    .load(urlLogo)
                    .fit().centerCrop()
                    .into(view);
        } else {
            view.setImageResource(R.drawable.default_avatar_big);
        }
    }

    /**
     * Matches on both the event id and the poll id. A host other than SurveyActivity, or a failing
     * query, leaves mPoll unchanged, and queryForFirst gives null when nothing matches.
     */
    private void getPoll(Event currentEvent) {
        if (getActivity() instanceof SurveyActivity) {
            try {
                mPoll = ((SurveyActivity) getActivity()).getHelper().getDao(Poll.class).queryBuilder().where()
                        .eq("event_id", currentEvent.getEventId()).and()
                        .eq("id", mPollId).queryForFirst();
            } catch (SQLException ex) {
                Log.e(getClass().getSimpleName(), "getPoll : " + ex.toString());
            }
        }
    }

    /**
     * Red heart when this answer holds the user's like, plain heart otherwise.
     */
    private void initLikeState(PollAnswer answer) {
        if (answer.getLiked()) {
            mPictureLikeImageView.setImageResource(R.drawable.like_red);
        } else {
            mPictureLikeImageView.setImageResource(R.drawable.like);
        }
    }

    @Override
    public void onClick(View v) {
        // The poll-level liked flag allows one like per poll: a like on any answer blocks liking
        // this one too.
        if (v.getId() == R.id.pictureLikeImageView && mPoll.isLiked()) {
            Toast.makeText(getActivity(), R.string.you_already_voted, Toast.LENGTH_SHORT).show();
            return;
        }
        // Taking back a like only applies to the answer that has it; on any other answer the tap
        // is ignored.
        if ((v.getId() == R.id.pictureGetAwayLikeImageView) && !mPollAnswer.getLiked()) {
            return;
        }
        // The flags change in memory, then the vote is sent; on success the listener stores them.
        if (mPollAnswer != null) {
            switch (v.getId()) {
                case R.id.pictureGetAwayLikeImageView:
                    mPoll.setLiked(false);
                    mPollAnswer.setLiked(false);
                    break;
                case R.id.pictureLikeImageView:
                    mPoll.setLiked(true);
                    mPollAnswer.setLiked(true);
                    break;
            }
            // The answer id is sent both as the chosen answer and as a one-element array; for
            // example, id 12 sends 12 and [12].
            int answerId = (int) mPollAnswer.getId();
            RequestQueueUtil.getQueue(getActivity()).add(new PollAnswerRequest(String.valueOf(mEvent.getEventId()), String.valueOf(mPoll.getPollId()), answerId, new int[]{answerId}, getSuccessPollAnswerListener(mPoll), getErrorListener()));
        }
    }

    /**
     * Called from the worker thread in the success listener, so it posts to the UI thread before
     * the host rebuilds its adapter for the event and refreshes its fragments.
     */
    private void updateSurveyList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((SurveyActivity) getActivity()).initAdapter(mEvent);
                ((SurveyActivity) getActivity()).updateFragment();
            }
        });
    }

    /**
     * Volley delivers the reply on the main thread, so the icon is redrawn there, while the
     * database writes run on a new thread.
     */
    private Response.Listener<JSONObject> getSuccessPollAnswerListener(final Poll poll) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                initLikeState(mPollAnswer);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dao<Poll, Long> pollDao = ((SurveyActivity) getActivity()).getHelper().getDao(Poll.class);
                            Dao<PollAnswer, Long> pollAnswerDao = ((SurveyActivity) getActivity()).getHelper().getDao(PollAnswer.class);

                            // Example: liked with 4 likes stores 5; unliked with 4 stores 3;
                            // unliked with 0 stays 0, so the count never goes below zero.
                            int likesCount = mPollAnswer.getLikes();
                            if (mPollAnswer.getLiked()) {
                                mPollAnswer.setLikes(++likesCount);
                            } else {
                                if (likesCount != 0) mPollAnswer.setLikes(--likesCount);
                            }

                            mPollAnswer.setLikes(likesCount);
                            // The poll is saved with multiple set to true along with its liked
                            // flag, then the answer row is saved with its new count.
                            poll.setMultiple(true);
                            pollDao.createOrUpdate(poll);
                            pollAnswerDao.createOrUpdate(mPollAnswer);
                            updateSurveyList();
                        } catch (SQLException sqlEx) {
                            Log.e(getClass().getSimpleName(), "getPoll : " + sqlEx.toString());
                        } catch (JsonParseException jsonEx) {
                            Log.e(getClass().getSimpleName(), "getSuccessPollListener" + jsonEx.toString());
                        }
                    }
                }).start();
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips replies that arrive after the fragment has left. This listener only logs
                // and may show a toast; it does not touch the liked flags set in onClick.
                if (!isAdded()) return;
                if (error != null && error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                    // An unresolved host is reported to the user as no connection; any other error
                    // with a message is only logged.
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(getActivity(),
                                R.string.no_internet_connection,
                                Toast.LENGTH_SHORT).show();
                    }

                    error.printStackTrace();
                }
            }
        };
    }

    /**
     * Reloads mPoll for the open event; mPollAnswer and the views keep what onCreateView set.
     */
    @Override
    public void onRefresh() {
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        getPoll(mEvent);
    }
}
