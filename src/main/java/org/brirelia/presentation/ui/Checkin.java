/*
 * Holds one check-in record that can be built from an Event, saved to and loaded from the checkins
 * table, passed between components as a Parcelable, and turned into a transport entity. The column
 * names in DB are shared by getContentValues and initialize, so a column has to be added to both
 * to round-trip. Times are kept as given and scaled by 1000 only in their getters;
 * getCheckinTransport divides that back out. As an IActivity it reports type CHECKIN, its id, and
 * checkin_date as the action time.
 */
package org.brirelia.presentation.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.profile.fragment.api.EActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.api.IActivity;
import org.brirelia.presentation.ui.db.AbstractEntity;
import org.brirelia.presentation.ui.utils.L;

@Deprecated
public class Checkin extends AbstractEntity<Long> implements IActivity, Parcelable{
	/**
	 * Loaded from the _id column and carried in the Parcel; getId and getActivityId both return
	 * this value, not the inherited id.
	 */
	@Expose(serialize = false)
	@SerializedName("")
	private long mId;
	@Expose(serialize = false)
	@SerializedName("checkin_id")
	private long mCheckinId;
	@Expose(serialize = false)
	@SerializedName("full_number")
	private String mTrainNumber;
	@Expose(serialize = false)
	@SerializedName("depart_station")
	private String mDepartStation;
	@Expose(serialize = false)
	@SerializedName("arrive_station")
	private String mArriveStation;
	@Expose(serialize = false)
	@SerializedName("from")
	private String mTrainFrom;
	@Expose(serialize = false)
	@SerializedName("to")
	private String mTrainTo;
	@Expose(serialize = false)
	@SerializedName("depart_time")
	private long mDepartTime;
	@Expose(serialize = false)
	@SerializedName("arrive_time")
	private long mArriveTime;
	@Expose(serialize = false)
	@SerializedName("friends_count")
	private int mFriendsCount;
	@Expose(serialize = false)
	@SerializedName("total_people")
	private int mTotalPeople;
	@Expose(serialize = false)
	@SerializedName("target")
	private String mTarget;
	@Expose(serialize = true)
	@SerializedName("checkin_date")
	private long checkin_date;
	/**
	 * Carried through the Parcel only; the database columns do not include it.
	 */
	private long timestamp;

	/**
	 * Maps Event fields onto train-style fields: name to train number, where to depart station,
	 * address to arrive station, small logo URL to target. Start and end dates are stored
	 * unscaled, so the time getters multiply them by 1000. The check-in id, from/to, total people
	 * and checkin_date keep their defaults of 0 or null.
	 */
	public static Checkin create(Event event) {
		L.INSTANCE.d(event.toString());
		Checkin c = new Checkin();
		// Both the inherited id and mId are set, as initialize() does; getId() and the Parcel use mId.
		c.id = event.getId();
		c.setId(event.getId());

		c.setDepartTime(event.getStartDate());
		c.setArriveTime(event.getEndDate());

		c.setTrainNumber(event.getName());
		c.setFriendsCount(event.getFriendsCount());
		c.setDepartStation(event.getWhere());
		c.setArriveStation(event.getAddress());
		c.setTarget(event.getLogoSmallUrl());
		return c;
	}

	/**
	 * Column names shared by getContentValues and initialize; ID is only read, since
	 * getContentValues never puts it.
	 */
	public static class DB{
		public static final String TABLE_NAME = "checkins";
		public static final String ID = "_id";
		public static final String CHECKIN_ID = "checkin_id";
		public static final String TRAIN_NUMBER = "train_number";
		public static final String DEPART_STATION = "depart_station";
		public static final String ARRIVE_STATION = "arrive_station";
		public static final String TRAIN_FROM = "train_from";
		public static final String TRAIN_TO = "train_to";
		public static final String DEPART_TIME = "depart_time";
		public static final String ARRIVE_TIME = "arrive_time";
		public static final String FRIENDS_COUNT = "friends_count";
		public static final String TOTAL_PEOPLE = "total_people";
		public static final String TARGET = "target";
	}

	public Checkin() {
		super();
	}

	public void setId(long id) {
		mId = id;
	}

	@Override
	public Long getId() {
		return mId;
	}

	public void setCheckinId(long id) {
		mCheckinId = id;
	}

	public long getCheckinId() {
		return mCheckinId;
	}

	public void setDepartStation(String departStation) {
		mDepartStation = departStation;
	}

	public String getDepartStation() {
		return mDepartStation;
	}

	public void setArriveStation(String station) {
		mArriveStation = station;
	}

	public String getArriveStation() {
		return mArriveStation;
	}

	public void setTrainFrom(String from) {
		mTrainFrom = from;
	}

	public String getTrainFrom() {
		return mTrainFrom;
	}

	public void setTrainTo(String to) {
		mTrainTo = to;
	}

	public String getTrainTo() {
		return mTrainTo;
	}

	public void setTrainNumber(String number) {
		mTrainNumber = number;
	}

	public String getTrainNumber() {
		return mTrainNumber;
	}

	public void setDepartTime(long time) {
		mDepartTime = time;
	}

	/**
	 * Scales the stored value by 1000, so a stored 1500 is returned as 1500000; the arrive getter
	 * does the same.
	 */
	public long getDepartTime() {
		return mDepartTime*1000;
	}

	public void setArriveTime(long time) {
		mArriveTime = time;
	}

	public long getArriveTime() {
		return mArriveTime*1000;
	}

	public void setFriendsCount(int friendsCount) {
		mFriendsCount = friendsCount;
	}

	public int getFriendsCount() {
		return mFriendsCount;
	}

	public void setTotalPeople(int count) {
		mTotalPeople = count;
	}

	public int getTotalPeople() {
		return mTotalPeople;
	}
	
	public String getTarget() {
		return mTarget;
	}

	public void setTarget(String target) {
		mTarget = target;
	}
	
	/**
	 * Puts eleven columns, leaving out _id, and stores both times unscaled so that initialize
	 * reads back the same numbers.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues v = new ContentValues();
		v.put(DB.TRAIN_TO, mTrainTo);
		v.put(DB.TRAIN_FROM, mTrainFrom);
		v.put(DB.TOTAL_PEOPLE, mTotalPeople);
		v.put(DB.FRIENDS_COUNT, mFriendsCount);
		v.put(DB.CHECKIN_ID, mCheckinId);
		v.put(DB.ARRIVE_STATION, mArriveStation);
		v.put(DB.DEPART_STATION, mDepartStation);
		v.put(DB.TRAIN_NUMBER, mTrainNumber);
		v.put(DB.DEPART_TIME, mDepartTime);
		v.put(DB.ARRIVE_TIME, mArriveTime);
		v.put(DB.TARGET, mTarget);
		return v;
	}

	/**
	 * The cursor must already sit on a row. A missing column gives index -1, and reading it fails.
	 * Times come back in seconds, and _id fills both the inherited id and mId.
	 */
	@Override
	public void initialize(Cursor cursor) {
		int indexId = cursor.getColumnIndex(DB.ID);

		int indexArriveStation = cursor.getColumnIndex(DB.ARRIVE_STATION);
		int indexArrivTime = cursor.getColumnIndex(DB.ARRIVE_TIME);
		int indexDepS = cursor.getColumnIndex(DB.DEPART_STATION);
		int indexDepTime = cursor.getColumnIndex(DB.DEPART_TIME);
		int indexCheckinId = cursor.getColumnIndex(DB.CHECKIN_ID);
		int indexFriendsCount = cursor.getColumnIndex(DB.FRIENDS_COUNT);
		int indexTotalPeople = cursor.getColumnIndex(DB.TOTAL_PEOPLE);
		int indexTFrom = cursor.getColumnIndex(DB.TRAIN_FROM);
		int indexTNumber = cursor.getColumnIndex(DB.TRAIN_NUMBER);
		int indexTTo = cursor.getColumnIndex(DB.TRAIN_TO);
		int indexTarget = cursor.getColumnIndex(DB.TARGET);

		// The chained assignment keeps the inherited id and mId equal for rows loaded from the
		// database.
		id = mId = cursor.getLong(indexId);
		mArriveStation = cursor.getString(indexArriveStation);
		mArriveTime = cursor.getLong(indexArrivTime);
		mCheckinId = cursor.getLong(indexCheckinId);
		mDepartStation = cursor.getString(indexDepS);
		mDepartTime = cursor.getLong(indexDepTime);
		mFriendsCount = cursor.getInt(indexFriendsCount);
		mTarget = cursor.getString(indexTarget);
		mTotalPeople = cursor.getInt(indexTotalPeople);
		mTrainFrom = cursor.getString(indexTFrom);
		mTrainNumber = cursor.getString(indexTNumber);
		mTrainTo = cursor.getString(indexTTo);
	}

	@Override
	public String toString() {
		return "Checkin [mId=" + mId + ", mCheckinId=" + mCheckinId
				+ ", mTrainNumber=" + mTrainNumber + ", mDepartStation="
				+ mDepartStation + ", mArriveStation=" + mArriveStation
				+ ", mTrainFrom=" + mTrainFrom + ", mTrainTo=" + mTrainTo
				+ ", mDepartTime=" + mDepartTime + ", mArriveTime="
				+ mArriveTime + ", mFriendsCount=" + mFriendsCount
				+ ", mTotalPeople=" + mTotalPeople + ", mTarget=" + mTarget
				+ ", checkin_date=" + checkin_date + ", timestamp="
				+ timestamp + "]";
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public EActivity getActivityType() {
		return EActivity.CHECKIN;
	}
	
	@Override
	public long getActionTime() {
		return checkin_date;
	}

	@Override
	public long getActivityId() {
		// Unboxes getId, so it returns mId.
		return getId();
	}
	
	private Checkin(Parcel source) {
		this();
		readFromParcel(source);
	}

	/**
	 * Reads thirteen values in exactly the order writeToParcel wrote them; changing one side
	 * without the other shifts every later field. The inherited id and checkin_date are not
	 * carried, so they keep what the no-arg constructor leaves.
	 */
	private void readFromParcel(Parcel in) {
		mId = in.readLong();
		mCheckinId = in.readLong();
		mTrainNumber = in.readString();
		mDepartStation = in.readString();
		mArriveStation = in.readString();
		mTrainFrom = in.readString();
		mTrainTo = in.readString();
		mDepartTime = in.readLong();
		mArriveTime = in.readLong();
		mFriendsCount = in.readInt();
		mTotalPeople = in.readInt();
		mTarget = in.readString();
		timestamp = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeLong(mCheckinId);
		dest.writeString(mTrainNumber);
		dest.writeString(mDepartStation);
		dest.writeString(mArriveStation);
		dest.writeString(mTrainFrom);
		dest.writeString(mTrainTo);
		dest.writeLong(mDepartTime);
		dest.writeLong(mArriveTime);
		dest.writeInt(mFriendsCount);
		dest.writeInt(mTotalPeople);
		dest.writeString(mTarget);
		dest.writeLong(timestamp);
	}

	/**
	 * Used by the platform to rebuild instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Checkin> CREATOR = new Parcelable.Creator<Checkin>() {
		public Checkin createFromParcel(Parcel source) {
			return new Checkin(source);
		}

		public Checkin[] newArray(int size) {
			return new Checkin[size];
		}
	};

	/**
	 * Copies only the two times, two stations and train number. Each time goes through the scaling
	 * getter and is divided by 1000, so a stored 1500 becomes 1500000 and then 1500 again.
	 */
	public static org.brirelia.presentation.ui.transport.api.entities.Checkin getCheckinTransport(Checkin checkin) {
		org.brirelia.presentation.ui.transport.api.entities.Checkin c = new org.brirelia.presentation.ui.transport.api.entities.Checkin();
		c.setArriveTime(checkin.getArriveTime() / 1000);
		c.setDepartTime(checkin.getDepartTime() / 1000);
		c.setArriveStationTrain(checkin.getArriveStation());
		c.setDepartStationTrain(checkin.getDepartStation());
		c.setFullNumber(checkin.getTrainNumber());
		return c;
	}

}
