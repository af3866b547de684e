/*
 * Turns a mixed list of train and flight results into Android list rows, with tappable check-in
 * controls and optional ticket-buying buttons. getView inflates or reuses a row, caching its views
 * in a holder stored as the view's tag. It then hands the item and holder to the populate
 * overloads, which branch on the item's transport type. Train rows read epoch-second times and the
 * wagon ticket list, and their check-in clicks go to a CheckinService built in the constructor.
 * Flight rows read preformatted time strings from their first route, and their check-in checkbox
 * reports to the IAirPlaneCheckin callback. Callers fill the list through updateTransports and can
 * reorder it with sort.
 */
package org.brirelia.presentation.ui.transport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.transport.api.WagonLight;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.events.RussiaAirPlaneTicketEvent;
import org.brirelia.presentation.ui.transport.events.RussiaTrainTicketEvent;
import org.brirelia.presentation.ui.transport.fragments.IAirPlaneCheckin;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.SegmentsUtils;

/**
 * The adapter owns its item list; callers pass items in through updateTransports and never hand
 * over the list itself. Each row's holder class must match the transport type that populate
 * expects, or the casts in populate fail.
 */
public class AllTransportAdapter extends BaseAdapter{

	/**
	 * View-type codes returned by getItemViewType and switched on in getView; the value chosen
	 * decides both the layout inflated and the holder class created.
	 */
	private static final int MULTY_AIR_PLANE_ITEM = 2;
    private static final int SINGLE_AIR_PLANE_ITEM = 1 ;
    private static final int TRAIN = 0;

    /**
     * Converts the epoch-second timestamps of trains and flights to milliseconds for Date and
     * compares them against System.currentTimeMillis in checkTimeAvailable.
     */
    public static final int MILLIS = 1000;

    /**
     * Rows in display order; both updateTransports and sort change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ITransportType> values;
    private LayoutInflater inflater;
    /**
     * Kept as an Activity, not a plain Context, because the trip dialog in initCheckin calls
     * setResult and finish on it.
     */
    private Activity context;
    /**
     * Label shown as the departure place of every train row and passed to CheckinService.checkin;
     * the setters change it for rows bound afterwards.
     */
    private String departStationPassenger;
    private String arriveStationPassenger;
    /**
     * Parses the time strings that SegmentsUtils.getAirPlaneTimeLine produces for flight segments;
     * any string not in the "dd.MM.yyyy HH:mm" pattern makes getHour and getDate return "".
     */
    private SimpleDateFormat df;
    /**
     * Day plus abbreviated month name in the app locale, used for both train and flight dates.
     */
    private SimpleDateFormat formatDate;
    /**
     * "H" drops the leading zero of the hour, so 07:05 is shown as 7:05; this format is built
     * without a locale.
     */
    private SimpleDateFormat formatHour;
    /**
     * Built with a reference back to this adapter and used only by the train check-in click
     * handler.
     */
    private CheckinService checkinService;
    /**
     * May be null; the flight checkbox listener checks for null before each call, so the checkbox
     * can still toggle with no callback.
     */
    private IAirPlaneCheckin airPLaneCheckin;
    /**
     * When true, a successful train check-in opens a dialog that can close the Activity with
     * RESULT_OK.
     */
    private boolean isTrip;
    /**
     * Starts false and changes only through setIsRussiaTickets; it decides whether the
     * ticket-buying button is rewired on train and flight rows.
     */
    private boolean isRussiaTickets;

    /**
     * Creates the CheckinService and the three date formats once, so every row shares them; the
     * list starts empty until updateTransports is called.
     */
    public AllTransportAdapter(Activity context, DatabaseHelper databaseHelper, String departStationPassenger, String arriveStationPassenger, IAirPlaneCheckin airPlaneCheckin, boolean isTrip) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.checkinService = new CheckinService(context, databaseHelper, this);
        this.departStationPassenger = departStationPassenger;
        this.arriveStationPassenger = arriveStationPassenger;
        this.airPLaneCheckin = airPlaneCheckin;
        this.isTrip = isTrip;
        values = new ArrayList<ITransportType>();
        df = new SimpleDateFormat("dd.MM.yyyy HH:mm", AppPreferences.INSTANCE.getLocale());
        formatDate = new SimpleDateFormat("dd MMM", AppPreferences.INSTANCE.getLocale());
        formatHour = new SimpleDateFormat("H:mm");
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ITransportType getItem(int position) {
        return values.get(position);
    }

    /**
     * Every row reports id 0, so a row can be identified only by its position.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Trains map to TRAIN; any other transport type is treated as a Flight and cast to one, so a
     * non-train item that is not a Flight fails here.
     */
    @Override
    public int getItemViewType(int position) {
        // every flight is shown with the single route layout
        if (values.get(position).getTransportType() == ITransportType.TransportType.TRAIN) {
            return TRAIN;
        } else {
            ((Flight)values.get(position)).getRoutes().size();
            return SINGLE_AIR_PLANE_ITEM;
        }
    }

    /**
     * Because getViewTypeCount is not overridden, BaseAdapter reports a single view type and may
     * hand in a convertView built for another type. Each branch therefore checks the tag's holder
     * class before reuse and inflates a fresh row when it does not match.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        BaseHolder holder = null;
        // The holder stays null if the view type matches no case; populate would then fail on
        // holder.getClass().
        switch (viewType) {
            // Two-way flight row: the holder adds the return-leg fields to the outbound ones,
            // filled later by initAirPlaneBackWay.
            case MULTY_AIR_PLANE_ITEM: {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.air_plane_with_back_plane_item, null);
                    holder = new ExtendAirPlaneHolder();
                    ((ExtendAirPlaneHolder)holder).airName = (TextView) view.findViewById(R.id.tvAirName);
                    ((ExtendAirPlaneHolder)holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
                    ((ExtendAirPlaneHolder)holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
                    ((ExtendAirPlaneHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
                    ((ExtendAirPlaneHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
                    ((ExtendAirPlaneHolder)holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
                    ((ExtendAirPlaneHolder)holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
                    ((ExtendAirPlaneHolder)holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
                    ((ExtendAirPlaneHolder)holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
                    ((ExtendAirPlaneHolder)holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);

                    ((ExtendAirPlaneHolder)holder).departTimeBack = (TextView) view.findViewById(R.id.tvDepartStationTimeBack);
                    ((ExtendAirPlaneHolder)holder).arriveTimeBack = (TextView) view.findViewById(R.id.tvArriveStationTimeBack);
                    ((ExtendAirPlaneHolder)holder).departDateBack = (TextView) view.findViewById(R.id.tvDepartStationDateBack);
                    ((ExtendAirPlaneHolder)holder).arriveDateBack = (TextView) view.findViewById(R.id.tvArriveStationDateBack);
                    ((ExtendAirPlaneHolder)holder).tvTimeInRoadBack = (TextView) view.findViewById(R.id.tvTimeInRoadBack);
                    ((ExtendAirPlaneHolder)holder).textViewTransplantationBack = (TextView) view.findViewById(R.id.textViewTransplantationBack);
                    ((ExtendAirPlaneHolder)holder).textViewDepartCBack = (TextView) view.findViewById(R.id.textViewDepartCBack);
                    ((ExtendAirPlaneHolder)holder).textViewArriveCBack = (TextView) view.findViewById(R.id.textViewArriveCBack);
                    ((ExtendAirPlaneHolder)holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
                    ((ExtendAirPlaneHolder)holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                    ((ExtendAirPlaneHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                    view.setTag(holder);
                } else {
                    // A convertView tagged with any other holder class cannot be reused for this
                    // layout, so a new row is inflated in its place.
                    if (!(convertView.getTag() instanceof ExtendAirPlaneHolder)) {
                        view = inflater.inflate(R.layout.air_plane_with_back_plane_item, null);
                        holder = new ExtendAirPlaneHolder();
                        ((ExtendAirPlaneHolder)holder).airName = (TextView) view.findViewById(R.id.tvAirName);
                        ((ExtendAirPlaneHolder)holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
                        ((ExtendAirPlaneHolder)holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
                        ((ExtendAirPlaneHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
                        ((ExtendAirPlaneHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
                        ((ExtendAirPlaneHolder)holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
                        ((ExtendAirPlaneHolder)holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
                        ((ExtendAirPlaneHolder)holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
                        ((ExtendAirPlaneHolder)holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
                        ((ExtendAirPlaneHolder)holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);

                        ((ExtendAirPlaneHolder)holder).departTimeBack = (TextView) view.findViewById(R.id.tvDepartStationTimeBack);
                        ((ExtendAirPlaneHolder)holder).arriveTimeBack = (TextView) view.findViewById(R.id.tvArriveStationTimeBack);
                        ((ExtendAirPlaneHolder)holder).departDateBack = (TextView) view.findViewById(R.id.tvDepartStationDateBack);
                        ((ExtendAirPlaneHolder)holder).arriveDateBack = (TextView) view.findViewById(R.id.tvArriveStationDateBack);
                        ((ExtendAirPlaneHolder)holder).tvTimeInRoadBack = (TextView) view.findViewById(R.id.tvTimeInRoadBack);
                        ((ExtendAirPlaneHolder)holder).textViewTransplantationBack = (TextView) view.findViewById(R.id.textViewTransplantationBack);
                        ((ExtendAirPlaneHolder)holder).textViewDepartCBack = (TextView) view.findViewById(R.id.textViewDepartCBack);
                        ((ExtendAirPlaneHolder)holder).textViewArriveCBack = (TextView) view.findViewById(R.id.textViewArriveCBack);
                        ((ExtendAirPlaneHolder)holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
                        ((ExtendAirPlaneHolder)holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                        ((ExtendAirPlaneHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                        view.setTag(holder);
                    } else {
                        holder = (ExtendAirPlaneHolder)view.getTag();
                    }
                }
                break;
            }
            // One-way flight row using the first route only; its fields are later filled by
            // initAirPlane and the checkbox wiring in populate(AirPlaneHolder, int).
            case SINGLE_AIR_PLANE_ITEM: {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.air_plane_item, null);
                    holder = new AirPlaneHolder();
                    ((AirPlaneHolder)holder).airName = (TextView) view.findViewById(R.id.tvAirName);
                    ((AirPlaneHolder)holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
                    ((AirPlaneHolder)holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
                    ((AirPlaneHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
                    ((AirPlaneHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
                    ((AirPlaneHolder)holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
                    ((AirPlaneHolder)holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
                    ((AirPlaneHolder)holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
                    ((AirPlaneHolder)holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
                    ((AirPlaneHolder)holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);
                    ((AirPlaneHolder)holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
                    ((AirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                    ((AirPlaneHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                    view.setTag(holder);
                } else {
                    // Same reuse check as above, keyed on AirPlaneHolder. An ExtendAirPlaneHolder
                    // also passes instanceof AirPlaneHolder, since it is a subclass.
                    if (!(convertView.getTag() instanceof AirPlaneHolder)) {
                        view = inflater.inflate(R.layout.air_plane_item, null);
                        holder = new AirPlaneHolder();
                        ((AirPlaneHolder)holder).airName = (TextView) view.findViewById(R.id.tvAirName);
                        ((AirPlaneHolder)holder).departTime = (TextView) view.findViewById(R.id.tvDepartStationTime);
                        ((AirPlaneHolder)holder).arriveTime = (TextView) view.findViewById(R.id.tvArriveStationTime);
                        ((AirPlaneHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartStationDate);
                        ((AirPlaneHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveStationDate);
                        ((AirPlaneHolder)holder).airPlanePlace = (TextView) view.findViewById(R.id.tvAirplanePrice);
                        ((AirPlaneHolder)holder).tvTimeInRoad = (TextView) view.findViewById(R.id.tvTimeInRoad);
                        ((AirPlaneHolder)holder).textViewTransplantation = (TextView) view.findViewById(R.id.textViewTransplantation);
                        ((AirPlaneHolder)holder).textViewDepartC = (TextView) view.findViewById(R.id.textViewDepartC);
                        ((AirPlaneHolder)holder).textViewArriveC = (TextView) view.findViewById(R.id.textViewArriveC);
                        ((AirPlaneHolder)holder).checkIn = (CheckBox) view.findViewById(R.id.cbCheckin);
                        ((AirPlaneHolder) holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                        ((AirPlaneHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                    } else {
                        holder = (AirPlaneHolder)view.getTag();
                    }
                }
                break;
            }
            // Train row with three wagon-class slots, the people strip and a check-in container
            // whose cbCheckin is looked up again at bind time.
            case TRAIN: {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.searchlist_item_train, null);
                    holder = new TrainHolder();

                    ((TrainHolder)holder).trainName = (TextView) view.findViewById(R.id.tvTrainName);
                    ((TrainHolder)holder).departPlace = (TextView) view.findViewById(R.id.tvDepartStation);
                    ((TrainHolder)holder).departHour = (TextView) view.findViewById(R.id.tvDepartHour);
                    ((TrainHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartDate);
                    ((TrainHolder)holder).arrivePlace = (TextView) view.findViewById(R.id.tvArriveStation);
                    ((TrainHolder)holder).arriveHour = (TextView) view.findViewById(R.id.tvArriveHour);
                    ((TrainHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveDate);
                    ((TrainHolder)holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                    ((TrainHolder)holder).timeToRoad = (TextView) view.findViewById(R.id.tvTimeToRoad);
                    ((TrainHolder)holder).layoutPeoples = (ProfileLinearLayout) view.findViewById(R.id.layoutPeoples);
                    ((TrainHolder)holder).actionCheckin = (LinearLayout) view.findViewById(R.id.actionCheckin);
                    ((TrainHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                    ((TrainHolder)holder).tvPriceIII = (TextView) view.findViewById(R.id.tvPriceIII);
                    ((TrainHolder)holder).tvPriceII = (TextView) view.findViewById(R.id.tvPriceII);
                    ((TrainHolder)holder).tvPriceI = (TextView) view.findViewById(R.id.tvPriceI);
                    ((TrainHolder)holder).seatsIII = (TextView) view.findViewById(R.id.seatsIII);
                    ((TrainHolder)holder).seatsII = (TextView) view.findViewById(R.id.seatsII);
                    ((TrainHolder)holder).seatsI = (TextView) view.findViewById(R.id.seatsI);

                    view.setTag(holder);
                } else {
                    // Reuse is allowed only when the tag already holds a TrainHolder; otherwise
                    // the train layout is inflated again.
                    if (!(convertView.getTag() instanceof TrainHolder)) {
                        view = inflater.inflate(R.layout.searchlist_item_train, null);
                        holder = new TrainHolder();
                        ((TrainHolder)holder).trainName = (TextView) view.findViewById(R.id.tvTrainName);
                        ((TrainHolder)holder).departPlace = (TextView) view.findViewById(R.id.tvDepartStation);
                        ((TrainHolder)holder).departHour = (TextView) view.findViewById(R.id.tvDepartHour);
                        ((TrainHolder)holder).departDate = (TextView) view.findViewById(R.id.tvDepartDate);
                        ((TrainHolder)holder).arrivePlace = (TextView) view.findViewById(R.id.tvArriveStation);
                        ((TrainHolder)holder).arriveHour = (TextView) view.findViewById(R.id.tvArriveHour);
                        ((TrainHolder)holder).arriveDate = (TextView) view.findViewById(R.id.tvArriveDate);
                        ((TrainHolder)holder).buyTicketButton = (TextView) view.findViewById(merezha.conference.R.id.buyTicketButton);
                        ((TrainHolder)holder).timeToRoad = (TextView) view.findViewById(R.id.tvTimeToRoad);
                        ((TrainHolder)holder).layoutPeoples = (ProfileLinearLayout) view.findViewById(R.id.layoutPeoples);
                        ((TrainHolder)holder).actionCheckin = (LinearLayout) view.findViewById(R.id.actionCheckin);
                        ((TrainHolder)holder).textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
                        ((TrainHolder)holder).tvPriceIII = (TextView) view.findViewById(R.id.tvPriceIII);
                        ((TrainHolder)holder).tvPriceII = (TextView) view.findViewById(R.id.tvPriceII);
                        ((TrainHolder)holder).tvPriceI = (TextView) view.findViewById(R.id.tvPriceI);
                        ((TrainHolder)holder).seatsIII = (TextView) view.findViewById(R.id.seatsIII);
                        ((TrainHolder)holder).seatsII = (TextView) view.findViewById(R.id.seatsII);
                        ((TrainHolder)holder).seatsI = (TextView) view.findViewById(R.id.seatsI);
                        view.setTag(holder);
                    } else {
                        holder = (TrainHolder)view.getTag();
                    }
                }
                break;
            }
        }

        // Binding runs on every call, fresh or reused, so each field that populate leaves unset
        // keeps whatever an earlier item put in that row.
        populate(values.get(position), holder, position);
        return view;
    }

    /**
     * Caches the train row's views. The I, II and III fields hold the first, second and third
     * entries of the ticket list, filled by configAvalilablePlacetable.
     */
    static class TrainHolder extends  BaseHolder{
        TextView timeToRoad;
        TextView trainName;
        TextView departPlace;
        TextView departHour;
        TextView departDate;
        TextView arrivePlace;
        TextView arriveHour;
        TextView arriveDate;

        TextView tvPriceIII;
        TextView tvPriceII;
        TextView tvPriceI;

        TextView seatsIII;
        TextView seatsII;
        TextView seatsI;

        TextView countOfTickets;
        TextView buyTicketButton;
        ProfileLinearLayout layoutPeoples;
        LinearLayout actionCheckin;
        TextView textViewEventName;
    }

    /**
     * Caches the one-way flight row's views; the checkbox holds the flight check-in state for the
     * first route.
     */
    static class AirPlaneHolder extends BaseHolder {
        TextView tvTimeInRoad;
        TextView textViewDepartC;
        TextView textViewArriveC;

        TextView textViewTransplantation;
        TextView airName;
        TextView departTime;
        TextView departDate;
        TextView arriveDate;
        TextView arriveTime;
        TextView airPlanePlace;
        CheckBox checkIn;
        TextView buyTicketButton;
        LinearLayout layoutPeoples;
        LinearLayout actionCheckin;
        TextView textViewEventName;
    }

    /**
     * Extends the flight holder with the return-leg views, so the outbound half can still be bound
     * through the AirPlaneHolder code.
     */
    static class ExtendAirPlaneHolder extends AirPlaneHolder {
        TextView arriveDateBack;
        TextView arriveTimeBack;
        TextView departDateBack;
        TextView departTimeBack;
        TextView textViewTransplantationBack;

        TextView textViewDepartCBack;
        TextView textViewArriveCBack;
        TextView tvTimeInRoadBack;
    }

    /**
     * Empty common supertype, so getView can keep any holder in one variable and populate can
     * dispatch on the item's type.
     */
    static class BaseHolder {

    }


    /**
     * Appends the given items after the ones already held rather than replacing them, so the same
     * item passed twice is shown twice.
     */
    public void updateTransports(List<? extends ITransportType> transports) {

        values.addAll(transports);
        notifyDataSetChanged();
    }


    /**
     * Dispatches on the item's type; an item that is neither TRAIN nor AIRPLANE leaves the row's
     * views as they were.
     */
    private void populate(ITransportType t, BaseHolder holder, int position) {
        L.INSTANCE.e(holder.getClass().getName());
        if (t.getTransportType() == ITransportType.TransportType.TRAIN) {
            populate((TrainHolder)holder, (Transport) t);
        } else if (t.getTransportType() == ITransportType.TransportType.AIRPLANE) {
            // Passes the position, not the item, because the flight overload reads the item and
            // its view type again through values and getItemViewType.
            populate((AirPlaneHolder)holder, position);

        }
    }

    /**
     * Fills a train row in a fixed order: header and times, then seat classes and buy button, then
     * the people strip, then the check-in state and click handler.
     */
    private void populate(TrainHolder holder, Transport t) {
        // Header is the full train number followed by the upper-cased origin and destination
        // cities, for example "%s %s - %s" giving "123A CITYA - CITYB".
        holder.trainName.setText(String.format("%s %s - %s", t.getFullNumber(), t.getCityFrom().toUpperCase(), t.getCityTo().toUpperCase()));
        holder.departPlace.setText(departStationPassenger);
        // Transport times are epoch seconds. getDepartTime and getArriveTime return long, so the
        // multiplication is done in long arithmetic and a value around 1,700,000,000 seconds
        // becomes about 1.7e12 ms without int overflow.
        Date dDepart  = new Date(t.getDepartTime() * MILLIS);
        // Hour and date come from the same Date, so both use the default time zone that
        // SimpleDateFormat applies.
        holder.departHour.setText(formatHour.format(dDepart));
        holder.departDate.setText(formatDate.format(dDepart));
        holder.arrivePlace.setText(arriveStationPassenger);
        Date dArrive = new Date(t.getArriveTime() * MILLIS);
        holder.arriveHour.setText(formatHour.format(dArrive));
        holder.arriveDate.setText(formatDate.format(dArrive));
        // Both times are still in epoch seconds here; TransportUtils.getTimeToRoad formats the gap
        // between them.
        holder.timeToRoad.setText(calculateTimeToArrive(t.getDepartTime(), t.getArriveTime()));
        // Sets the seat texts and colours and then the visibility of the buy button and prices, so
        // visibility is decided last.
        configAvalilablePlacetable(holder, t);


        // The people strip is reset to a loaded state with placeholders for the people attached to
        // this train.
        holder.layoutPeoples.setLoading(false);
        holder.layoutPeoples.setTotalPeople(t.getListPeople().size());
        holder.layoutPeoples.loadPeoplePlaceholders(t.getListPeople());
        // The check-in id is read at bind time and captured by the click handler, so a later
        // checkout uses the id shown when the row was bound.
        int checkinId = configCheckinPlaceTable(holder, t);
        initCheckin(t, holder, checkinId);
    }

    private void configAvalilablePlacetable(TrainHolder holder, Transport t) {
        final int colorDisable = context.getResources().getColor(R.color.caldroid_darker_gray);
        final int colorEnable = context.getResources().getColor(android.R.color.holo_red_light);
        String content = context.getResources().getString(R.string.transport_places);
        List<WagonLight> tickets = t.getListTickets();
        // A null or empty ticket list takes the else branch, which fills all three slots with
        // defaults.
        if (tickets != null && tickets.size() > 0) {
            holder.seatsI.setText(TransportUtils.convertTypeClass(context, tickets.get(0).getWagonClass()));
            holder.tvPriceI.setText(tickets.get(0).getSeats() + content);
            holder.tvPriceI.setTextColor(colorEnable);

            if (tickets.size() >= 2) {
                holder.seatsII.setText(TransportUtils.convertTypeClass(context, tickets.get(1).getWagonClass()));
                holder.tvPriceII.setText(tickets.get(1).getSeats() + content);
                holder.tvPriceII.setTextColor(colorEnable);

            } else {
                holder.seatsII.setText(context.getResources().getString(R.string.train_second));
                holder.tvPriceII.setText(String.valueOf(0) + content);
                holder.tvPriceII.setTextColor(colorDisable);

            }

            if (tickets.size() >= 3) {
                holder.seatsIII.setText(TransportUtils.convertTypeClass(context, tickets.get(2).getWagonClass()));
                holder.tvPriceIII.setText(tickets.get(2).getSeats() + content);
                holder.tvPriceIII.setTextColor(colorEnable);
            } else {
                holder.seatsIII.setText(context.getResources().getString(R.string.train_third));
                holder.tvPriceIII.setText(String.valueOf(0) + content);
                holder.tvPriceIII.setTextColor(colorDisable);

            }
        } else {
            holder.tvPriceI.setText(String.valueOf(0) + content);
            holder.tvPriceI.setTextColor(colorDisable);
            holder.seatsI.setText(context.getResources().getString(R.string.train_first));

            holder.seatsII.setText(context.getResources().getString(R.string.train_second));
            holder.tvPriceII.setText(String.valueOf(0) + content);
            holder.tvPriceII.setTextColor(colorDisable);

            holder.seatsIII.setText(context.getResources().getString(R.string.train_third));
            holder.tvPriceIII.setText(String.valueOf(0) + content);
            holder.tvPriceIII.setTextColor(colorDisable);
        }

        // The buy button and prices show only while departure is still ahead and at least one
        // ticket class exists; otherwise the button becomes invisible and the prices are removed
        // from layout.
        if (checkTimeAvailable(t.getDepartTime()) && tickets != null && tickets.size() > 0) {
            setAvailableTickets(holder, true);
        } else {
            setAvailableTickets(holder, false);
        }

        // When the Russian-ticket mode is on and departure is ahead, the button is relabelled and
        // rewired to post an event, even if the ticket list is empty.
        if (checkTimeAvailable(t.getDepartTime()) && isRussiaTickets) {
            holder.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
            holder.buyTicketButton.setOnClickListener(getOnRussiaTicketClickListener());
            setAvailableRussiaTickets(holder, true);

            // These GONE calls must follow setAvailableRussiaTickets, which has just made the
            // price and seat views visible; in this mode only the button stays on screen.
            holder.tvPriceIII.setVisibility(View.GONE);
            holder.tvPriceII.setVisibility(View.GONE);
            holder.tvPriceI.setVisibility(View.GONE);

            holder.seatsIII.setVisibility(View.GONE);
            holder.seatsII.setVisibility(View.GONE);
            holder.seatsI.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current user's check-in id for this train, or 0 when there are no people or the
     * departure has passed. Once the departure has passed the checkbox and colours show no
     * check-in, as on a new row.
     */
    private int configCheckinPlaceTable(TrainHolder holder, Transport t) {
        int checkinId = 0;
        int totalPeople = t.getListPeople() != null ? t.getListPeople().size() : 0;
        // The checkbox sits inside the check-in container, which takes the clicks; the box only
        // mirrors the state.
        CheckBox cbCheckin = ((CheckBox)holder.actionCheckin.findViewById(R.id.cbCheckin));
        // A passed departure leaves the returned id at 0 even if the user has a check-in, and the
        // click handler then captures that 0.
        if (checkTimeAvailable(t.getDepartTime())) {
            Resources resources = context.getResources();
            if (totalPeople != 0) {
                checkinId = getMyCheckinId(t);
                if (checkinId == 0){
                    cbCheckin.setChecked(false);
                    holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
                    holder.textViewEventName.setTextColor(resources.getColor(R.color.button_blue_state_disable));
                } else {
                    cbCheckin.setChecked(true);
                    holder.actionCheckin.setBackgroundResource(R.drawable.btn_checkin_event);
                    holder.textViewEventName.setTextColor(resources.getColor(android.R.color.white));
                }
            } else {
                cbCheckin.setChecked(false);
                holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
                holder.textViewEventName.setTextColor(resources.getColor(R.color.button_blue_state_disable));
            }
        } else {
            cbCheckin.setChecked(false);
            holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
            holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
        }
        return checkinId;
    }

    /**
     * Active makes the button and all six price and seat views visible. Inactive hides the button
     * but keeps its space, and removes the price views from layout. The Boolean is also stored as
     * the button's tag.
     */
    private void setAvailableTickets(TrainHolder holder, boolean isActive) {
        int visible = isActive ? View.VISIBLE : View.INVISIBLE;
        int priceVisibility = isActive ? View.VISIBLE : View.GONE;
        holder.buyTicketButton.setVisibility(visible);
        holder.tvPriceI.setVisibility(priceVisibility);
        holder.seatsI.setVisibility(priceVisibility);
        holder.tvPriceII.setVisibility(priceVisibility);
        holder.seatsII.setVisibility(priceVisibility);
        holder.tvPriceIII.setVisibility(priceVisibility);
        holder.seatsIII.setVisibility(priceVisibility);
        holder.buyTicketButton.setTag(isActive);
    }

    /**
     * Same visibility rules as setAvailableTickets; the train Russian-ticket branch calls it and
     * then hides the price views itself.
     */
    private void setAvailableRussiaTickets(TrainHolder holder, boolean isActive) {
        int visible = isActive ? View.VISIBLE : View.INVISIBLE;
        int priceVisibility = isActive ? View.VISIBLE : View.GONE;
        holder.buyTicketButton.setVisibility(visible);
        holder.tvPriceI.setVisibility(priceVisibility);
        holder.seatsI.setVisibility(priceVisibility);
        holder.tvPriceII.setVisibility(priceVisibility);
        holder.seatsII.setVisibility(priceVisibility);
        holder.tvPriceIII.setVisibility(priceVisibility);
        holder.seatsIII.setVisibility(priceVisibility);
        holder.buyTicketButton.setTag(isActive);
    }

    /**
     * Flight rows have no price slots, so only the button's visibility and Boolean tag change.
     */
    private void setAvailableRussiaTickets(AirPlaneHolder holder, boolean isActive) {
        int visible = isActive ? View.VISIBLE : View.INVISIBLE;
        holder.buyTicketButton.setVisibility(visible);
        holder.buyTicketButton.setTag(isActive);
    }

    /**
     * Compares whole seconds; integer division drops the milliseconds, so at 1,700,000,000,900 ms
     * a departure stamped 1,700,000,000 still counts as not yet passed.
     */
    private boolean checkTimeAvailable(long time) {
        return System.currentTimeMillis() / MILLIS <= time;
    }

    /**
     * Takes epoch seconds as stored on the Transport and returns the string from
     * TransportUtils.getTimeToRoad.
     */
    private String calculateTimeToArrive(long tDepart, long tArrive) {

        return TransportUtils.getTimeToRoad(tDepart, tArrive);
    }

    /**
     * A click toggles the checkbox by hand, because the box is inside the clickable container, and
     * then checks in or out to match the new state. Users who are not logged in get a registration
     * snackbar instead, and the box stays unchanged.
     */
    private void initCheckin(final Transport t, final TrainHolder holder, final int checkinId) {

        // The listener is replaced on each bind, so a recycled row acts on the train and id it was
        // last bound with.
        holder.actionCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    CheckBox checkIn = ((CheckBox)v.findViewById(R.id.cbCheckin));
                    // v is the clicked container, so findViewById finds the same cbCheckin that
                    // configCheckinPlaceTable set.
                    checkIn.setChecked(!checkIn.isChecked());
                    if (checkIn.isChecked()) {
                        //do checkin
                        checkinService.checkin(t, departStationPassenger, arriveStationPassenger);
                        // The row's colours are switched at once, without waiting for
                        // CheckinService to report back.
                        holder.actionCheckin.setBackgroundResource(R.drawable.btn_checkin_event);
                        holder.textViewEventName.setTextColor(context.getResources().getColor(android.R.color.white));
                        // In trip mode the user is offered a way back: OK closes the Activity with
                        // RESULT_OK, and cancel only dismisses the dialog.
                        if (isTrip) {
                            new AlertDialog.Builder(context).setTitle(R.string.from_checkin_to_tripplan_dialog_title).
                                    setPositiveButton(R.string.from_checkin_to_tripplan_dialog_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            context.setResult(Activity.RESULT_OK, null);
                                            context.finish();
                                        }
                                    }).setNegativeButton(R.string.from_checkin_to_tripplan_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }
                    } else {
                        //do checkout
                        checkinService.checkout(t, checkinId);
                        // Checkout uses the id captured when the row was bound; if that was 0, 0
                        // is what CheckinService.checkout receives.
                        holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
                        holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
                    }
                } else {
                    // Shown instead of any check-in change; the checkbox and colours stay as they
                    // were.
                    RegisterSnackBar.showSnackbar(v, context, null);
                }
            }
        });
    }

    /**
     * Changes only rows bound afterwards; no notifyDataSetChanged is called, so visible rows keep
     * the old label until they are rebound.
     */
    public void setDepartStationPassenger(String departStationPassenger) {
        this.departStationPassenger = departStationPassenger;
    }

    public void setArriveStationPassenger(String arriveStationPassenger) {
        this.arriveStationPassenger = arriveStationPassenger;
    }

    /**
     * Takes a raw Comparator, so it must accept every ITransportType in the list, trains and
     * flights alike, or the sort throws ClassCastException.
     */
    public void sort(Comparator comparator) {
        Collections.sort(values, comparator);
        notifyDataSetChanged();
    }

    /**
     * Scans the train's people in order and returns the check-in id of the first whose user id
     * equals the logged-in user's id; it returns 0 when the list is null or empty, or when there
     * is no match.
     */
    private int getMyCheckinId(Transport transport){
        int totalPeople = transport.getListPeople() != null ? transport.getListPeople().size() : 0;
        if (totalPeople != 0) {
            for (int i = 0; i < totalPeople; i++) {
                People people = transport.getListPeople().get(i);
                if (people.getUserId().equals(AppPreferences.INSTANCE.getUserId())) {
                    return people.getCheckin().getCheckinId();
                }
            }
        }
        return 0;
    }

    /**
     * Returns Integer.MIN_VALUE for non-train rows, which keeps them apart from 0, the "no
     * check-in" result of a train row.
     */
    public int getMyCheckinId(int position) {
        ITransportType iTransportType = values.get(position);
        if (iTransportType.getTransportType() == ITransportType.TransportType.TRAIN) {
            return getMyCheckinId(((Transport)iTransportType));
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Binds a flight row from its first route. The title shows departure and arrival cities and
     * the USD price with a "$" suffix. The checkbox mirrors the route's check-in id, where 0 means
     * unchecked, and its listener sends a check-in or a delete to the IAirPlaneCheckin callback.
     */
    public void populate(AirPlaneHolder holder, int position) {
        final Flight flight = ((Flight)values.get(position));
        // With no routes only the four date and time fields are cleared; the title, price and
        // checkbox keep what the row showed before.
        if (flight.getRoutes() != null && !flight.getRoutes().isEmpty()) {
            final Flight.Routes tmpRoute = flight.getRoutes().get(0);
            holder.airName.setText(tmpRoute.getDepartureCityName() + " - " + tmpRoute.getArrivalCityName());
            holder.airPlanePlace.setText(flight.getPrice().getUsd() + "$");

            // Index 1 is read only for the two-way view type, which needs at least two routes.
            initAirPlane(holder, tmpRoute);
            if (getItemViewType(position) == MULTY_AIR_PLANE_ITEM) {
                Flight.Routes tmpRoute2 = flight.getRoutes().get(1);
                initAirPlaneBackWay(((ExtendAirPlaneHolder)holder), tmpRoute2);
            }

            // a recycled row may still carry the listener of a previous flight
            holder.checkIn.setOnCheckedChangeListener(null);
            // The state is set while no listener is attached, so restoring a bound check-in does
            // not send a new check-in or delete.
            if (tmpRoute.getCheckinId() == 0){
                holder.checkIn.setChecked(false);
            } else {
                holder.checkIn.setChecked(true);
            }


            // The listener captures this flight and its first route; a user toggle builds a
            // request from the flight id, supplier and that route's segments.
            holder.checkIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    L.INSTANCE.e("!holder.checkIn.isChecked(): " + isChecked);
                        AirPlaneCheckin ap = new AirPlaneCheckin();
                        ap.setFlightId(flight.getFlight_id());
                        ap.setSupperlier(flight.getValidating_supplier());
                        ap.setSegments(tmpRoute.getSegments());
                        if (isChecked) {
                            // A null callback makes the toggle change only the checkbox; nothing
                            // is sent.
                            if (airPLaneCheckin != null) {
                                airPLaneCheckin.checkin(ap, flight);
                            }
                        } else {
                            if (airPLaneCheckin != null) {
                                airPLaneCheckin.deleteCheckin(ap);
                            }
                        }
                }
            });
        } else {
            // Only the dates and times are cleared here, so the fields the route branch sets stay
            // as they were on a recycled row.
            setDefaultValueOfDate(holder);
        }

        // Flights use getStartTime for the same seconds comparison as trains; when it fails, the
        // button keeps the text and listener from the layout or from an earlier bind.
        if (checkTimeAvailable(flight.getStartTime()) && isRussiaTickets) {
            setAvailableRussiaTickets(holder, true);
            holder.buyTicketButton.setText(context.getResources().getString(R.string.tickets_on_ozon_travel));
            holder.buyTicketButton.setOnClickListener(getOnRussiairPlaneTicketClickListener(flight));
        }

    }

    private int configCheckinPlaceTable(AirPlaneHolder holder, Transport t) {
        int checkinId = 0;
        int totalPeople = t.getListPeople() != null ? t.getListPeople().size() : 0;
        CheckBox cbCheckin = ((CheckBox)holder.actionCheckin.findViewById(R.id.cbCheckin));
        if (checkTimeAvailable(t.getDepartTime())) {
            if (totalPeople != 0) {
                checkinId = getMyCheckinId(t);
                if (checkinId == 0){
                    cbCheckin.setChecked(false);
                    holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
                    holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
                } else {
                    cbCheckin.setChecked(true);
                    holder.actionCheckin.setBackgroundResource(R.drawable.btn_checkin_event);
                    holder.textViewEventName.setTextColor(context.getResources().getColor(android.R.color.white));
                }
            } else {
                cbCheckin.setChecked(false);
                holder.actionCheckin.setBackgroundResource(R.drawable.btn_checout_event);
                holder.textViewEventName.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
            }
        }
        return checkinId;
    }

    /**
     * Fills the outbound half from one route. Cities come straight from the route, duration from
     * getTimeInRoad, and times from the three strings SegmentsUtils returns: departure, arrival,
     * and the transfer text shown as is.
     */
    private void initAirPlane(AirPlaneHolder v, Flight.Routes item) {
        v.textViewDepartC.setText(item.getDepartureCityName());
        v.textViewArriveC.setText(item.getArrivalCityName());
        int durationOfRoute = item.getDuration();
        v.tvTimeInRoad.setText(getTimeInRoad(durationOfRoute));
        // The array must have at least three entries; entries 0 and 1 must match df's pattern, or
        // getHour and getDate fall back to "".
        String[] lines = SegmentsUtils.getAirPlaneTimeLine(item.getSegments());
        String departStationTimeText = lines[0];
        String arriveStationTimeText = lines[1];
        String transplantationText = lines[2];
        v.departTime.setText(getHour(departStationTimeText));
        v.arriveTime.setText(getHour(arriveStationTimeText));
        v.departDate.setText(getDate(departStationTimeText));
        v.arriveDate.setText(getDate(arriveStationTimeText));
        v.textViewTransplantation.setText(transplantationText);
    }

    /**
     * Same steps as initAirPlane, written into the return-leg views of the extended holder.
     */
    private void initAirPlaneBackWay(ExtendAirPlaneHolder v, Flight.Routes item) {
        v.textViewDepartCBack.setText(item.getDepartureCityName());
        v.textViewArriveCBack.setText(item.getArrivalCityName());
        int durationOfRoute = item.getDuration();
        v.tvTimeInRoadBack.setText(getTimeInRoad(durationOfRoute));
        String[] lines = SegmentsUtils.getAirPlaneTimeLine(item.getSegments());
        String departStationTimeText = lines[0];
        String arriveStationTimeText = lines[1];
        String transplantationText = lines[2];
        v.departTimeBack.setText(getHour(departStationTimeText));
        v.arriveTimeBack.setText(getHour(arriveStationTimeText));
        v.departDateBack.setText(getDate(departStationTimeText));
        v.arriveDateBack.setText(getDate(arriveStationTimeText));
        v.textViewTransplantationBack.setText(transplantationText);
    }

    /**
     * Parses with df and reformats with formatHour; a string with a time part of 07:05 yields
     * "7:05". A ParseException prints its stack trace and gives "".
     */
    private String getHour(String date) {
        try {
            Date departTimeDate = df.parse(date);
            return formatHour.format(departTimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same parse as getHour, reformatted with formatDate to day and short month; an unparseable
     * string gives "".
     */
    private String getDate(String date) {
        try {
            Date departTimeDate = df.parse(date);
            return formatDate.format(departTimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clears the four date and time views so a row with no routes shows no leftover times.
     */
    private void setDefaultValueOfDate(AirPlaneHolder v) {
        v.arriveDate.setText("");
        v.arriveTime.setText("");
        v.departDate.setText("");
        v.departTime.setText("");
    }

    /**
     * Hours are the whole hours in the duration, and the rest is duration minus hours times 60;
     * 135 minutes gives 2 hours and 15 minutes, shown as "2h 15m,".
     */
    private String getTimeInRoad(long durationInMinutes) {
        long hours = TimeUnit.MINUTES.toHours(durationInMinutes);
        long remainMinutes = durationInMinutes - TimeUnit.MINUTES.toSeconds(hours);
        long minutes = TimeUnit.MINUTES.toMinutes(remainMinutes);
        return String.format("%sh %sm,", hours, minutes);
    }

    /**
     * Changes the flag without calling notifyDataSetChanged, so rows already on screen change only
     * when rebound.
     */
    public void setIsRussiaTickets(boolean isRussiaTickets) {
        this.isRussiaTickets = isRussiaTickets;
    }

    /**
     * Logged-in users trigger a RussiaTrainTicketEvent on the default EventBus for whatever
     * subscriber handles train tickets. Others get the registration snackbar.
     */
    private View.OnClickListener getOnRussiaTicketClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    EventBus.getDefault().post(new RussiaTrainTicketEvent());
                } else {
                    RegisterSnackBar.showSnackbar(v, context, null);
                }

            }
        };
    }

    /**
     * Same login check as the train listener, but posts a RussiaAirPlaneTicketEvent; the event is
     * built with no arguments.
     */
    private View.OnClickListener getOnRussiairPlaneTicketClickListener(final Flight flight) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    EventBus.getDefault().post(new RussiaAirPlaneTicketEvent());
                } else {
                    RegisterSnackBar.showSnackbar(v, context, null);
                }

            }
        };
    }
}
