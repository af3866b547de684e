/*
 * Collects three separate search answers, flights, trains and ride offers, which arrive in any
 * order through the public update methods, and shows them in two lists. Trains and flights share
 * one list sorted by departure; offers get a second list. Lists and done flags live in fields, so
 * answers that come before onCreateView are replayed into fresh adapters there, and refresh
 * derives the progress, list and empty views from those fields. Flight check-ins go to the server
 * and a local table. EventBus events open the partner link or a flight.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.core.BaseFragmentActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.AllTransportAdapter;
import org.brirelia.presentation.ui.transport.CarsTransportAdapter;
import org.brirelia.presentation.ui.transport.api.AirPlaneCheckinCancelRequest;
import org.brirelia.presentation.ui.transport.api.AirPlaneSendJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.events.ItemClickEvent;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.transport.events.RussiaTrainTicketEvent;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * Tab 0 of the search results: trains and flights in one list (by departure), ride offers in a
 * second one, a progress bar until the three searches have answered, then "nothing found" when all
 * are empty. A row opens its booking flow. The data is kept here too, so answers that come before
 * the view exists are shown when it is made.
 */
public class TransportResultsFragment extends Fragment implements IAirPlaneCheckin {

    /**
     * Trains sort by departTime and flights by startTime. Both are seconds, so the two types
     * compare directly.
     */
    private static final Comparator<ITransportType> BY_DEPARTURE = (a, b) -> Long.compare(departure(a), departure(b));

    /**
     * transports holds trains and flights in arrival order and is sorted only inside the adapter.
     * flights holds flights alone, sorted by departure, and ItemClickEvent positions index into
     * it.
     */
    private final List<ITransportType> transports = new ArrayList<>();
    private final List<Flight> flights = new ArrayList<>();
    private final List<BlaBlaCarOfferTrip> offers = new ArrayList<>();
    /**
     * sessionId comes from the latest flight answer that had flights and goes with each opened
     * flight. from and to come from the train answer and go into every opened row's bundle.
     */
    private String sessionId;
    private String from;
    private String to;
    /**
     * Passed to the adapter as setIsRussiaTickets(ozonUrl != null), and opened by the partner
     * events.
     */
    private String ozonUrl;
    /**
     * Each flag turns true once its search has answered, with or without results. Progress hides
     * only when all three are true.
     */
    private boolean flightsDone;
    private boolean trainsDone;
    private boolean offersDone;

    /**
     * Held from onCreate to onDestroy, for the adapter and the check-in table.
     */
    private DatabaseHelper helper;
    private AllTransportAdapter transportAdapter;
    private View progress;
    private View noResult;
    private ListView transportList;
    private ListView carsList;

    /** A failed (un)check-in redraws the rows, so the flight boxes show their routes' check-in ids again. */
    private final Response.ErrorListener checkinErrorListener = error -> {
        // With no view there is nothing to redraw.
        if (transportAdapter != null) {
            transportAdapter.notifyDataSetChanged();
        }
    };

    public static TransportResultsFragment newInstance(Bundle bundle) {
        TransportResultsFragment fragment = new TransportResultsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Getting the helper here and releasing it in onDestroy keeps one release per get;
        // registering pairs with unregistering the same way.
        helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport_results, container, false);
        progress = view.findViewById(R.id.resultsProgress);
        noResult = view.findViewById(R.id.noResult);
        transportList = view.findViewById(R.id.transportList);
        carsList = view.findViewById(R.id.carsList);

        // Without arguments the trip flag is false.
        boolean isTrip = getArguments() != null && getArguments().getBoolean(EventTripPlanFragment.Companion.getIS_TRIP());
        // from and to are still null here if the train answer has not come yet; updateTrains sets
        // them on the adapter later.
        transportAdapter = new AllTransportAdapter(getActivity(), helper, from, to, this, isTrip);
        transportAdapter.setIsRussiaTickets(ozonUrl != null);
        // Every item kept so far is replayed into the new adapter, so answers that arrived before
        // the view show now.
        transportAdapter.updateTransports(transports);
        transportAdapter.sort(BY_DEPARTURE);
        transportList.setAdapter(transportAdapter);
        // Positions refer to the sorted adapter, so the item is read from it rather than from
        // transports.
        transportList.setOnItemClickListener((parent, row, position, id) -> open(transportAdapter.getItem(position)));

        final CarsTransportAdapter carsAdapter = new CarsTransportAdapter(getActivity());
        // The offers adapter is also rebuilt from the kept offers. Later pages reach it through
        // carsList.getAdapter().
        carsAdapter.addItems(offers);
        carsList.setAdapter(carsAdapter);
        carsList.setOnItemClickListener((parent, row, position, id) -> {
            Bundle bundle = new Bundle();
            // The offer goes on as JSON under "offer" with code 109; no from or to are added for
            // it.
            bundle.putString("offer", GsonUtils.getGson().toJson(carsAdapter.getItem(position)));
            interact(109, bundle);
        });
        // refresh needs the views found above; before they exist it does nothing.
        refresh();
        return view;
    }

    /**
     * Even a null response counts as the flight search answered. ozonUrl is replaced on each call,
     * including by null.
     */
    public void updateAirPlane(AirplaneSearchRequest response, String from, String to, long startDate, String ozonUrl) {
        flightsDone = true;
        this.ozonUrl = ozonUrl;
        if (transportAdapter != null) {
            transportAdapter.setIsRussiaTickets(ozonUrl != null);
        }
        // A null list also leaves sessionId as it was. Otherwise flights is re-sorted after each
        // addition: answers starting at 300 and then 100 leave flights ordered 100, 300.
        List<Flight> found = response != null ? response.getFlights() : null;
        if (found != null) {
            sessionId = response.getSessionId();
            flights.addAll(found);
            Collections.sort(flights, BY_DEPARTURE);
        }
        // add(null) still refreshes, which hides the progress once the other two searches are
        // done.
        add(found);
    }

    /**
     * Marks the flight search answered without touching the lists.
     */
    public void showNoResultForAirPlaneRequest() {
        flightsDone = true;
        refresh();
    }

    /**
     * Keeps the route names for bundles and passes them to an existing adapter. A null train list
     * is ignored by add.
     */
    public void updateTrains(List<Transport> trains, String from, String to, long startDate) {
        trainsDone = true;
        this.from = from;
        this.to = to;
        if (transportAdapter != null) {
            transportAdapter.setDepartStationPassenger(from);
            transportAdapter.setArriveStationPassenger(to);
        }
        add(trains);
    }

    /** Appends one page of ride offers (null: the search failed). */
    public void updateOffers(List<BlaBlaCarOfferTrip> trips) {
        // The first page sets done. Later pages only append and never bring the progress back.
        offersDone = true;
        if (trips != null) {
            offers.addAll(trips);
            // carsList exists only after onCreateView. Before that, the offers wait in the field
            // and onCreateView adds them to the adapter.
            if (carsList != null) {
                ((CarsTransportAdapter) carsList.getAdapter()).addItems(trips);
            }
        }
        refresh();
    }

    /** The offer search answered without offers. */
    public void stopProgress() {
        offersDone = true;
        refresh();
    }

    /**
     * Appends to the kept list and, when a view exists, to the adapter, then re-sorts the adapter.
     * A null list only refreshes.
     */
    private void add(List<? extends ITransportType> items) {
        if (items != null) {
            transports.addAll(items);
            if (transportAdapter != null) {
                transportAdapter.updateTransports(items);
                transportAdapter.sort(BY_DEPARTURE);
            }
        }
        refresh();
    }

    /**
     * Worked case: trains answered with two rows while flights and offers are pending. Progress
     * and the transport list are visible; the cars list and noResult are gone. noResult shows only
     * when all three are done and both lists are empty.
     */
    private void refresh() {
        if (transportList == null) {
            return;
        }
        boolean done = flightsDone && trainsDone && offersDone;
        progress.setVisibility(done ? View.GONE : View.VISIBLE);
        transportList.setVisibility(transports.isEmpty() ? View.GONE : View.VISIBLE);
        carsList.setVisibility(offers.isEmpty() ? View.GONE : View.VISIBLE);
        noResult.setVisibility(done && transports.isEmpty() && offers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the check-in and stores it, with the server's id, as the flight's local row and on its
     * first route (which the row's box shows when redrawn). A flight that already has its row is
     * not sent again: the row, not the box, tells a check-in.
     */
    @Override
    public void checkin(final AirPlaneCheckin checkin, Flight flight) {
        // findCheckin turns a failed query into null, so a failed lookup lets the check-in be
        // sent.
        if (findCheckin(checkin.getFlightId()) != null) {
            return;
        }
        // The row is written only after the server answers with success. optInt gives 0 when
        // checkin_id is missing. The adapter is not notified here, so the box picks up the id at
        // its next redraw.
        RequestQueueUtil.addRequest(getActivity(), new AirPlaneSendJSONRequest(checkin, response -> {
            checkin.setCheckinId(response.optInt("checkin_id"));
            // Only route 0, the outbound leg, carries the id.
            flight.getRoutes().get(0).setCheckinId(checkin.getCheckinId());
            try {
                // A database failure is only logged.
                helper.getAirPlaneCheckinDao().createOrUpdate(checkin);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }, checkinErrorListener));
    }

    /** Cancels the check-in stored for the flight, deletes the row and clears the flight's route id. */
    @Override
    public void deleteCheckin(AirPlaneCheckin checkin) {
        // The stored row, not the passed object, supplies the server id that is cancelled.
        final AirPlaneCheckin stored = findCheckin(checkin.getFlightId());
        if (stored == null) {
            return;
        }
        RequestQueueUtil.addRequest(getActivity(), new AirPlaneCheckinCancelRequest(String.valueOf(stored.getCheckinId()), response -> {
            // Every kept flight whose id matches the row's flight id gets route 0 reset to 0, the
            // not-checked-in value.
            for (Flight flight : flights) {
                if (flight.getFlight_id().equals(stored.getFlightId())) {
                    flight.getRoutes().get(0).setCheckinId(0);
                }
            }
            try {
                helper.getAirPlaneCheckinDao().delete(stored);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }, checkinErrorListener));
    }

    private AirPlaneCheckin findCheckin(String flightId) {
        try {
            // Looks up the row by the "flight" column; if several rows share a flight, the first
            // one found is used.
            return helper.getAirPlaneCheckinDao().queryBuilder().where().eq("flight", flightId).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Both partner events do the same thing, and nothing happens while ozonUrl is null.
     */
    public void onEvent(RussiaAirPlaneTicketEvent event) {
        openPartnerLink();
    }

    public void onEvent(RussiaTrainTicketEvent event) {
        openPartnerLink();
    }

    /** A flight at this position of the flights sorted by departure. */
    public void onEvent(ItemClickEvent event) {
        // The position indexes the sorted flights list, not the merged list; positions beyond it
        // are ignored.
        if (event.getPosition() < flights.size()) {
            open(flights.get(event.getPosition()));
        }
    }

    private void openPartnerLink() {
        if (ozonUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ozonUrl)));
        }
    }

    /** A train opens its carriages (100), a flight its details (120). */
    private void open(ITransportType item) {
        Bundle bundle = new Bundle();
        // from and to go into every bundle, and are null before the train answer.
        bundle.putString("from", from);
        bundle.putString("to", to);
        if (item.getTransportType() == ITransportType.TransportType.TRAIN) {
            Transport train = (Transport) item;
            bundle.putString("transport", GsonUtils.getGson().toJson(train));
            bundle.putString("full_number", train.getFullNumber());
            bundle.putString("depart_station", train.getCityFrom());
            bundle.putString("arrive_station", train.getCityTo());
            bundle.putLong("depart_time", train.getDepartTime());
            bundle.putLong("arrive_time", train.getArriveTime());
            // Departure seconds become milliseconds for "date": 3600 gives 3600000.
            bundle.putLong("date", train.getDepartTime() * 1000L);
            interact(100, bundle);
        } else {
            // Every item that is not TRAIN is taken as a flight.
            Flight flight = (Flight) item;
            // This is the session of the latest flight answer that had flights.
            bundle.putString("session_id", sessionId);
            bundle.putString("flight", GsonUtils.getGson().toJson(flight));
            bundle.putString("flight_id", flight.getFlight_id());
            interact(120, bundle);
        }
    }

    /**
     * The host activity is cast to BaseFragmentActivity, which receives the code and bundle.
     */
    private void interact(int code, Bundle bundle) {
        ((BaseFragmentActivity) getActivity()).onFragmentInteraction(code, bundle);
    }

    private static long departure(ITransportType item) {
        if (item.getTransportType() == ITransportType.TransportType.TRAIN) {
            return ((Transport) item).getDepartTime();
        }
        Long start = ((Flight) item).getStartTime();
        // A null startTime counts as 0, so that flight sorts before any real departure.
        return start != null ? start : 0;
    }
}
