/*
 * Signs in and books two seats through TransportRequestsTest helpers, fetches the user's tickets
 * as JSON, and checks how MyTicketsListAdapter renders them. The first row's texts and times are
 * checked directly. The rest of the test covers QR drawing when a row is recycled: the
 * asynchronous drawing must end up in the row for the ticket it belongs to. After a recycled row
 * is taken by a ticket without a QR code, it must be left with no image.
 */
package org.brirelia.presentation.ui.tickets;

import static org.brirelia.presentation.ui.transport.api.TransportRequestsTest.E;
import static org.brirelia.presentation.ui.transport.api.TransportRequestsTest.L;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.transport.api.GetMyTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.TransportRequestsTest;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTicketsListAdapterTest {

    private static String text(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each field's text is followed by '|', so the expected strings end with a trailing '|'.
        for (int id : ids) s.append(((TextView) row.findViewById(id)).getText()).append('|');
        return s.toString();
    }

    @Test
    public void rowsShowTheBookedTicketsWithTheirQrCode() throws Exception {
        new TransportRequestsTest().signIn();
        TransportRequestsTest.book(7, 8);
        String mine = TransportRequestsTest.ok(new GetMyTicketsJSONRequest(L, E)).toString();
        Context context = RuntimeEnvironment.getApplication();
        MyTicketsListAdapter adapter = new MyTicketsListAdapter(context);
        adapter.setOwnerName("Anna Koval");
        // A TypeToken is needed so Gson builds an ArrayList of TrainTicket and not of plain maps.
        adapter.updateCollection(new Gson().fromJson(mine, new TypeToken<ArrayList<TrainTicket>>() { }.getType()));

        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals("Anna Koval|780.00 UAH|Wagon 2 seat 7|091K Kyiv - Lviv|",
                text(row, R.id.ownerName, R.id.costTicket, R.id.placeInfo, R.id.tvTrainName));
        // The expected times are formatted in the JVM's default zone and locale, matching whatever
        // the row formats from the same instants.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm|dd MMM|"); // ticket times are ms
        assertEquals(format.format(Date.from(Instant.parse("2030-06-15T06:10:00Z"))) + format.format(Date.from(Instant.parse("2030-06-15T13:30:00Z"))),
                text(row, R.id.tvDepartHour, R.id.tvDepartDate, R.id.tvArriveHour, R.id.tvArriveDate));

        assertEquals(row, adapter.getView(1, row, parent)); // recycled: the first QR drawing is cancelled
        assertEquals("Wagon 2 seat 8|", text(row, R.id.placeInfo));
        ImageView qr = row.findViewById(R.id.QRCode);
        TestServer.waitFor(() -> qr.getDrawable() != null); // drawn at 3/4 of the screen's shorter side
        int side = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        // Integer math multiplies before dividing, so a 480 px shorter side gives 480 * 3 / 4 =
        // 360.
        assertEquals(side * 3 / 4, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        JSONArray noQr = new JSONArray(mine); // a ticket without a QR code takes the row while its drawing runs
        noQr.getJSONObject(0).remove("qr_code");
        // This binding starts drawing ticket 1's QR into the old row.
        adapter.getView(1, row, parent);
        adapter.updateCollection(new Gson().fromJson(noQr.toString(), new TypeToken<ArrayList<TrainTicket>>() { }.getType()));
        // Ticket 0, now without qr_code, takes the same row while ticket 1's drawing may still be
        // running.
        adapter.getView(0, row, parent);
        ImageView later = adapter.getView(1, null, parent).findViewById(R.id.QRCode);
        TestServer.waitFor(() -> later.getDrawable() != null);
        // The pending drawing for ticket 1 must not land in the row that now shows ticket 0, so
        // that row's image stays empty.
        assertNull(qr.getDrawable());
    }
}
