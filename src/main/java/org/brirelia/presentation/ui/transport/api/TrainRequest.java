package org.brirelia.presentation.ui.transport.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST train/order/: one train (full number) on one date (yyyy-MM-dd) between two city
 * codes.
 */
public class TrainRequest {

    @SerializedName("full_number")
    private String fullNumber;
    private String date;
    private long city_from_code;
    private long city_to_code;
    private String lang;

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCity_from_code(long city_from_code) {
        this.city_from_code = city_from_code;
    }

    public void setCity_to_code(long city_to_code) {
        this.city_to_code = city_to_code;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
