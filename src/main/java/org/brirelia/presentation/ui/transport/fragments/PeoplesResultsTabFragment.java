/*
 * Lists the names of people going the same way, from two sources. One is its own
 * SearchPeoplesJSONRequest, sent once with the route and dates from the activity's intent. The
 * other is ride-offer riders pushed in through updateTripOffers. Both feed one string list that
 * backs the ArrayAdapter. Each change runs update, which refreshes the rows, shows the empty view
 * once the people search has answered with nothing, and reports the count to
 * TransportSearchResultsActivity.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.api.SearchPeoplesJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * Tab 1 of the search results: the people travelling the same way (SearchPeoplesJSONRequest), with
 * their count on the tab.
 */
public class PeoplesResultsTabFragment extends Fragment {

    /**
     * Names live in the fragment, not the view, so rows added before a view exists or between
     * views survive. A new adapter built on this list shows them.
     */
    private final List<String> peoples = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View empty;
    /**
     * requested stops a recreated view from sending the search again. answered keeps the empty
     * view hidden until the search has returned.
     */
    private boolean requested;
    private boolean answered;

    public static PeoplesResultsTabFragment newInstance() {
        return new PeoplesResultsTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_peoples_results, container, false);
        empty = view.findViewById(R.id.peoplesEmpty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, peoples);
        ((ListView) view.findViewById(R.id.peoplesList)).setAdapter(adapter);
        if (!requested) {
            requested = true;
            // Missing date extras default to 0.
            Intent search = getActivity().getIntent();
            // A failed search is handled as an empty answer, so answered still turns true and the
            // empty view can show.
            RequestQueueUtil.addRequest(getActivity(), new SearchPeoplesJSONRequest(
                    search.getStringExtra(TransportSearchResultsActivity.FROM_EXTRA), search.getStringExtra(TransportSearchResultsActivity.TO_EXTRA),
                    search.getLongExtra(TransportSearchResultsActivity.START_DATE_EXTRA, 0), search.getLongExtra(TransportSearchResultsActivity.END_DATE_EXTRA, 0),
                    this::showPeoples, error -> showPeoples(new JSONArray())));
        }
        update();
        return view;
    }

    private void showPeoples(JSONArray response) {
        answered = true;
        // Gson maps each array element to People; an empty array gives an empty list and adds
        // nothing.
        List<People> found = GsonUtils.getGson().fromJson(response.toString(), new TypeToken<List<People>>() {
        }.getType());
        for (People people : found) {
            add(people.getFirstName(), people.getLastName());
        }
        update();
    }

    /** Adds the riders of these offers (null: the offer search failed, nothing to add). */
    public void updateTripOffers(List<BlaBlaCarOfferTrip> offers) {
        if (offers != null) {
            for (BlaBlaCarOfferTrip offer : offers) {
                for (BlaBlaCarOfferTrip.People people : offer.getPeople()) {
                    add(people.getFirstName(), people.getLastName());
                }
            }
        }
        update();
    }

    private void add(String firstName, String lastName) {
        // A null half becomes empty and trim drops the joining space. For example, a null first
        // name with last name "Smith" gives "Smith", not " Smith".
        peoples.add(((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim());
    }

    private void update() {
        // adapter is null before the first view, so only the kept list grows then. The count is
        // reported to the activity either way.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            empty.setVisibility(answered && peoples.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (getActivity() instanceof TransportSearchResultsActivity) {
            ((TransportSearchResultsActivity) getActivity()).updatePeoplesCount(peoples.size());
        }
    }
}
