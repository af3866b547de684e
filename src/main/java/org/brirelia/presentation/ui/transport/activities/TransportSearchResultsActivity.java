/*
 * Shows route search results for a trip between two places, or, when the launch intent carries a
 * train number, goes straight to that train's wagon screen. In the results case onCreate builds a
 * two-tab pager, then starts a flight search, a train search and a paged trip-offer search through
 * the shared request queue. The listeners hand results to the first tab's fragment and, when the
 * trip-offer request fails, also to the second tab. Each request reads its route, codes, dates and
 * passenger counts from the launch intent extras. For an origin geocoded in Russia, a background
 * lookup fetches airport codes first and then posts the flight search to the main thread, so a
 * partner booking link can be built; child screens are pushed through onFragmentInteraction and
 * popped by onBack.
 */
package org.brirelia.presentation.ui.transport.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.core.BaseFragmentActivity;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.taxi.utility.util.GeocoderUtil;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.api.AirPlaneJSONRequest;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.SearchTrainsJSONRequest;
import org.brirelia.presentation.ui.transport.api.TripOfferSearchJSONRequestPOST;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.fragments.AddPassengerFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBookingFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBuyTicketFragment;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.BuyTicketsFragment;
import org.brirelia.presentation.ui.transport.fragments.OrderSeatsFragment;
import org.brirelia.presentation.ui.transport.fragments.OrderTicketsRulesFragment;
import org.brirelia.presentation.ui.transport.fragments.PeoplesResultsTabFragment;
import org.brirelia.presentation.ui.transport.fragments.RegisterUserTicketsUAFragment;
import org.brirelia.presentation.ui.transport.fragments.SavedPassengersFragment;
import org.brirelia.presentation.ui.transport.fragments.TicketDetailsFragment;
import org.brirelia.presentation.ui.transport.fragments.TrainCarriegeFragment;
import org.brirelia.presentation.ui.transport.fragments.TrainWagonsFragment;
import org.brirelia.presentation.ui.transport.fragments.TransportResultsFragment;
import org.brirelia.presentation.ui.transport.fragments.TripOfferFragment;
import org.brirelia.presentation.ui.transport.fragments.WagonTransportTabFragment;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TransportSearchResultsActivity extends BaseFragmentActivity {

    private static final String TAG = TransportSearchResultsActivity.class.getName();
    /**
     * Transport object
     */
    public static final String TRANSPORT_TRANSPORT = "extra.transport.obj";

    public static final String TRANSPORT_TYPE_EXTRA = "extra.transport.type";
    /**
     * Field send to detail page
     */
    public static final String FROM_EXTRA = "extra.from.place",
            TRAIN_NUMBER_EXTRA = "train.number.date",
            TO_EXTRA = "extra.to.place",
            START_DATE_EXTRA = "extra.start.date",
            END_DATE_EXTRA = "extra.end.date";
    /**
     * Code extras
     */
    public static final String FROM_CODE_EXTRA = "extra.from.code.place",
    TO_CODE_EXTRA = "extra.to.code.place";
    /**
     * Пассажириы в рейсе
     */
    public static final String ABULTS_COUNT = "abult.count", CHILDREN_COUNT = "children.count", INFANTS_COUNT = "infants.count";

    private static final int BLA_PAGE_LIMIT = 40;

    private static final int START_BLA_PAGE = 1;
    /**
     * Был ли отсканирован QR код
     */
    public static final String TRAIN_QR = "train.qrcode";

    /**
     * Base of the partner flight link; createUrl appends the origin and destination codes straight
     * after it, then the query parameters.
     */
    public String OZON_AIR_PLANE_URL = "http://www.ozon.travel/partnertools/deeplink_v1_0/flight/?Flight=";

    /**
     * Airport codes from the background lookup, origin first. Stays null until that lookup
     * finishes, and holds two entries only when both places were geocoded and both codes came
     * back.
     */
    private List<String> cityCodeList;

    /**
     * Created lazily by getDateFormatter and then reused for every flight link.
     */
    private SimpleDateFormat formatDate;
    /**
     * Page number sent with the next trip-offer request. Starts at 1, is replaced by the server's
     * next_page after each successful page, and becomes 0 when that field is missing.
     */
    private int page = START_BLA_PAGE;

    /**
     * Keeps fragments and titles in two parallel lists indexed by tab position. getItem hands back
     * the stored instance, so the listeners below can cast getItem(0) and getItem(1) to the
     * fragments added in createViewPager. instantiateItem stores the instance the pager shows,
     * which after a rotation is the restored fragment rather than the one added here.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing rather than appending keeps the list length equal to the tab count while
            // swapping in the fragment the pager actually shows.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Called only from createViewPager, before the adapter is set. The call order fixes the
         * tab positions that the listeners' getItem(0) and getItem(1) rely on.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Stays null when the activity opens on a train number, because initWidgets runs only in the
     * other branch of onCreate.
     */
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Count badge on the second tab; assigned in createTabIcons.
     */
    private TextView tvCount;
    private List<BlaBlaCarOfferTrip> tripOffersList;

    /**
     * Set to true by checkIsRussia when the origin geocodes to the country named by the
     * tickets_russia string; nothing sets it back to false.
     */
    private boolean isRussia = false;

    /**
     * Handles a flight search result. It passes the response, route names and start date to the
     * first tab, and adds a partner booking link only when the origin was found in Russia and both
     * airport codes came back.
     */
    private VolleySuccessListener<AirplaneSearchRequest, JSONObject> airPlaneListener = new VolleySuccessListener<AirplaneSearchRequest, JSONObject>() {
        @Override
        public void onResult(AirplaneSearchRequest response) {
            //Если такой фрагмент еще существует
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {

                //Если город (откуда первый пункт) находится на терриотрии России и смогли вытащить iata код, то строим ссылку
                if (isRussia && cityCodeList != null && cityCodeList.size() > 1) {

                    // A missing start date becomes the string "0" through getDate rather than an
                    // epoch date.
                    final String timeDate = getDate(getIntent().getLongExtra(START_DATE_EXTRA, 0));
                    // Passenger counts missing from the intent default to 0 and still appear in
                    // the link.
                    final int adults = getIntent().getIntExtra(ABULTS_COUNT, 0),
                            children = getIntent().getIntExtra(CHILDREN_COUNT, 0),
                            infants = getIntent().getIntExtra(INFANTS_COUNT, 0);

                    // Codes go in as origin, then destination. With passengers 2, 1 and 0 the
                    // query ends in &Dlts=2&Children=1&Infants=0&ServiceClass=ECONOMY, followed by
                    // the partner parameter.
                    String ozonUrl = createUrl(cityCodeList.get(0), cityCodeList.get(1), timeDate,
                            adults, children, infants, "ECONOMY");
                    fragment.updateAirPlane(response, getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA),
                            getIntent().getLongExtra(START_DATE_EXTRA, 0), ozonUrl);
                } else {
                    // Without both codes the fragment receives a null link.
                    fragment.updateAirPlane(response, getIntent().getStringExtra(FROM_EXTRA),
                            getIntent().getStringExtra(TO_EXTRA), getIntent().getLongExtra(START_DATE_EXTRA, 0), null);
                }
            }
        }
    };

    /**
     * On any flight request failure this calls showNoResultForAirPlaneRequest on the first tab, if
     * it exists, and then prints the stack trace.
     */
    private Response.ErrorListener airPlaneErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            //Если такой фрагмент еще существует
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.showNoResultForAirPlaneRequest();
            }
            error.printStackTrace();
        }
    };

    /**
     * Handles one page of trip offers. It parses the trips array, hands the list to updateOffers
     * and chains the next request while pages remain, so one search can span several sequential
     * requests.
     */
    private Response.Listener<JSONObject> tripOffersSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.e(TAG, "response : " + response);

            // Stays null when the response has no trips array, which stops the chain below.
            JSONArray trips = null;
            try {
                trips = response.getJSONArray("trips");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //Если такой фрагмент еще существует
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment == null) {
                return;
            }

            // With no trips array, the first tab's progress is stopped and no further page is
            // requested.
            if (trips == null) {
                fragment.stopProgress();
                return;
            }
            Type listType = new TypeToken<List<BlaBlaCarOfferTrip>>() {
            }.getType();
            // The TypeToken carries the generic list type, so Gson builds a list of offer objects
            // instead of raw maps.
            List<BlaBlaCarOfferTrip> tripList = GsonUtils.getGson().fromJson(trips.toString(), listType);
            fragment.updateOffers(tripList);

            //Грузим еще страничку (если нужно)
            try {
                //Получаем следующую страничку
                page = response.getInt("next_page");
            } catch (JSONException e) {
                // A missing next_page means there are no more pages.
                page = 0;
                e.printStackTrace();
            }

            //Если есть следующая страничка и ответ от сервака не пустой
            if (tripList.size() > 0 && page > 0) {
                // Example: 20 trips with next_page 2 set page to 2 and request page 2. An empty
                // page, or a next_page of 0, stops the chain even when the other condition holds.
                Log.v(TAG, "make new request for BlaBlaCar with new page(" + page + ")");
                loadOffers();
            }
        }
    };

    /**
     * On a trip-offer failure the first tab receives the tripOffersList field and the second tab
     * receives null.
     */
    private Response.ErrorListener tripOfferErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error.networkResponse);
            error.printStackTrace();
            //Если такой фрагмент еще существует
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.updateOffers(tripOffersList);
            }
            PeoplesResultsTabFragment peoplesResultsTabFragment = (PeoplesResultsTabFragment) viewPagerAdapter.getItem(1);
            if (peoplesResultsTabFragment != null) {
                peoplesResultsTabFragment.updateTripOffers(null);
            }
        }
    };

    /**
     * Parses the train array into Transport objects and passes them, with the route names and
     * start date, to the first tab.
     */
    private Response.Listener<JSONArray> trainsSuccessListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            Log.e(TAG, "response : " + response);

            Type listType = new TypeToken<List<Transport>>() {
            }.getType();
            List<Transport> trainList = GsonUtils.getGson().fromJson(response.toString(), listType);

            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.updateTrains(trainList, getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA)
                        , getIntent().getLongExtra(START_DATE_EXTRA, 0));
            }
        }
    };

    /**
     * On failure the first tab receives a null train list, together with the same route names and
     * start date as on success.
     */
    private Response.ErrorListener trainsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "error : " + error.networkResponse);
            error.printStackTrace();
            //Если такой фрагмент еще существует
            TransportResultsFragment fragment = (TransportResultsFragment) viewPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.updateTrains(null, getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA)
                        , getIntent().getLongExtra(START_DATE_EXTRA, 0));
            }
        }
    };

    /**
     * Holds only the train request, the one onDestroy cancels; loadOffers uses a local variable of
     * the same name.
     */
    private Request<JSONArray> request;

    /**
     * The toolbar theme is applied before super.onCreate so the views inflate with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ToolBarTheme);
        // If restoring the saved state throws, the activity starts again from a null state,
        // dropping any restored fragments.
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            super.onCreate(null);
        }

        setContentView(R.layout.activity_transport_search_results);
        OnlineUtil.INSTANCE.isOnline();
        // A train number skips the tabs and all three searches. The wagon screen alone receives
        // the route, date and QR flag in its bundle.
        if (getIntent().hasExtra(TRAIN_NUMBER_EXTRA)) {
            Bundle bundle = new Bundle();
            bundle.putString("full_number", getIntent().getStringExtra(TRAIN_NUMBER_EXTRA));
            bundle.putBoolean(TRAIN_QR, getIntent().getBooleanExtra(TRAIN_QR, false));
            bundle.putString("from", getIntent().getStringExtra(FROM_EXTRA));
            bundle.putString("to", getIntent().getStringExtra(TO_EXTRA));
            bundle.putLong("date", getIntent().getLongExtra(START_DATE_EXTRA, 0));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA),
                        getIntent().getStringExtra(TO_EXTRA)));
            }
            // Passes false as the second argument, unlike the screens opened from
            // onFragmentInteraction, which pass true.
            addFragment(TrainWagonsFragment.newInstance(bundle), false, "");
        } else {
            // The tabs are built before any request starts, because each listener reads the first
            // tab from viewPagerAdapter.
            initWidgets(savedInstanceState);

            // Both route names feed the Russia check and the background code lookup.
            String from = getIntent().getStringExtra(FROM_EXTRA), to = getIntent().getStringExtra(TO_EXTRA);

            // checkIsRussia geocodes on this thread and sets isRussia before any request starts.
            // For an origin in Russia the flight search starts when the code lookup has ended, so
            // the flight listener finds cityCodeList for the partner link.
            if (checkIsRussia(from)) {
                ExecutorService lookup = Executors.newSingleThreadExecutor();
                // The worker holds the activity only through a weak reference as its Context. When
                // it is done, it posts loadAirPlan back to the main thread.
                lookup.execute(new OzonAirPlaneTicketRunnable(from, to, this));
                // its thread ends once the lookup has run
                lookup.shutdown();
            } else {
                loadAirPlan();
            }
            // The train and offer searches start at once in both cases; only the flight search may
            // be delayed.
            loadTrains();
            loadOffers();
        }
    }

    /**
     * Reports activity start to analytics, paired with the stop report in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Missing codes, dates or passenger counts default to 0. Every call goes through the app-wide
     * request queue.
     */
    private void loadAirPlan() {
        // Runs once per search: either directly from onCreate, or posted by the lookup worker
        // after it finishes.
        RequestQueueUtil.getQueue(this).add(
                new AirPlaneJSONRequest(
                        getIntent().getLongExtra(FROM_CODE_EXTRA, 0), getIntent().getLongExtra(TO_CODE_EXTRA, 0),
                        getIntent().getLongExtra(START_DATE_EXTRA, 0), getIntent().getLongExtra(END_DATE_EXTRA, 0),
                        getIntent().getIntExtra(ABULTS_COUNT, 0), getIntent().getIntExtra(CHILDREN_COUNT, 0),
                        getIntent().getIntExtra(INFANTS_COUNT, 0), airPlaneListener, airPlaneErrorListener));
    }

    /**
     * Builds the partner flight link by appending, to the base URL, the two codes back to back,
     * the date, the passenger counts, the seat class and the partner parameter.
     */
    private String createUrl(String origin, String destination, String timeDate,
                             int adultsCount, int childrenCount, int infantsCount, String seatsType) {
        StringBuilder builder = new StringBuilder(OZON_AIR_PLANE_URL);

        //Пункты вылета
        builder.append(origin).append(destination);

        //Дата вылета
        builder.append("&Date1=").append(timeDate);

        //Пассажиры
        builder.append("&Dlts=").append(adultsCount)
                .append("&Children=").append(childrenCount)
                .append("&Infants=").append(infantsCount);

        //Класс сидения
        builder.append("&ServiceClass=").append(seatsType);

        //Наш партнерский код из ozon
        builder.append("&partner=PARTNER_ID");

        return builder.toString();
    }

    /**
     * @param timeInMills дата в мили
     * @return дата в формате yyyy-MM-dd
     */
    private String getDate(long timeInMills) {
        // Zero, the default for a missing extra, yields "0" instead of a formatted epoch date.
        if (timeInMills == 0) {
            return "0";
        }
        return getDateFormatter().format(new Date(timeInMills));
    }

    /**
     * The yyyy-MM-dd pattern uses the locale chosen in AppPreferences.
     */
    private SimpleDateFormat getDateFormatter() {
        if (formatDate == null) {
            formatDate = new SimpleDateFormat("yyyy-MM-dd", AppPreferences.INSTANCE.getLocale());
        }
        return formatDate;
    }

    /**
     * Runs on the single-thread executor started in onCreate. It geocodes the origin and
     * destination, asks a web service for the airport code at each point, stores the codes and
     * then starts the flight search on the main thread.
     */
    private class OzonAirPlaneTicketRunnable implements Runnable {

        /**
         * Only the best geocoder match for each place is used.
         */
        private int MAX_RESULT = 1;
        /**
         * Room for the two places, origin and destination.
         */
        private int CAPACITY = 2;
        /**
         * The two %s slots take the latitude and the longitude of a geocoded point.
         */
        private String IATA_CODE_REQUEST = "http://iatageo.com/getCode/%s/%s";
        private String IATA_CODE = "code";


        private String mFrom;
        private String mTo;
        private WeakReference<Context> mContextRef;

        public OzonAirPlaneTicketRunnable(String from, String to, Context context) {
            mFrom = from;
            mTo = to;
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // If the context is already gone nothing runs, and no flight search is started.
            Context context = mContextRef.get();
            if (context == null) {
                return;
            }
            Geocoder geocoder = GeocoderUtil.getGeocoder(context);
            List<LatLng> citiesLatLang = new ArrayList<>(CAPACITY);
            List<String> toFromList = Arrays.asList(mFrom, mTo);

            // Places are geocoded in the order origin, destination. A place that fails to geocode
            // is left out, which moves the later entry to a lower index.
            for (int i = 0, size = toFromList.size(); i < size; i++) {
                try {
                    List<Address> addressList = geocoder.getFromLocationName(toFromList.get(i), MAX_RESULT);

                    if (addressList != null && addressList.size() != 0) {
                        Address address = addressList.get(0);
                        citiesLatLang.add(new LatLng(address.getLatitude(), address.getLongitude()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If neither place geocoded, cityCodeList stays null, but the flight search is still
            // posted below.
            if (citiesLatLang.size() != 0) {
                List<String> cityCodeList = new ArrayList<>(CAPACITY);

                for (int i = 0, size = citiesLatLang.size(); i < size; i++) {

                    if (context == null) {
                        return;
                    }

                    //Если больше 1 элемента, значит собираем все IATA коды
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    LatLng latLng = citiesLatLang.get(i);
                    String url = String.format(IATA_CODE_REQUEST, latLng.latitude, latLng.longitude);
                    JsonObjectRequest request = new JsonObjectRequest(url, null, future, future);

                    RequestQueueUtil.addRequest(context, request);
                    try {
                        // Blocks this worker thread until the request answers or fails, so the two
                        // lookups run one after the other.
                        JSONObject response = future.get();
                        // isNull is true for both an absent key and a JSON null, so such a point
                        // adds no code.
                        if (!response.isNull(IATA_CODE)) {
                            cityCodeList.add(response.getString(IATA_CODE));
                        }
                    } catch (InterruptedException | JSONException | ExecutionException e) {
                        // A failed lookup is logged and skipped, and the loop goes on to the next
                        // point.
                        Log.e(getClass().getSimpleName(), e.toString());
                    }
                }

                // Assigned from the worker thread before the flight search below starts; the flight
                // listener reads it on the main thread.
                TransportSearchResultsActivity.this.cityCodeList = cityCodeList;
            }
            // Posted whatever the lookup produced, so the flight search always starts once the
            // worker passes the context check.
            runOnUiThread(TransportSearchResultsActivity.this::loadAirPlan);
        }
    }

    /**
     * The returned request is kept so onDestroy can cancel it.
     */
    private void loadTrains() {
        request = RequestQueueUtil.getQueue(this).add(new SearchTrainsJSONRequest(
                getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA), getIntent().getLongExtra(FROM_CODE_EXTRA, 0),
                getIntent().getLongExtra(TO_CODE_EXTRA, 0), getIntent().getLongExtra(START_DATE_EXTRA, 0), getIntent().getLongExtra(END_DATE_EXTRA, 0),
                trainsSuccessListener, trainsErrorListener));
    }

    /**
     * Load offers
     */
    private void loadOffers() {

        // The URL is built from all launch extras plus the current page. The first call asks for
        // page 1, and each chained call asks for the server's next_page.
        TripOfferSearchJSONRequestPOST request = new TripOfferSearchJSONRequestPOST(
                TripOfferSearchJSONRequestPOST.buildURL(getIntent().getExtras(), page), tripOffersSuccessListener, tripOfferErrorListener);
        RequestQueueUtil.getQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBack();
        }
        // The superclass handler still runs after onBack.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here. The adapter is set in createViewPager before setupWithViewPager creates
     * tabs from it, and the tabs exist before createTabIcons fetches positions 0 and 1.
     */
    private void initWidgets(Bundle savedInstanceState) {
        /////////////////////////////TOOLBAR///////////////////////////////////
        Toolbar toolbar = (Toolbar) findViewById(merezha.conference.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        initActionBar(ab);

        ////////////////////////////Content///////////////////////////////
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Set Tabs inside Toolbar
        tabLayout = (TabLayout) findViewById(merezha.conference.R.id.tabs);

        // Wrap-content, centered layout params shared by the tab views and their text views.
        final LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLp.gravity = Gravity.CENTER;

        createViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        createTabIcons(tabLp);
    }

    /**
     * Replaces the default "Tab 1" and "Tab 2" titles with custom views inflated from the same
     * layout. Only the second tab shows its count view, which starts at 0.
     */
    private void createTabIcons(LinearLayout.LayoutParams tabLp) {

        LayoutInflater inflater = getLayoutInflater();
        View tabTransport = inflater.inflate(R.layout.tab_item_peoples, null);
        tabTransport.setLayoutParams(tabLp);
        TextView tabListTvTransport = (TextView) tabTransport.findViewById(R.id.tvTitle);
        tabListTvTransport.setText(R.string.transport);
        tabListTvTransport.setLayoutParams(tabLp);

        tabLayout.getTabAt(0).setCustomView(tabTransport);


        View tabPeoples = inflater.inflate(R.layout.tab_item_peoples, null);
        TextView tabListTvPeoples = (TextView) tabPeoples.findViewById(R.id.tvTitle);
        tabListTvPeoples.setText(R.string.peoples_);

        tvCount = (TextView) tabPeoples.findViewById(R.id.tvCount);
        tabPeoples.setLayoutParams(tabLp);
        tvCount.setLayoutParams(tabLp);

        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText("0");

        tabLayout.getTabAt(1).setCustomView(tabPeoples);

    }

    TabLayout tabLayout;

    private void createViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        // Forwards the trip flag from the launch intent to the results fragment; it is false when
        // absent.
        bundle.putBoolean(EventTripPlanFragment.Companion.getIS_TRIP(), getIntent().getBooleanExtra(EventTripPlanFragment.Companion.getIS_TRIP(), false));

        //For transport list
        viewPagerAdapter.addFrag(TransportResultsFragment.newInstance(bundle), "Tab 1");
        // This second position is the tab that the trip-offer error listener and the count badge
        // refer to.
        viewPagerAdapter.addFrag(PeoplesResultsTabFragment.newInstance(), "Tab 2");

        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Does nothing without an action bar. Otherwise it shows the up arrow and sets the "from - to"
     * title that onBack restores.
     */
    private void initActionBar(ActionBar actionBar) {
        if (actionBar != null) {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_app_color)));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA)));
        }
    }

    /**
     * Update people count on tab
     *
     * @param count count from request
     */
    public void updatePeoplesCount(int count) {
        // Sets the second tab's badge; tvCount is assigned only once createTabIcons has run.
        tvCount.setText(String.valueOf(count));
    }

    /**
     * Check is first point in Russia
     *
     * @param from first point
     * @return true if point is Russia
     */
    private boolean checkIsRussia(String from) {
        // When offline, or when the geocoder throws IOException, this returns false, and onCreate
        // starts the flight search without the code lookup.
        if (OnlineUtil.INSTANCE.isOnline()) {
            Geocoder geocoder = GeocoderUtil.getGeocoder(this);
            try {
                List<Address> addressList = geocoder.getFromLocationName(from, 1);
                if (addressList != null && addressList.size() != 0) {
                    String countryName = addressList.get(0).getCountryName();
                    // Exact string match between the resource text and the country name the
                    // geocoder reports for the best match.
                    if (getResources().getString(R.string.tickets_russia).equals(countryName)) {
                        isRussia = true;
                        return true;
                    }
                }
            } catch (IOException e) {

            }
        }
        return false;
    }

    /**
     * Interaction between fragments
     *
     * @param event
     * @param data
     */
    @Override
    public void onFragmentInteraction(int event, Bundle data) {
        // Maps event codes from child fragments to the next screen, built from the event's bundle.
        // Codes 100 to 109 open the train, passenger, ticket and trip-offer screens, 120 to 123
        // open the flight screens, and any other code does nothing.
        switch (event) {
            case 100:
                addFragment(WagonTransportTabFragment.newInstance(data), true, "");
                break;
            case 101:
                addFragment(TrainCarriegeFragment.newInstance(data), true, "");
                break;
            case 102:
                addFragment(OrderSeatsFragment.newInstance(data), true, "");
                break;
            case 103:
                addFragment(SavedPassengersFragment.newInstance(data), true, "");
                break;
            case 104:
                addFragment(AddPassengerFragment.newInstance(data), true, "");
                break;
            case 105:
                addFragment(RegisterUserTicketsUAFragment.newInstance(data), true, "");
                break;
            case 106:
                addFragment(OrderTicketsRulesFragment.newInstance(data), true, "");
                break;
            case 107:
                addFragment(BuyTicketsFragment.newInstance(data), true, "");
                break;
            case 108:
                addFragment(TicketDetailsFragment.newInstance(data), true, "");
                break;
            case 109:
                addFragment(TripOfferFragment.newInstance(data), true, "");
                break;
            case 120:
                addFragment(AirPlaneDetailsFragment.newInstance(data), true, "");
                break;
            case 121:
                addFragment(AirPlaneBookingFragment.newInstance(data), true, "");
                break;
            case 122:
                addFragment(AirPlaneBuyTicketFragment.newInstance(data), true, "");
                break;
            case 123:
                addFragment(AirPlaneBookingDetailsFragment.newInstance(data), true, "");
                break;
        }
    }

    /**
     * Looks up the progress bar on each call and does nothing when the current layout lacks one.
     * Hiding uses GONE, so the bar takes no space.
     */
    @Override
    public void showLoading(boolean show) {
        View pbLoad = findViewById(merezha.conference.R.id.progressBar);
        if (pbLoad != null) {
            if (show)
                pbLoad.setVisibility(View.VISIBLE);
            else
                pbLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Resets the title to "from - to" and clears the subtitle before every back step.
     */
    private void onBack() {
        final FragmentManager fm = getSupportFragmentManager();
        int fragmentsCount = fm.getBackStackEntryCount();
        Log.e(TAG, "entryCount : " + fragmentsCount);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format("%s - %s", getIntent().getStringExtra(FROM_EXTRA), getIntent().getStringExtra(TO_EXTRA)));
            getSupportActionBar().setSubtitle("");
        }

        // With 0 or 1 back-stack entries the default back handling runs, which pops the single
        // entry or closes the activity. With more entries one is popped; for example, 3 entries
        // leave 2.
        switch (fragmentsCount) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                super.onBackPressed();
                break;
            default:
                fm.popBackStack();
                break;
        }
    }

    /**
     * True only after checkIsRussia matched the origin.
     */
    public boolean getIsRussia() {
        return this.isRussia;
    }
    /**
     * Cancels the pending train search. The flight, trip-offer and code lookup requests are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
