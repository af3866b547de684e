/*
 * Robolectric tests of LocationService, with Geocoder replaced by the Geo shadow and EventBus
 * events collected by Events. setUp enables all three location providers, sets the shadow's city
 * and registers the collector; tearDown unregisters it so collectors do not pile up on the default
 * bus. Each test starts the service through Utils.startLocationService and feeds fixes with
 * ShadowLocationManager.simulateLocation. It then checks the coordinates and city the service
 * wrote to the "app_preferences" SharedPreferences, the city events, the locale given to the
 * geocoder, and whether the service stopped itself and removed its location listeners. Missing
 * permission and disabled providers are each expected to produce a single event.
 */
package org.brirelia.presentation.ui.model;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.location.LocationManager.PASSIVE_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.CityNameEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ErrorEnableLocationEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The shadow is registered for the whole class, so every Geocoder created in these tests is a Geo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.Geo.class)
public class LocationServiceTest {
    /** Every Geocoder finds Geo.city (null: no match, a null list); the last Geocoder made remembers its locale. */
    @Implements(Geocoder.class)
    public static class Geo {
        static String city;
        static Locale locale;
        static int asked; // on the main thread: by the service, not its task

        /**
         * Robolectric runs this method in place of the body of the (Context, Locale) constructor,
         * which lets the test see the locale the service chose.
         */
        @Implementation
        protected void __constructor__(Context context, Locale l) {
            locale = l;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            if (Looper.myLooper() == Looper.getMainLooper()) asked++;
            if (city == null) return null;
            // Only the locality is set on the returned Address, so the city name is the only
            // address data the service can read.
            Address address = new Address(Locale.ROOT);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    /**
     * EventBus delivers events to public onEvent methods by parameter type. Permission and city
     * events are reduced to their string payload, so tests can compare the collected list with
     * plain strings.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        public void onEvent(LocationEvent e) { got.add(e); }
        public void onEvent(ErrorEnableLocationEvent e) { got.add(e); }
        public void onEvent(PermissionRequestEvent e) { got.add(e.getPermission()); }
        public void onEvent(CityNameEvent e) { got.add(e.getCityName()); }
    }

    private final Events events = new Events();
    private Application app;
    private ShadowLocationManager locations;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The test reads the same preferences file the service writes to, so it can check the
        // stored values directly.
        prefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // All three providers start enabled so the service can find one;
        // noProviderOrNoPermissionIsReported turns them off.
        for (String p : new String[] {GPS_PROVIDER, NETWORK_PROVIDER, PASSIVE_PROVIDER}) locations.setProviderEnabled(p, true);
        Geo.city = "Ivano-Frankivsk";
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * In Robolectric, Utils.startLocationService only records the started intent. That intent is
     * then used to build the service, and create() runs its onCreate.
     */
    private ServiceController<LocationService> start() {
        Utils.startLocationService(app);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(LocationService.class, started).create();
    }

    /**
     * The clock is static, so fix times keep rising across every test in the run.
     */
    private static long clock;

    private static Location at(double lat, double lon) {
        Location l = new Location(GPS_PROVIDER);
        // Each fix is 120000 ms (two minutes) newer than the previous one, and its
        // elapsed-realtime value matches that time. For example, the first call sets time 120000
        // and nanos 1.2e11.
        l.setTime(clock += 120_000);
        l.setElapsedRealtimeNanos(clock * 1_000_000);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    private double stored(String key) {
        // Coordinates are stored as the raw long bits of a double. A missing key reads as 0, which
        // decodes to 0.0.
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    @Test
    public void liveFixStoresPositionAndCityThenStops() {
        // With the language set to "uk", the geocoder is expected to be built with Locale("uk",
        // "UK"), as asserted below.
        AppPreferences.INSTANCE.setUserPrefLanguage("uk");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationService service = start().get();
        // On create, before any fix arrives, the service posts a LocationEvent whose location is
        // null.
        assertTrue(events.got.get(0) instanceof LocationEvent);
        assertNull(((LocationEvent) events.got.get(0)).getLocation());

        // The geocoder finds no match: no city, and tracking goes on.
        Geo.city = null;
        // The counter is reset so that the wait below proves this particular fix was geocoded.
        Geo.asked = 0;
        locations.simulateLocation(at(48.5, 24.5));
        // Once geocoding has been tried and found no city, the service must still be running.
        TestServer.waitFor(() -> Geo.asked > 0);
        assertFalse(shadowOf(service).isStoppedBySelf());
        Geo.city = "Ivano-Frankivsk";
        locations.simulateLocation(at(48.92, 24.71));
        // The second fix resolves to a city. The test waits until the stored default city id
        // becomes 7 before checking the other values.
        TestServer.waitFor(() -> prefs.getLong("default_city_id", 0) == 7);

        assertEquals(48.92, stored("current_latitude"), 1e-9);
        assertEquals(24.71, stored("current_longitude"), 1e-9);
        assertEquals("Ivano-Frankivsk", prefs.getString("current_city", null));
        assertTrue(events.got.contains("Ivano-Frankivsk"));
        assertEquals("Ivano-Frankivsk", prefs.getString("default_city_name", null));
        assertEquals(new Locale("uk", "UK"), Geo.locale);
        // After a fix that yields a city, the service stops itself and leaves no listener
        // registered with the location manager.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void lastKnownFixKeepsTrackingZeroCoordinatesAreSkippedUntilStopped() {
        AppPreferences.INSTANCE.setUserPrefLanguage("en");
        Geo.city = "Kyiv";
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The last known GPS location is picked up at start without any simulated fix, and Kyiv
        // with "en" leads to city id 1 and Locale("en", "US").
        locations.setLastKnownLocation(GPS_PROVIDER, at(50.45, 30.52));
        ServiceController<LocationService> service = start();
        TestServer.waitFor(() -> events.got.contains("Kyiv") && prefs.getLong("default_city_id", 0) == 1);
        assertEquals(new Locale("en", "US"), Geo.locale);

        // A fix with a zero latitude or a zero longitude is ignored. The stored Kyiv coordinates
        // stay unchanged and the service keeps running.
        locations.simulateLocation(at(0.0, 24.71));
        locations.simulateLocation(at(48.92, 0.0));
        // Running the main looper until idle makes sure any handling posted for those two fixes
        // has finished before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50.45, stored("current_latitude"), 1e-9);
        assertEquals(30.52, stored("current_longitude"), 1e-9);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // stopLocationService records a stop request for LocationService. destroy() then runs
        // onDestroy, which must unregister the location listener.
        Utils.stopLocationService();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noProviderOrNoPermissionIsReported() {
        // Without the location permission, the only event is a PermissionRequestEvent for
        // ACCESS_FINE_LOCATION.
        start();
        assertEquals(Collections.singletonList(ACCESS_FINE_LOCATION), events.got);
        events.got.clear();
        // The permission is still not granted here, yet with every provider disabled the single
        // event is ErrorEnableLocationEvent rather than a permission request.
        for (String p : new String[] {GPS_PROVIDER, NETWORK_PROVIDER, PASSIVE_PROVIDER}) locations.setProviderEnabled(p, false);
        start();
        assertEquals(1, events.got.size());
        assertTrue(events.got.get(0) instanceof ErrorEnableLocationEvent);
    }
}
