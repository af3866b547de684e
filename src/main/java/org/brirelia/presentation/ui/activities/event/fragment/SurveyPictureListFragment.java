/*
 * Shows the answers of a picture poll as a two-column grid and passes image taps on to the host.
 * onAttach keeps the host as the OnImageClick callback when it implements that interface, and
 * onDetach drops it. The poll is loaded in onCreateView and handed to the grid adapter together
 * with the callback and this poll's position. onRefresh reloads the poll for the open event and
 * pushes it into the same adapter, so onCreateView must have run first.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SurveyPictureGridRecycleAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

public class SurveyPictureListFragment extends Fragment implements OnRefreshFragment {

    private static final String POLL_ID_KEY = "QUESTION_KEY";
    private SurveyPictureGridRecycleAdapter mPictureGridRecycleAdapter;
    private Poll mPoll;
    private long mPollId;
    private int mPosition;
    public Event mEvent;
    /**
     * Host callback, or null when the host does not implement OnImageClick; the adapter receives
     * whichever it is.
     */
    private OnImageClick mOnImageClick;
    private static final String POSITION_KEY = "POSITION_KEY";
    public static final String FRAGMENT_TAG = SurveyPictureListFragment.class.getSimpleName();

    /**
     * Both values go into the fragment arguments, so they come back when the system re-creates the
     * fragment.
     */
    public static SurveyPictureListFragment getInstance(long pollsId, int position) {
        SurveyPictureListFragment surveyPictureListFragment = new SurveyPictureListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SurveyPictureListFragment.POLL_ID_KEY, pollsId);
        bundle.putInt(POSITION_KEY, position);
        surveyPictureListFragment.setArguments(bundle);
        return surveyPictureListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnImageClick) {
            mOnImageClick = (OnImageClick) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnImageClick = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPollId = getArguments().getLong(POLL_ID_KEY);
        mPosition = getArguments().getInt(POSITION_KEY);
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_picture_list, container, false);
        // Loads mPoll each time the view is made (back from a picture, a like has changed it). It
        // stays null unless the host is SurveyActivity.
        getPoll(mEvent);
        RecyclerView pictureSurveyList = (RecyclerView) view.findViewById(R.id.pictureSurveyList);
        // Two columns of pictures per row.
        pictureSurveyList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mPictureGridRecycleAdapter = new SurveyPictureGridRecycleAdapter(getActivity(), mPoll);
        mPictureGridRecycleAdapter.setImageClick(mOnImageClick);
        // The adapter gets this poll's position, passed in at creation, along with the callback
        // set above.
        mPictureGridRecycleAdapter.setPollPosition(mPosition);
        pictureSurveyList.setAdapter(mPictureGridRecycleAdapter);
        return view;
    }

    /**
     * Same lookup by event id and poll id as in the other survey screens; on an SQLException the
     * error is logged and mPoll keeps its old value.
     */
    private void getPoll(Event currentEvent) {
        if (getActivity() instanceof SurveyActivity) {
            try {
                mPoll = ((SurveyActivity) getActivity()).getHelper().getDao(Poll.class).queryBuilder().where()
                        .eq("event_id", currentEvent.getEventId()).and()
                        .eq("id", mPollId).queryForFirst();
            } catch (SQLException ex) {
                Log.e("getPoll", ex.toString());
            }
        }
    }

    /**
     * Implemented by the host to be told which picture in which poll was tapped.
     */
    public interface OnImageClick {
        void imageClick(int position, int pollId);
    }

    /**
     * The adapter must already exist, which holds only after onCreateView has run.
     */
    @Override
    public void onRefresh() {
        mEvent = EventProxyUtil.getEventProxy().getOpenEvent();
        getPoll(mEvent);
        mPictureGridRecycleAdapter.updatePoll(mPoll);
    }
}
