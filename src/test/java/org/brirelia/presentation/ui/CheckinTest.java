/*
 * Builds a Checkin from an Event and checks that its fields survive three copies. The first copy
 * is a row written through getContentValues into the app's SQLite table and read back with
 * initialize. The second is a Parcel round trip through CREATOR, and the third is the conversion
 * to the transport Checkin type. text joins the seven shared fields with bars, so each copy is
 * checked against one expected string.
 */
package org.brirelia.presentation.ui;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.profile.fragment.api.EActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    private static String text(Checkin c) {
        return c.getTrainNumber() + "|" + c.getDepartStation() + "|" + c.getArriveStation() + "|" + c.getDepartTime() + "|"
                + c.getArriveTime() + "|" + c.getFriendsCount() + "|" + c.getTarget();
    }

    @Test
    public void eventCheckinKeepsItsDataInTheRowTheParcelAndTheTransportCheckin() {
        Event event = new Event();
        event.setId(42);
        event.setName("Forum");
        event.setStartDate(1907744400L); // 2030-06-15 09:00 UTC, seconds
        event.setEndDate(1907776800L);
        event.setWhere("Hall A");
        event.setAddress("Main st 1");
        event.setLogoSmallUrl("logo.png");
        event.setFriendsCount(3);
        Checkin c = Checkin.create(event);
        // Event times are in seconds and the check-in holds milliseconds, so 1907744400 becomes
        // 1907744400000; the name, place, address and logo fill train number, stations and target.
        String expected = "Forum|Hall A|Main st 1|1907744400000|1907776800000|3|logo.png";
        // A new check-in has the CHECKIN activity type, and the event's id 42 is its activity id.
        assertEquals(expected + EActivity.CHECKIN + 42, text(c) + c.getActivityType() + c.getActivityId());

        SQLiteDatabase db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getWritableDatabase();
        long rowId = db.insert(Checkin.DB.TABLE_NAME, null, c.getContentValues());
        Cursor cursor = db.query(Checkin.DB.TABLE_NAME, null, "_id = ?", new String[]{"" + rowId}, null, null, null);
        cursor.moveToFirst();
        Checkin row = new Checkin();
        row.initialize(cursor);
        cursor.close();
        OpenHelperManager.releaseHelper();
        // Read back from the table, both id and activity id come back as the inserted row id, not
        // 42.
        assertEquals(expected + rowId + rowId, text(row) + row.getId() + row.getActivityId());

        Parcel parcel = Parcel.obtain();
        c.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Checkin copy = Checkin.CREATOR.createFromParcel(parcel);
        // The parcel copy keeps 42 as its id.
        assertEquals(expected + 42, text(copy) + copy.getId());

        org.brirelia.presentation.ui.transport.api.entities.Checkin t = Checkin.getCheckinTransport(c);
        // The transport copy turns the times back into seconds and maps the name to the full
        // number and the place to the departure station.
        assertEquals("Forum Hall A 1907744400 1907776800", t.getFullNumber() + " " + t.getDepartStationTrain() + " "
                + t.getDepartTime() + " " + t.getArriveTime());
    }
}
