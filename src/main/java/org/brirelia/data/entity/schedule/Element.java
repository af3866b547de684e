package org.brirelia.data.entity.schedule;

import java.util.List;

/**
 * One session of the newer schedule API. Dates are unix seconds; background is #RRGGBB or empty;
 * favorite is 1 for a favourite session.
 */
public class Element {

    private String title;

    private List<Speaker> speakers;

    private String background;

    private int favorite;

    private int startDate;

    private int endDate;

    private String thread;

    public String getTitle() {
        return title;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public String getBackground() {
        return background;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getStartDate() {
        return startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public String getThread() {
        return thread;
    }
}
