/*
 * Fetches the user's friends as a JSON array, turns it into Profile objects with Gson, converts
 * them to CheckInPeopleResponse rows, sorts them by name and shows them in a RecyclerView, or
 * shows an empty view when nothing comes back. Control runs from initView to loadFeed, then
 * through the request's success callback into updateList. Row taps come back through onItemClick,
 * which opens either the tapped user's profile screen or their meeting screen, depending on the
 * flag the adapter passes.
 */
package org.brirelia.presentation.ui.activities.people.friends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.meeting.MeetingActivityNew;
import org.brirelia.presentation.ui.activities.people.friends.adapters.PeopleListAdapter;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.ConvertToProfile;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class FriendsListFragment extends BaseFragment implements PeopleListAdapter.OnItemClickListener {

    private View emptyView;
    private static final int FEED_LIMIT = 20;
    private static final long MILLIS = 1000L;

    private RecyclerView listView;
    private PeopleListAdapter peopleListAdapter;
    /**
     * Holds the last parsed response; it is replaced on each successful load and stays null until
     * then.
     */
    private List<Profile> profiles;

    public static FriendsListFragment newInstance() {
        return new FriendsListFragment();
    }

    public FriendsListFragment newInstance(Bundle args) {
        FriendsListFragment fragment = new FriendsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views must be looked up before loadFeed, because updateList writes to listView and
     * emptyView; without a root view nothing is loaded.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        if (getView() != null) {
            listView = getView().findViewById(R.id.friends_list);
            emptyView = getView().findViewById(merezha.conference.R.id.emptyView);

            loadFeed();
        }
    }

    /**
     * The same id is sent under two extra keys, and key_meeting is set to true.
     */
    private void openUserProfile(String userId) {
        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", userId);
        intent.putExtra("profile_id", userId);
        intent.putExtra("key_meeting", true);
        startActivity(intent);
    }

    /**
     * The loading indicator is switched on here and switched off in updateList once a response
     * arrives.
     */
    private void loadFeed() {
        showLoading(true);

        JSONArrayRequest jsonRequest = new JSONArrayRequest("https://api2.peoplehub.example/api/v3/friends", null, response -> {
            Log.e("JSONArrayRequest", "response : " + response);
            // A TypeToken is needed because a plain class literal cannot carry the List's element
            // type, so Gson would not know to build Profile objects.
            Type type = new TypeToken<List<Profile>>(){}.getType();
            profiles = GsonUtils.getGson().fromJson(response.toString(), type);
            updateList(profiles);
        }, getErrorListener());
        getRequestQueue().add(jsonRequest);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_friends_list;
    }

    /**
     * A null or empty list shows emptyView and leaves the RecyclerView as it was; otherwise a new
     * layout manager and adapter are set on every call.
     */
    private void updateList(List<Profile> profiles) {
        showLoading(false);

        if (profiles != null && profiles.size() > 0) {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            List<CheckInPeopleResponse> listPeople = ConvertToProfile.getProfile(profiles);

            // Сортировка по алфавиту
            listPeople = sortCollection(listPeople);

            peopleListAdapter = new PeopleListAdapter(getActivity(), (ArrayList<CheckInPeopleResponse>) listPeople, null, true, false);
            peopleListAdapter.setOnItemClickListener(this);
            listView.setAdapter(peopleListAdapter);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null profile does nothing in either branch.
     */
    @Override
    public void onItemClick(CheckInPeopleResponse profile, boolean isTimePlan) {
        if (!isTimePlan){
            // A user id of 0 stands for a person without a profile: id 0 shows a toast, while id
            // 42 opens the profile screen with the string "42".
            if (profile != null && profile.getUserId() == 0)
                Toast.makeText(getActivity(), R.string.user_have_not_profile, Toast.LENGTH_SHORT).show();
            else if (profile != null)
                openUserProfile(String.valueOf(profile.getUserId()));
        } else {
            if (profile != null)
                openTimePlan(profile);
        }

    }

    private void openTimePlan(CheckInPeopleResponse profile) {
        Intent intent = new Intent(getActivity(), MeetingActivityNew.class);
        intent.putExtra("key_user_id", String.valueOf(profile.getUserId()));
        startActivity(intent);
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's reference stays
     * valid.
     */
    private List<CheckInPeopleResponse> sortCollection(List<CheckInPeopleResponse> prolist) {
        Collections.sort(prolist, new Comparator<CheckInPeopleResponse>() {
            public int compare(CheckInPeopleResponse p1, CheckInPeopleResponse p2) {
                // Names are trimmed and compared ignoring case, so " anna" sorts before "Bob".
                return p1.getNameAll().trim().compareToIgnoreCase(p2.getNameAll().trim());
            }
        });

        return prolist;
    }
}
