/*
 * Holds one event as a row of the events table through ORMLite and as a Parcelable for passing
 * between screens. The Parcel constructor reads all 41 fields in exactly the order and with the
 * types that writeToParcel writes them, so the two methods must change together. CREATOR connects
 * them for Android. EventsAdapter reads the name, place, city and the dates, which are unix
 * seconds.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The event model of every screen: filled from the events API, cached in the "events" table (the
 * user's own events with is_my = true) and handed between screens as a Parcelable. Dates are unix
 * seconds. Gson keys are the field names.
 */
@DatabaseTable(tableName = "events")
public class Event implements Parcelable {

    /** Row id; a cached row uses the event id. */
    @DatabaseField(id = true)
    private long id;
    /**
     * This field is stored in column event_id. Fields without a columnName take ORMLite's default,
     * which is the field name itself, so queries must use those names.
     */
    @DatabaseField(columnName = "event_id")
    private long eventId;
    @DatabaseField
    private int companyId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String city;
    @DatabaseField
    private int cityId;
    /**
     * Unix seconds as a long. EventsAdapter turns 1700000000 into Date(1700000000000); the product
     * stays a long, which an int could not hold past about 2.1 billion.
     */
    @DatabaseField
    private long startDate;
    @DatabaseField
    private long endDate;
    @DatabaseField
    private String timeZone;
    @DatabaseField
    private String description;
    @DatabaseField
    private String shortDescription;
    @DatabaseField
    private String address;
    /**
     * Kept in column place, because a column named where would clash with the SQL keyword.
     */
    @DatabaseField(columnName = "place")
    private String where;
    @DatabaseField
    private String logoSmallUrl;
    @DatabaseField
    private String posterMiddle;
    @DatabaseField
    private String logoBigUrl;
    @DatabaseField
    private String pageUrl;
    @DatabaseField
    private int friendsCount;
    @DatabaseField
    private int ownerId;
    @DatabaseField
    private int totalPeople;
    @DatabaseField
    private String hashTag;
    @DatabaseField
    private String currency;
    @DatabaseField
    private boolean isRecommended;
    /**
     * One of the few explicit column names, is_my, which queries for the user's own events must
     * use.
     */
    @DatabaseField(columnName = "is_my")
    private boolean isMy;
    @DatabaseField
    private boolean isFriend;
    @DatabaseField
    private boolean schedule;
    @DatabaseField
    private long checkin_date;
    @DatabaseField
    private int fromCityCount;
    @DatabaseField
    private int category;
    /** Participants' user ids, comma-separated. */
    @DatabaseField
    private String userIds;
    @DatabaseField
    private boolean isTicket;
    @DatabaseField
    private boolean isOwner;
    @DatabaseField
    private int hallId;
    @DatabaseField
    private boolean isShowVisitors;
    @DatabaseField
    private boolean isEnablePassword;
    @DatabaseField
    private String password;
    @DatabaseField
    private int checkinStatus;
    @DatabaseField
    private int count_speakers;
    @DatabaseField
    private String options;
    /** Hall map image URL, or null. */
    @DatabaseField
    private String map;
    /** Meeting tables info, or null. */
    @DatabaseField
    private String tables;

    /**
     * ORMLite builds rows through this no-argument constructor, and Gson uses it when present.
     */
    public Event() {
    }

    /**
     * These are plain accessors. Boolean fields named isX are read through getX methods, so the
     * getter name differs from the field name: isMy is read by getMy.
     */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getEventId() { return eventId; }
    public void setEventId(long eventId) { this.eventId = eventId; }
    public int getCompanyId() { return companyId; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    public long getEndDate() { return endDate; }
    public void setEndDate(long endDate) { this.endDate = endDate; }
    public String getTimeZone() { return timeZone; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getWhere() { return where; }
    public void setWhere(String where) { this.where = where; }
    public String getLogoSmallUrl() { return logoSmallUrl; }
    public void setLogoSmallUrl(String logoSmallUrl) { this.logoSmallUrl = logoSmallUrl; }
    public String getPosterMiddle() { return posterMiddle; }
    public void setPosterMiddle(String posterMiddle) { this.posterMiddle = posterMiddle; }
    public String getLogoBigUrl() { return logoBigUrl; }
    public void setLogoBigUrl(String logoBigUrl) { this.logoBigUrl = logoBigUrl; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public int getFriendsCount() { return friendsCount; }
    public void setFriendsCount(int friendsCount) { this.friendsCount = friendsCount; }
    public int getOwnerId() { return ownerId; }
    public void setOwnerId(int ownerId) { this.ownerId = ownerId; }
    public int getTotalPeople() { return totalPeople; }
    public void setTotalPeople(int totalPeople) { this.totalPeople = totalPeople; }
    public String getHashTag() { return hashTag; }
    public void setHashTag(String hashTag) { this.hashTag = hashTag; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public boolean getRecommended() { return isRecommended; }
    public void setRecommended(boolean recommended) { isRecommended = recommended; }
    public boolean getMy() { return isMy; }
    public void setMy(boolean my) { isMy = my; }
    public boolean getFriend() { return isFriend; }
    public void setFriend(boolean friend) { isFriend = friend; }
    public boolean getSchedule() { return schedule; }
    public void setSchedule(boolean schedule) { this.schedule = schedule; }
    public long getCheckin_date() { return checkin_date; }
    public void setCheckin_date(long checkin_date) { this.checkin_date = checkin_date; }
    public int getFromCityCount() { return fromCityCount; }
    public void setFromCityCount(int fromCityCount) { this.fromCityCount = fromCityCount; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public String getUserIds() { return userIds; }
    public void setUserIds(String userIds) { this.userIds = userIds; }
    /**
     * getTicket and isTicket return the same field, so either name works for callers and
     * bean-style tools.
     */
    public boolean getTicket() { return isTicket; }
    public boolean isTicket() { return isTicket; }
    public void setTicket(boolean ticket) { isTicket = ticket; }
    public boolean isOwner() { return isOwner; }
    public void setIsOwner(boolean owner) { isOwner = owner; }
    public int getHallId() { return hallId; }
    public void setHallId(int hallId) { this.hallId = hallId; }
    public boolean getShowVisitors() { return isShowVisitors; }
    public void setShowVisitors(boolean showVisitors) { isShowVisitors = showVisitors; }
    public boolean getEnablePassword() { return isEnablePassword; }
    public void setEnablePassword(boolean enablePassword) { isEnablePassword = enablePassword; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getCheckinStatus() { return checkinStatus; }
    public void setCheckinStatus(int checkinStatus) { this.checkinStatus = checkinStatus; }
    public int getCount_speakers() { return count_speakers; }
    public void setCount_speakers(int count_speakers) { this.count_speakers = count_speakers; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
    public String getMap() { return map; }
    public void setMap(String map) { this.map = map; }
    public String getTables() { return tables; }
    public void setTables(String tables) { this.tables = tables; }

    /**
     * Prints only seven fields, which keeps log lines short.
     */
    @Override
    public String toString() {
        return "Event{id=" + id + ", eventId=" + eventId + ", name=" + name + ", startDate=" + startDate
                + ", endDate=" + endDate + ", where=" + where + ", isMy=" + isMy + "}";
    }

    /**
     * A Parcel carries no field names. A swapped, missing or wrongly typed read therefore shifts
     * every value after it, so this order must match writeToParcel line for line.
     */
    protected Event(Parcel in) {
        id = in.readLong();
        eventId = in.readLong();
        companyId = in.readInt();
        // Strings may be null; writeString and readString carry null through as null.
        name = in.readString();
        city = in.readString();
        cityId = in.readInt();
        startDate = in.readLong();
        endDate = in.readLong();
        timeZone = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        address = in.readString();
        where = in.readString();
        logoSmallUrl = in.readString();
        posterMiddle = in.readString();
        logoBigUrl = in.readString();
        pageUrl = in.readString();
        friendsCount = in.readInt();
        ownerId = in.readInt();
        totalPeople = in.readInt();
        hashTag = in.readString();
        currency = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isRecommended = in.readByte() != 0;
        isMy = in.readByte() != 0;
        isFriend = in.readByte() != 0;
        schedule = in.readByte() != 0;
        // The type must match as well: checkin_date is written with writeLong, so it is read with
        // readLong.
        checkin_date = in.readLong();
        fromCityCount = in.readInt();
        category = in.readInt();
        userIds = in.readString();
        isTicket = in.readByte() != 0;
        isOwner = in.readByte() != 0;
        hallId = in.readInt();
        isShowVisitors = in.readByte() != 0;
        isEnablePassword = in.readByte() != 0;
        password = in.readString();
        checkinStatus = in.readInt();
        count_speakers = in.readInt();
        options = in.readString();
        map = in.readString();
        tables = in.readString();
    }

    /**
     * Writes the 41 fields in declaration order, which is the order the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(eventId);
        dest.writeInt(companyId);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeInt(cityId);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(timeZone);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(address);
        dest.writeString(where);
        dest.writeString(logoSmallUrl);
        dest.writeString(posterMiddle);
        dest.writeString(logoBigUrl);
        dest.writeString(pageUrl);
        dest.writeInt(friendsCount);
        dest.writeInt(ownerId);
        dest.writeInt(totalPeople);
        dest.writeString(hashTag);
        dest.writeString(currency);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isRecommended ? 1 : 0));
        dest.writeByte((byte) (isMy ? 1 : 0));
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeByte((byte) (schedule ? 1 : 0));
        dest.writeLong(checkin_date);
        dest.writeInt(fromCityCount);
        dest.writeInt(category);
        dest.writeString(userIds);
        dest.writeByte((byte) (isTicket ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(hallId);
        dest.writeByte((byte) (isShowVisitors ? 1 : 0));
        dest.writeByte((byte) (isEnablePassword ? 1 : 0));
        dest.writeString(password);
        dest.writeInt(checkinStatus);
        dest.writeInt(count_speakers);
        dest.writeString(options);
        dest.writeString(map);
        // tables is last on both sides, so a new field goes after it here and after the matching
        // read.
        dest.writeString(tables);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild events from a Parcel.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            // Gives typed arrays of the requested size for reading lists of events.
            return new Event[size];
        }
    };
}
