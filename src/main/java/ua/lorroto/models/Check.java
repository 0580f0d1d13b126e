/*
 * Holds the header of one check (server check id, fiscal number, station, place, date), fixed at
 * construction, together with a transaction list and two totals. Callers fill the list through
 * getTransactions() and set the totals through the setters; nothing here adds anything up.
 * getOrderType lets it be handled as an OrderCombine item.
 */
package ua.lorroto.models;

import java.util.ArrayList;
import java.util.Date;

import ua.lorroto.database.entity.Transaction;

/**
 * One receipt: the MONEY transactions that share a server check id, with their summed amount and
 * bonus. Number, station, place and date come from the first transaction.
 */
public class Check implements OrderCombine {

    private String serverCheckId;
    /**
     * The fiscal number.
     */
    private String number;
    private String wogGasStationsId;
    private String placeName;
    private Date date;
    /**
     * Both totals start at 0.0 and change only through setSum and setBonusAmount.
     */
    private double sum;
    private double bonusAmount;
    /**
     * Never null; getTransactions returns this same list, so callers add to it directly.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();

    public Check(String serverCheckId, String number, String wogGasStationsId, String placeName, Date date) {
        this.serverCheckId = serverCheckId;
        this.number = number;
        this.wogGasStationsId = wogGasStationsId;
        this.placeName = placeName;
        this.date = date;
    }

    public String getServerCheckId() {
        return serverCheckId;
    }

    public String getNumber() {
        return number;
    }

    public String getWogGasStationsId() {
        return wogGasStationsId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public Date getDate() {
        return date;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public double getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    @Override
    public int getOrderType() {
        return CHECK_TYPE;
    }
}
