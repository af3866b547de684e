package org.brirelia.presentation.ui.transport.api.entities;

/**
 * One bought train ticket (GET train/order/my/, and the tickets of an order); id is the ticket id
 * of GET train/order/info/{id}. Times are unix milliseconds.
 */
public class TrainTicket {

    private int id;
    private String trainNumer;
    private String departStation;
    private String arriveStation;
    private long departTime;
    private long arriveTime;
    private int carriage;
    private String seatsStr;
    private String cost;
    private String currency;
    private String qr_code;

    public int getId() {
        return id;
    }

    public String getTrainNumer() {
        return trainNumer;
    }

    public String getDepartStation() {
        return departStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public long getDepartTime() {
        return departTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public int getCarriage() {
        return carriage;
    }

    public String getSeatsStr() {
        return seatsStr;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getQr_code() {
        return qr_code;
    }
}
