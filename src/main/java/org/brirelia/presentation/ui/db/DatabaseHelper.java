/*
 * Creates and upgrades the app's SQLite schema. Entity classes get ORMLite tables, then two more
 * tables are made with raw SQL, and an upgrade drops everything and rebuilds it through onCreate.
 * Typed DAO getters turn ORMLite's checked SQLException into a RuntimeException.
 */
package org.brirelia.presentation.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/**
 * The app's local database: the ORMLite entity tables plus the hand-written messages and
 * checkins tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String MESSAGES_TABLE = "messages";

    private static final String DATABASE_NAME = "brirelia.db";
    /**
     * Raising this makes the open helper run onUpgrade on existing installs, which drops and
     * rebuilds every table below.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each class gets a table in onCreate and is dropped in onUpgrade, in array order. Both
     * Speaker classes and the transport Checkin are named in full because their simple names clash
     * with each other or with the imported Checkin, whose table is raw SQL.
     */
    private static final Class<?>[] ENTITIES = {
            Event.class,
            Poll.class,
            PollAnswer.class,
            Stands.class,
            org.brirelia.data.entity.schedule.Speaker.class,
            org.brirelia.presentation.ui.activities.event.entity.Speaker.class,
            ScheduleEvent.class,
            org.brirelia.presentation.ui.transport.api.entities.Checkin.class,
            AirPlaneCheckin.class,
            PeopleTickets.class,
            TaxiRide.class
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> entity : ENTITIES) {
                TableUtils.createTable(connectionSource, entity);
            }
        } catch (SQLException e) {
            // A failure stops the loop, so later entities and both raw tables are skipped; the
            // unchecked exception leaves onCreate and fails the database open.
            throw new RuntimeException(e);
        }
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        database.execSQL("CREATE TABLE " + MESSAGES_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT)");
        // Column names come from Checkin.DB, so renaming a constant changes only newly created
        // databases unless DATABASE_VERSION is raised too.
        database.execSQL("CREATE TABLE " + Checkin.DB.TABLE_NAME + " ("
                + Checkin.DB.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Checkin.DB.CHECKIN_ID + " INTEGER, "
                + Checkin.DB.TRAIN_NUMBER + " TEXT, "
                + Checkin.DB.DEPART_STATION + " TEXT, "
                + Checkin.DB.ARRIVE_STATION + " TEXT, "
                + Checkin.DB.TRAIN_FROM + " TEXT, "
                + Checkin.DB.TRAIN_TO + " TEXT, "
                + Checkin.DB.DEPART_TIME + " INTEGER, "
                + Checkin.DB.ARRIVE_TIME + " INTEGER, "
                + Checkin.DB.FRIENDS_COUNT + " INTEGER, "
                + Checkin.DB.TOTAL_PEOPLE + " INTEGER, "
                + Checkin.DB.TARGET + " TEXT)");
    }

    /**
     * The stored rows are a cache of server data: a new schema starts empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> entity : ENTITIES) {
                // ignoreErrors is true, so a table that was never created does not stop the drop
                // loop.
                TableUtils.dropTable(connectionSource, entity, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        database.execSQL("DROP TABLE IF EXISTS " + MESSAGES_TABLE);
        database.execSQL("DROP TABLE IF EXISTS " + Checkin.DB.TABLE_NAME);
        // A raw table added to onCreate also needs a drop above, or its CREATE TABLE fails on
        // upgrade because the table still exists.
        onCreate(database, connectionSource);
    }

    public Dao<AirPlaneCheckin, String> getAirPlaneCheckinDao() {
        return dao(AirPlaneCheckin.class);
    }

    public Dao<org.brirelia.presentation.ui.transport.api.entities.Checkin, Integer> getCheckinDao() {
        return dao(org.brirelia.presentation.ui.transport.api.entities.Checkin.class);
    }

    public Dao<TaxiRide, Long> getTaxiRideDao() {
        return dao(TaxiRide.class);
    }

    /**
     * D is inferred from the caller's declared return type with no runtime check, so each getter's
     * id type must match its entity's id field, as Long does for TaxiRide.
     */
    private <D extends Dao<T, ?>, T> D dao(Class<T> entity) {
        try {
            return getDao(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
