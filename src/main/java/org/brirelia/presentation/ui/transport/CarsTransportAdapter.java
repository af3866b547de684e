/*
 * Binds ride offers held in an in-memory list to list_item_car rows for a ListView, caching each
 * row's views in a ViewHolder stored as the row tag. Each bind shows the cities, time and date
 * from the departure string, price, seat placeholders, the passengers and the check-in state. The
 * adapter owns a BlaBlaCheckInService built with itself, so a check-in button click goes to the
 * service, which later changes the trip and calls notifyDataSetChanged back on this adapter. The
 * offer button opens the trip's link in a viewing activity.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.people.PeopleLinearLayout;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class CarsTransportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BlaBlaCarOfferTrip> transportList;
    private static final String CURRENCY = "uah";
    private BlaBlaCheckInService mService;

    public CarsTransportAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.transportList = new ArrayList<>();
        // The service keeps this adapter so that it can refresh the list when its responses
        // arrive.
        this.mService = new BlaBlaCheckInService(context, this);
    }

    @Override
    public int getCount() {
        return transportList.size();
    }

    @Override
    public Object getItem(int position) {
        return transportList.get(position);
    }

    /**
     * removeTrip and addItem do not notify the list, so the caller must call notifyDataSetChanged
     * afterwards; addItems does it itself.
     */
    public void removeTrip (int position ) {
        transportList.remove(position);
    }

    public void addItem (BlaBlaCarOfferTrip trip) {
        transportList.add(trip);
    }

    public void addItems (List<BlaBlaCarOfferTrip> trips) {
        transportList.addAll(trips);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever trips are added or removed.
        return position;
    }

    public void sort(Comparator cmp) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflateView(convertView, parent);
        BlaBlaCarOfferTrip trip = (BlaBlaCarOfferTrip)getItem(position);
        // A departure date that does not parse only leaves the time and date empty (see populate).
        populate(view, trip);
        return view;
    }

    private View inflateView(View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle; a recycled view is expected to
        // carry the ViewHolder tag set here, since populate casts the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_car, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        return convertView;
    }

    private void populate(View view, BlaBlaCarOfferTrip car) {
        ViewHolder vh = (ViewHolder) view.getTag();

        vh.departCity.setText(car.getDepartureCity());
        vh.arriveCity.setText(car.getArrivalCity());

        // The departure string is parsed with one shared format and shown through two others, one
        // for the time view and one for the date view.
        DateFormat format = DateFormatUtil.getDdMmYyyyHhMmSsDateFormat();
        try {
            Date d = format.parse(car.getDepartureDate());

            vh.time.setText(DateFormatUtil.getHhMmDateFormat().format(d));
            vh.date.setText(DateFormatUtil.getDdMmmDateFormat().format(d));
        } catch (ParseException e) {
            // the rest of the row is still bound, so a recycled view shows nothing of the last trip
            vh.time.setText("");
            vh.date.setText("");
            e.printStackTrace();
        }

        vh.price.setText(car.getPrice());

        // Both branches set the checkbox, background and text colour, so a recycled row never
        // keeps the check-in look of the trip it showed before.
        if (car.isMy()) {
            checkedIn(vh);
        } else {
            notCheckedIn(vh);
        }

        // The click listener is replaced on every bind, so a recycled row acts on the trip it now
        // shows; the position comes from indexOf, which gives the first equal trip in the list.
        vh.actionCheckIn.setOnClickListener(getClickListener(car, vh, transportList.indexOf(car)));
        vh.peopleHolders.setTotalPeople(car.getSeats());
        vh.peopleHolders.loadViewPlaceholders();
        vh.blablaButton.setOnClickListener(new BlaBlaCarClickListener(car.getSiteLink()));


        // Passenger avatars are rebuilt from the trip's people on every bind, so a service update
        // followed by notifyDataSetChanged shows the new passenger list.
        vh.checkInPeopleHolder.setLoading(false);
        vh.checkInPeopleHolder.setTotalPeople(car.getPeople().size());

        vh.checkInPeopleHolder.loadPeoplePlaceholders(castBlaBlaPeopleToPeople(car.getPeople()));


    }

    private void checkedIn (ViewHolder vh) {

        vh.cbCheckIn.setChecked(true);
        vh.actionCheckIn.setBackgroundResource(R.drawable.btn_checkin_event);
        vh.textViewCheckIn.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    private void notCheckedIn (ViewHolder vh){
        vh.cbCheckIn.setChecked(false);
        vh.actionCheckIn.setBackgroundResource(R.drawable.btn_checout_event);
        vh.textViewCheckIn.setTextColor(context.getResources().getColor(R.color.button_blue_state_disable));
    }

    /**
     * Copies each ride passenger field by field into the shared People type, turning the user id
     * into a String; an empty list gives an empty list.
     */
    private List<People> castBlaBlaPeopleToPeople (List<BlaBlaCarOfferTrip.People> blaBlaPeoples) {

        List<People> peoples = new ArrayList<>(blaBlaPeoples.size());

        int size = blaBlaPeoples.size();
        for (int i = 0; i < size; i++) {
            BlaBlaCarOfferTrip.People blaBlaPeople = blaBlaPeoples.get(i);
            People people = new People();

            people.setAvatarUrl(blaBlaPeople.getAvatarUrl());
            people.setFirstName(blaBlaPeople.getFirstName());
            people.setLastName(blaBlaPeople.getLastName());
            people.setPosition(blaBlaPeople.getPosition());
            people.setStatus(blaBlaPeople.getStatus());
            people.setUserId(String.valueOf(blaBlaPeople.getUserId()));

            peoples.add(people);
        }

        return peoples;

    }

    /**
     * Appends a space and the currency to the price and makes only the price part green and bold,
     * for example "120" gives "120 uah" with both spans on characters 0 to 3.
     */
    private Spannable buildSpannable(String price){
        Spannable spannable = new SpannableString(price + " " + CURRENCY);
        int color = context.getResources().getColor(R.color.default_grean_color);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannable.setSpan(colorSpan, 0,price.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD),0,price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Whether to check in or out is decided when the click happens, not when the row was bound, so
     * after a response flips isMy the same button sends the opposite request.
     */
    private View.OnClickListener getClickListener(final BlaBlaCarOfferTrip offer,
                                                  final ViewHolder vh, final int position) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( offer.isMy() ) {
                    mService.checkout(offer, offer.getCheckInId(), position);
                } else {
                    mService.checkIn(offer, position, context);
                }
            }
        };
    }


    /**
     * Opens the offer's link with ACTION_VIEW, starting the activity from the adapter's context.
     */
    final class BlaBlaCarClickListener implements View.OnClickListener{

        private String offerLink;

        BlaBlaCarClickListener(String offerLink){
            this.offerLink = offerLink;
        }

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerLink));
            context.startActivity(intent);
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row so that binding does no further
     * findViewById calls.
     */
    class ViewHolder {
        TextView time;
        TextView date;
        TextView departCity;
        TextView arriveCity;
        TextView price;
        TextView place;
        View blablaButton;
        View arrowButton;
        PeopleLinearLayout peopleHolders;
        ProfileLinearLayout checkInPeopleHolder;
        LinearLayout actionCheckIn;
        CheckBox cbCheckIn;
        TextView textViewCheckIn;
        ViewHolder(View v) {
            time = (TextView) v.findViewById(R.id.time);
            date = (TextView) v.findViewById(R.id.date);
            departCity = (TextView) v.findViewById(R.id.departCity);
            arriveCity = (TextView) v.findViewById(R.id.arriveCity);
            price = (TextView) v.findViewById(R.id.price);
            place = (TextView) v.findViewById(R.id.place);
            blablaButton = v.findViewById(R.id.blablaButton);
            arrowButton = v.findViewById(R.id.arrowButton);
            peopleHolders = (PeopleLinearLayout) v.findViewById(R.id.peopleHolders);
            checkInPeopleHolder = (ProfileLinearLayout) v.findViewById(R.id.layoutPeoples);
            actionCheckIn = (LinearLayout) v.findViewById(R.id.actionCheckin);
            cbCheckIn = (CheckBox) v.findViewById(R.id.cbCheckin);
            textViewCheckIn = (TextView) v.findViewById(R.id.textViewCheckIn);
        }
    }
}
