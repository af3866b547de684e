/*
 * Robolectric tests for MyFirebaseMessagingService, which turns data pushes into notifications and
 * sends new FCM tokens to the server. push builds a RemoteMessage with a fixed message text, an
 * optional push_code and extra key/value pairs. It passes the message to onMessageReceived and
 * returns the notification posted with the code as its id. The tests cover a taxi push that also
 * writes the car to a stored ride, the order in which a title is chosen, dropped pushes, and a
 * token upload checked through DeviceStub.
 */
package org.brirelia.presentation.ui.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.MainActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.stub.DeviceStub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestServer.start();
        // The service is created once per test; onMessageReceived and onNewToken are then called
        // on it directly.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Sends a data push; pairs are key, value, key, value, ... */
    private Notification push(int code, String... pairs) {
        // Every push carries the text Hello. A code of 0 leaves push_code out, and the lookup then
        // asks for notification id 0.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x").addData("message", "Hello");
        if (code > 0) message.addData("push_code", String.valueOf(code));
        // Extras must come in key/value pairs and are read two at a time.
        for (int i = 0; i < pairs.length; i += 2) message.addData(pairs[i], pairs[i + 1]);
        service.onMessageReceived(message.build());
        return notifications.getNotification(code);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void taxiPushShowsTheCarAndStoresItOnTheRide() throws Exception {
        // A ride row with id 5 goes in first, because the taxi push names ride_id 5 and the test
        // reads the car back from that row.
        DatabaseHelper helper = OpenHelperManager.getHelper(service, DatabaseHelper.class);
        Dao<?, ?> rides = helper.getTaxiRideDao();
        rides.updateRaw("INSERT INTO taxi_rides (id) VALUES (?)", "5");

        // A code-1 push is posted first so the content-intent check below can show that the taxi
        // notification carries its own extras.
        push(1, "push_title", "News");
        Notification n = push(4, "car_identifier", "AA 1234 BC", "type", "comfort", "ride_id", "5");

        // With no event_name, a taxi push adds its type in parentheses after the app name.
        assertEquals("Merezha Conference (Taxi comfort)", title(n));
        assertEquals("Hello", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("AA 1234 BC", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals("my_channel_01", n.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Each notification opens its own push, not the one shown before it.
        assertEquals("AA 1234 BC", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("car_identifier"));
        // The car from the push must now be stored on ride 5.
        assertEquals("AA 1234 BC", rides.queryRaw("SELECT car_identifier FROM taxi_rides WHERE id = ?", "5")
                .getFirstResult()[0]);
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void titleGoesEventNameThenTaxiThenPushTitleThenAppName() {
        // event_name wins over both the taxi type and push_title.
        assertEquals("Forum", title(push(4, "event_name", "Forum", "type", "comfort", "push_title", "T")));
        assertEquals("News", title(push(1, "push_title", "News")));
        // With no title keys, the app name is the title and the message text also fills the big
        // text.
        Notification plain = push(2);
        assertEquals("Merezha Conference", title(plain));
        assertEquals("Hello", String.valueOf(plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    @Test
    public void pushIsDroppedWhenNotificationsAreOffOrItHasNoCode() {
        // A push without a code posts nothing.
        push(0, "push_title", "No code");
        // With all three notification switches off, even a coded push posts nothing, so the lookup
        // is null and the manager holds no notification at all.
        AppPreferences.INSTANCE.setNotificationEventsSwitchState(false);
        AppPreferences.INSTANCE.setNotificationMeetingsSwitchState(false);
        AppPreferences.INSTANCE.setNotificationTransportsSwitchState(false);
        assertNull(push(1, "push_title", "Muted"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenReachesTheServerForTheSignedInUser() {
        AppPreferences.INSTANCE.setToken("token-anna");
        service.onNewToken("fcm-token-1");
        // The upload is asynchronous, so the test polls DeviceStub until the token is stored for
        // user id 1.
        TestServer.waitFor(() -> "fcm-token-1".equals(DeviceStub.fcmToken(1)));
    }
}
