/*
 * Lists flights sorted by start time and builds each row from the flight's routes: a flight with
 * exactly one route uses the single layout, and any other uses the layout with a return leg.
 * getView inflates or reuses a row and its holder for that type, then populate fills city names,
 * price, times and transfers from the first route and, for the second layout, from the second
 * route. Each bind and each check-in tap reads the check-in state from the local ORMLite database,
 * and check-in taps go to an IAirPlaneCheckin listener. Row and buy-button taps post click events
 * on the EventBus, or show the register snackbar when the user is not logged in.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.events.ItemClickEvent;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.transport.fragments.IAirPlaneCheckin;
import org.brirelia.presentation.ui.utils.SegmentsUtils;

public class AirPlaneAdapter extends BaseAdapter {

    /**
     * View type values returned by getItemViewType; both must stay below getViewTypeCount.
     */
    private static final int SINGLE_AIR_PLANE_ITEM = 1;
    private static final int MULTY_AIR_PLANE_ITEM = 2;
    /**
     * Divides System.currentTimeMillis so that checkTimeAvailable compares whole seconds with the
     * flight start time.
     */
    private static final int MILLIS = 1000;

    /**
     * Formats parsed times as hours and minutes with no leading zero on the hour, in the default
     * locale.
     */
    private SimpleDateFormat hourFormant = new SimpleDateFormat("H:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", AppPreferences.INSTANCE.getLocale());
    private SimpleDateFormat dateFormatShort = new SimpleDateFormat("dd MM", AppPreferences.INSTANCE.getLocale());
    /**
     * Pattern of the raw timestamps from SegmentsUtils that getHour and getDate parse; dateFormat
     * then renders the day with a short month name in the app locale.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm", AppPreferences.INSTANCE.getLocale());

    private List<Flight> values;
    private LayoutInflater inflater;
    private boolean isRussiaTickets;
    private Context context;
    /**
     * Set through setCheckInListener; while it is null, check-in taps do nothing.
     */
    private IAirPlaneCheckin checkInListener;

    public AirPlaneAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        values = new ArrayList<>();
    }

    public AirPlaneAdapter(List<Flight> flights, Context context) {
        // The given list is held as is, so updateAll clears and sorts the caller's list as well.
        values = flights;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Flight getItem(int position) {
        return values.get(position);
    }

    /**
     * Sorting runs before notifyDataSetChanged, so rows, and the positions passed to click events,
     * follow start-time order.
     */
    public void updateAll(List<Flight> list) {
        values.clear();
        values.addAll(list);
        sortAirPlanes();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Exactly one route selects the single layout. Any other route count, or no routes list,
     * selects the layout with the return leg.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getRoutes() != null && getItem(position).getRoutes().size() == 1 ? SINGLE_AIR_PLANE_ITEM : MULTY_AIR_PLANE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Types 1 and 2 are both below 3, as the adapter contract needs view types from zero to
        // count minus one; value 0 is never returned.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The ListView passes a convertView only from a row of the same type, so the tag cast in
        // each branch matches the holder that branch created.
        int type = getItemViewType(position);

        HolderBase holderBase;

        View v;
        switch (type) {
            case SINGLE_AIR_PLANE_ITEM: {
                if (convertView != null) {
                    holderBase = (HolderBase) convertView.getTag();
                    v = convertView;
                } else {
                    // Only this layout looks up airPlaneItem; in the return-leg layout it stays
                    // null, so populate sets no row click listener there.
                    v = inflater.inflate(R.layout.air_plane_item, null);
                    holderBase = new HolderBase();
                    holderBase.airPlaneItem = (LinearLayout) v.findViewById(R.id.airPlaneItem);

                    holderBase.airName = getTextView(R.id.tvAirName, v);
                    holderBase.departTime = getTextView(R.id.tvDepartStationTime, v);
                    holderBase.arriveTime = getTextView(R.id.tvArriveStationTime, v);
                    holderBase.departDate = getTextView(R.id.tvDepartStationDate, v);
                    holderBase.arriveDate = getTextView(R.id.tvArriveStationDate, v);
                    holderBase.airPlanePrice = getTextView(R.id.tvAirplanePrice, v);
                    holderBase.tvTimeInRoad = getTextView(R.id.tvTimeInRoad, v);
                    holderBase.textViewTransplantation = getTextView(R.id.textViewTransplantation, v);

                    holderBase.textViewDepartC = getTextView(R.id.textViewDepartC, v);
                    holderBase.textViewArriveC = getTextView(R.id.textViewArriveC, v);

                    holderBase.checkIn = (CheckBox)v.findViewById(R.id.cbCheckin);

                    holderBase.buyTicketButton = (TextView) v.findViewById(merezha.conference.R.id.buyTicketButton);


                    holderBase.actionCheckIn = (LinearLayout) v.findViewById(R.id.actionCheckin);

                    holderBase.textViewEventName = (TextView) v.findViewById(R.id.textViewEventName);

                    v.setTag(holderBase);
                }
                break;
            }
            case MULTY_AIR_PLANE_ITEM: {
                if (convertView != null) {
                    // A reused row in this branch was built by this branch, so its tag is a Holder
                    // with the return-leg fields.
                    holderBase = (Holder) convertView.getTag();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.air_plane_with_back_plane_item, null);
                    holderBase = new Holder();
                    Holder holder = (Holder) holderBase;
                    holder.airName = getTextView(R.id.tvAirName, v);
                    holder.departTime = getTextView(R.id.tvDepartStationTime, v);
                    holder.arriveTime = getTextView(R.id.tvArriveStationTime, v);
                    holder.departDate = getTextView(R.id.tvDepartStationDate, v);
                    holder.arriveDate = getTextView(R.id.tvArriveStationDate, v);
                    holder.airPlanePrice = getTextView(R.id.tvAirplanePrice, v);
                    holder.tvTimeInRoad = getTextView(R.id.tvTimeInRoad, v);
                    holder.textViewTransplantation = getTextView(R.id.textViewTransplantation, v);

                    holder.textViewDepartC = getTextView(R.id.textViewDepartC, v);
                    holder.textViewArriveC = getTextView(R.id.textViewArriveC, v);
                    //back way
                    holder.departTimeBack = getTextView(R.id.tvDepartStationTimeBack, v);
                    holder.arriveTimeBack = getTextView(R.id.tvArriveStationTimeBack, v);
                    holder.departDateBack = getTextView(R.id.tvDepartStationDateBack, v);
                    holder.arriveDateBack = getTextView(R.id.tvArriveStationDateBack, v);
                    holder.tvTimeInRoadBack = getTextView(R.id.tvTimeInRoadBack, v);
                    holder.textViewTransplantationBack = getTextView(R.id.textViewTransplantationBack, v);

                    holder.textViewDepartCBack = getTextView(R.id.textViewDepartCBack, v);
                    holder.textViewArriveCBack = getTextView(R.id.textViewArriveCBack, v);

                    holder.checkIn = (CheckBox)v.findViewById(R.id.cbCheckin);

                    holder.buyTicketButton = (TextView) v.findViewById(merezha.conference.R.id.buyTicketButton);


                    holder.actionCheckIn = (LinearLayout) v.findViewById(R.id.actionCheckin);


                    holder.textViewEventName = (TextView) v.findViewById(R.id.textViewEventName);

                    v.setTag(holder);
                }
                break;
            }
            default:
                // Unreachable while getItemViewType returns only the two constants above.
                throw new IllegalArgumentException();
        }

        populate(holderBase, position);
        return v;
    }

    private TextView getTextView(int res, View v) {
        return (TextView) v.findViewById(res);
    }

    public void setCheckInListener(IAirPlaneCheckin checkIn) {
        this.checkInListener = checkIn;
    }

    /**
     * Without routes, only the four date and time fields are cleared; names, price and transfers
     * keep whatever the recycled row showed.
     */
    public void populate(HolderBase holderBase, int position) {
        Flight flight = values.get(position);
        if (flight.getRoutes() == null || flight.getRoutes().isEmpty()) {
            setDefaultValueOfDate(holderBase);
        } else {
            Flight.Routes routesForward = flight.getRoutes().get(0);

            String nameAirPlane = String.format("%s - %s", routesForward.getDepartureCityName(),
                    routesForward.getArrivalCityName());
            holderBase.airName.setText(nameAirPlane);
            String priceLocal = context.getResources().getString(R.string.transport_price_grn);
            // Fills the price string resource with the usd value as text.
            String formatPrice = String.format(priceLocal, String.valueOf(flight.getPrice().getUsd()));
            holderBase.airPlanePrice.setText(formatPrice);

            initAirPlane(holderBase, routesForward);

            // Here the routes list is non-empty, and exactly one route selects the single type, so
            // the return-leg type means at least two routes and index 1 exists. Example: two
            // routes give the forward leg at 0 and the return leg at 1.
            if (getItemViewType(position) == MULTY_AIR_PLANE_ITEM) {
                Flight.Routes backRoutes = flight.getRoutes().get(1);
                initAirPlaneBackWay((Holder) holderBase, backRoutes);
            }
        }
        if(holderBase.actionCheckIn != null) {
            holderBase.actionCheckIn.setOnClickListener(getCheckedInListener(position, holderBase, flight));
        }
        if(holderBase.airPlaneItem != null) {
            holderBase.airPlaneItem.setOnClickListener(getOnItemClickListener(position));
        }

        if(holderBase.checkIn != null) {
            // The state comes from the database on every bind, not from the checkbox, so a
            // recycled row cannot keep another flight's state.
            boolean isCheckedOnAirPlane = isCheckedInOnAirPlane(flight.getFlight_id());
            if (isCheckedOnAirPlane) {
                holderBase.checkIn.setChecked(true);
                checkedInOnFlight(holderBase);
            } else {
                holderBase.checkIn.setChecked(false);
                notCheckedInOnFlight(holderBase);
            }
        }

        // The booking text and visibility are set only when the flight's start time has not passed
        // and Russia tickets are enabled; otherwise the button keeps its own text and opens the
        // flight like the row.
        if(checkTimeAvailable(flight.getStartTime()) && isRussiaTickets){
            holderBase.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
            holderBase.buyTicketButton.setOnClickListener(getOnRussiaTicketClickListener());
            setAvailableRussiaTickets(holderBase, true);
        } else {
            holderBase.buyTicketButton.setText(context.getResources().getString(R.string.transport_buy));
            holderBase.buyTicketButton.setOnClickListener(getOnItemClickListener(position));
        }

    }

    /**
     * Only when the start time has not passed does this read the first route's check-in id and set
     * the checkbox from it, with zero meaning not checked in. Returns that id, or 0 once the
     * flight has started.
     */
    private int configCheckinPlaceTable(HolderBase holderBase, Flight flight) {
        int checkInId = 0;
        if(checkTimeAvailable(flight.getStartTime())){
            checkInId = actionCheckIn(flight);
            if(checkInId == 0) {
                holderBase.checkIn.setChecked(false);
                notCheckedInOnFlight(holderBase);
            } else {
                holderBase.checkIn.setChecked(true);
                checkedInOnFlight(holderBase);
            }
        }
        return checkInId;
    }

    /**
     * Returns the first route's check-in id, or 0 when the flight is null or has no routes.
     */
    private int actionCheckIn(Flight flight) {
        if(flight == null) {
            return 0;
        } else {
            List<Flight.Routes> routes = flight.getRoutes();
            if(routes == null) {
                return 0;
            } else {
                if(routes.size() == 0) {
                    return 0;
                } else {
                    return flight.getRoutes().get(0).getCheckinId();
                }
            }
        }
    }


    /**
     * The tag keeps the same flag as a Boolean next to the visibility.
     */
    private void setAvailableRussiaTickets(HolderBase holderBase, boolean availableRussiaTickets) {
        int visible = availableRussiaTickets ? View.VISIBLE : View.INVISIBLE;
        holderBase.buyTicketButton.setVisibility(visible);
        holderBase.buyTicketButton.setTag(availableRussiaTickets);
    }

    /**
     * Sets the checked style: checkbox ticked, event background and white label. Needs checkIn,
     * actionCheckIn and textViewEventName all present in the row layout.
     */
    private void checkedInOnFlight(HolderBase holderBase) {
        holderBase.checkIn.setChecked(true);
        holderBase.actionCheckIn.setBackgroundResource(R.drawable.btn_checkin_event);
        holderBase.textViewEventName.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    private void notCheckedInOnFlight(HolderBase holderBase) {
        holderBase.checkIn.setChecked(false);
        holderBase.actionCheckIn.setBackgroundResource(R.drawable.btn_checout_event);
        holderBase.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
    }


    /**
     * A start time counts as available up to and including its own second. Example:
     * currentTimeMillis 5000999 gives 5000, so a start of 5000 is available and 4999 is not.
     */
    private boolean checkTimeAvailable(long timeFlight) {
        long currentTime = System.currentTimeMillis() / MILLIS;
        return currentTime <= timeFlight;
    }

    private View.OnClickListener getOnRussiaTicketClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new RussiaAirPlaneTicketEvent());
            }
        };
    }

    /**
     * The position is fixed when the row is bound; each bind sets a new listener, so the listener
     * follows the row's current item.
     */
    private View.OnClickListener getOnItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    EventBus.getDefault().post(new ItemClickEvent(position));
                } else {
                    RegisterSnackBar.showSnackbar(view, context, null);
                }
            }
        };
    }

    /**
     * Queries the database at tap time to decide between adding and removing, and switches the row
     * style at once, before the listener does the work.
     */
    private View.OnClickListener getCheckedInListener(final int position, final HolderBase holder, final Flight flight) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkInListener != null) {
                    AirPlaneCheckin checkin = createPlaneCheckin(position);
                    boolean isCheckedOnAirPlane = isCheckedInOnAirPlane(flight.getFlight_id());
                    if (isCheckedOnAirPlane) {
                        notCheckedInOnFlight(holder);
                        checkin.setFlightId(flight.getFlight_id());
                        checkInListener.deleteCheckin(checkin);
                    } else {
                        checkedInOnFlight(holder);
                        checkInListener.checkin(checkin, flight);
                    }
                }
            }
        };
    }

    /**
     * Looks for any stored check-in whose flight column equals this id. A query error is treated
     * as not checked in. The helper taken here is released again.
     */
    private boolean isCheckedInOnAirPlane(String flightId) {
        boolean checkIn = false;
        try {
            AirPlaneCheckin checkin = OpenHelperManager.getHelper(context, DatabaseHelper.class)
                    .getAirPlaneCheckinDao().queryBuilder().where().eq("flight", flightId).queryForFirst();
            if(checkin != null) {
                checkIn = true;
            }
        } catch (SQLException e) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return checkIn;
    }

    /**
     * Needs a non-empty routes list; segments come only from the first route.
     */
    private AirPlaneCheckin createPlaneCheckin(int position) {
        Flight flight = getItem(position);
        AirPlaneCheckin checkin = new AirPlaneCheckin();
        checkin.setFlightId(flight.getFlight_id());
        checkin.setSupperlier(flight.getValidating_supplier());
        checkin.setSegments(flight.getRoutes().get(0).getSegments());
        return checkin;
    }

    private void initAirPlane(HolderBase holderBase, Flight.Routes routesForward) {


        holderBase.textViewDepartC.setText(routesForward.getDepartureCityName());
        holderBase.textViewArriveC.setText(routesForward.getArrivalCityName());

        int duration = routesForward.getDuration();
        String timeInRoad = getTimeInRoad(duration);
        holderBase.tvTimeInRoad.setText(timeInRoad);

        // Index 0 is the raw departure and 1 the raw arrival, both in the df pattern; index 2 is
        // transfer text shown as is.
        String[] segmentsTimeLine = SegmentsUtils.getAirPlaneTimeLine(routesForward.getSegments());

        String timeDepartRaw = segmentsTimeLine[0];
        String timeArrive = segmentsTimeLine[1];
        String transplantation = segmentsTimeLine[2];

        String hourDepart = getHour(timeDepartRaw);
        String hourArrive = getHour(timeArrive);

        String dateDepart = getDate(timeDepartRaw);
        String dateArrive = getDate(timeArrive);

        holderBase.departTime.setText(hourDepart);
        holderBase.arriveTime.setText(hourArrive);
        holderBase.departDate.setText(dateDepart);
        holderBase.arriveDate.setText(dateArrive);
        holderBase.textViewTransplantation.setText(transplantation);

    }


    private void initAirPlaneBackWay(Holder holder, Flight.Routes routesBack) {

        holder.textViewDepartCBack.setText(routesBack.getDepartureCityName());
        holder.textViewArriveCBack.setText(routesBack.getArrivalCityName());

        int duration = routesBack.getDuration();
        String timeInRoad = getTimeInRoad(duration);
        holder.tvTimeInRoadBack.setText(timeInRoad);

        String[] segmentsTimeLine = SegmentsUtils.getAirPlaneTimeLine(routesBack.getSegments());

        String timeDepartRaw = segmentsTimeLine[0];
        String timeArrive = segmentsTimeLine[1];
        String transplantation = segmentsTimeLine[2];

        String hourDepart = getHour(timeDepartRaw);
        String hourArrive = getHour(timeArrive);

        String dateDepart = getDate(timeDepartRaw);
        String dateArrive = getDate(timeArrive);

        holder.departTimeBack.setText(hourDepart);
        holder.arriveTimeBack.setText(hourArrive);
        holder.departDateBack.setText(dateDepart);
        holder.arriveDateBack.setText(dateArrive);
        holder.textViewTransplantationBack.setText(transplantation);
    }

    /**
     * On a parse failure, prints the trace and returns an empty string. Example: a raw time of
     * 07:45 comes out as 7:45, because "H" does not pad the hour.
     */
    private String getHour(String dateRaw) {
        String time = "";
        Date date;
        try {
            date = df.parse(dateRaw);
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
            time = hourFormant.format(calendar.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same parse as getHour, but returns the day and short month name, or an empty string if
     * parsing fails.
     */
    private String getDate(String dateRaw) {
        String date = "";
        Date dateRes;
        try {
            dateRes = df.parse(dateRaw);
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(dateRes);
            date = dateFormat.format(calendar.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private void setDefaultValueOfDate(HolderBase holderBase) {
        holderBase.arriveDate.setText("");
        holderBase.arriveTime.setText("");
        holderBase.departDate.setText("");
        holderBase.departTime.setText("");
    }

    // duration is given in minutes
    private String getTimeInRoad(long timeMinutes) {
        // Example: 135 minutes gives 2 hours, then 135 - 120 = 15, so the result is "2h 15m"; the
        // toMinutes step returns its input unchanged.
        long hours = TimeUnit.MINUTES.toHours(timeMinutes);
        long remainingMinutes = timeMinutes - TimeUnit.HOURS.toMinutes(hours);
        long minutes = TimeUnit.MINUTES.toMinutes(remainingMinutes);
        return hours + "h " + minutes + "m";
    }

    /**
     * Sorts values in place by ascending start time, using the start time's own compareTo.
     */
    private void sortAirPlanes() {
        Collections.sort(values, new Comparator<Flight>() {
            @Override
            public int compare(Flight lhs, Flight rhs) {
                return lhs.getStartTime().compareTo(rhs.getStartTime());
            }
        });
    }

    /**
     * Does not notify the list, so the change shows only on rows bound afterwards.
     */
    public void setIsRussiaTickets(boolean isRussiaTickets) {
        this.isRussiaTickets = isRussiaTickets;
    }

    /**
     * Fields shared by both layouts; a field whose id is not in the inflated layout stays null.
     */
    static class HolderBase {

        TextView buyTicketButton;
        LinearLayout airPlaneItem;

        TextView airName;
        LinearLayout layoutPeoples;
        TextView departTime;
        TextView arriveTime;
        TextView departDate;
        TextView arriveDate;
        TextView airPlanePrice;
        TextView tvTimeInRoad;
        TextView textViewTransplantation;

        TextView textViewDepartC;
        TextView textViewArriveC;

        CheckBox checkIn;
        LinearLayout actionCheckIn;
        TextView textViewEventName;
    }

    /**
     * Adds the return-leg fields, which only initAirPlaneBackWay fills, for rows with two or more
     * routes.
     */
    static class Holder extends HolderBase {

        TextView departTimeBack;
        TextView arriveTimeBack;
        TextView departDateBack;
        TextView arriveDateBack;
        TextView tvTimeInRoadBack;
        TextView textViewTransplantationBack;

        TextView textViewDepartCBack;
        TextView textViewArriveCBack;
    }
}
