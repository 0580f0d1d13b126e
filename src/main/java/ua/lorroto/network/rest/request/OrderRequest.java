/*
 * Holds the fields of an order as a plain data object whose fields map to JSON keys through Gson
 * annotations. Every value except the full-tank flag is kept as a string, so any number formatting
 * must happen before the values reach this class. Nothing here checks or converts them.
 */
package ua.lorroto.network.rest.request;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

    @SerializedName("azsId")
    private String azsId;

    @SerializedName("dispenser")
    private String dispenser;

    @SerializedName("goodCode")
    private String goodCode;

    @SerializedName("goodCount")
    private String goodCount;

    @SerializedName("summ")
    private String summ;

    @SerializedName("paymentType")
    private String paymentType;

    /**
     * Serialized under the key isFullFuelTank, while its accessors are named isFullFuelTank and
     * setFullFuelTank.
     */
    @SerializedName("isFullFuelTank")
    private boolean isFullFuelTank;

    /**
     * Leaves every string null and the flag false until the setters fill them.
     */
    public OrderRequest() {
    }

    /**
     * Sets all seven fields at once, in the order their JSON keys are declared. No argument is
     * validated.
     */
    public OrderRequest(String azsId,
                        String dispenser,
                        String goodCode,
                        String goodCount,
                        String summ,
                        String paymentType,
                        boolean isFullFuelTank) {
        this.azsId = azsId;
        this.dispenser = dispenser;
        this.goodCode = goodCode;
        this.goodCount = goodCount;
        this.summ = summ;
        this.paymentType = paymentType;
        this.isFullFuelTank = isFullFuelTank;
    }

    public void setAzsId(String azsId) {
        this.azsId = azsId;
    }

    public void setDispenser(String dispenser) {
        this.dispenser = dispenser;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public void setSumm(String summ) {
        this.summ = summ;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setFullFuelTank(boolean fullFuelTank) {
        isFullFuelTank = fullFuelTank;
    }

    public String getAzsId() {
        return azsId;
    }

    public String getDispenser() {
        return dispenser;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public String getSumm() {
        return summ;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public boolean isFullFuelTank() {
        return isFullFuelTank;
    }
}
