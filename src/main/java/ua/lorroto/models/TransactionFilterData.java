/*
 * Keeps filter settings for three transaction views. The money view uses a product type and a date
 * range, the fuel view a fuel type and a range, and the coffee view a coffee type and a range.
 * Every field starts null, meaning not filtered. Each isEmpty check looks only at its own group,
 * so setting one group leaves the other two reported empty.
 */
package ua.lorroto.models;

import java.util.Date;

import ua.lorroto.database.entity.Transaction;
import ua.lorroto.models.enums.CoffeeType;
import ua.lorroto.models.enums.FuelType;

/*** Object for saving filter data for filtering transactions.*/
public class TransactionFilterData {
    /**
     * Not part of any isEmpty check. Setting only this field still leaves all three filters
     * reported empty.
     */
    private Transaction.Type type = null;
    private Transaction.ProductType productType = null;

    private FuelType fuelType;
    private CoffeeType coffeeType;

    private Date startDateMoney = null;
    private Date endDateMoney = null;

    private Date startDateFuel = null;
    private Date endDateFuel = null;

    private Date startDateCoffee = null;
    private Date endDateCoffee = null;

    public TransactionFilterData() {
    }

    /**
     * True only when the coffee type and both coffee dates are null. For example, setting only
     * endDateCoffee makes this false.
     */
    public boolean isEmptyCoffeeFilter() {
        return coffeeType == null &&
                startDateCoffee == null &&
                endDateCoffee == null;
    }

    /**
     * The same rule for the fuel group. Setting only startDateFuel makes this false and leaves
     * isEmptyCoffeeFilter true.
     */
    public boolean isEmptyFuelFilter() {
        return fuelType == null &&
                startDateFuel == null &&
                endDateFuel == null;
    }

    /**
     * Uses productType, not type, with the money dates. A filter with only type set counts as
     * empty here.
     */
    public boolean isEmptyMoneyFilter() {
        return productType == null &&
                startDateMoney == null &&
                endDateMoney == null;
    }

    public Transaction.Type getType() {
        return type;
    }

    public void setType(Transaction.Type type) {
        this.type = type;
    }

    public Transaction.ProductType getProductType() {
        return productType;
    }

    public void setProductType(Transaction.ProductType productType) {
        this.productType = productType;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    public CoffeeType getCoffeeType() {
        return coffeeType;
    }

    public void setCoffeeType(CoffeeType coffeeType) {
        this.coffeeType = coffeeType;
    }

    public Date getStartDateMoney() {
        return startDateMoney;
    }

    public void setStartDateMoney(Date startDateMoney) {
        this.startDateMoney = startDateMoney;
    }

    public Date getEndDateMoney() {
        return endDateMoney;
    }

    public void setEndDateMoney(Date endDateMoney) {
        this.endDateMoney = endDateMoney;
    }

    public Date getStartDateFuel() {
        return startDateFuel;
    }

    public void setStartDateFuel(Date startDateFuel) {
        this.startDateFuel = startDateFuel;
    }

    public Date getEndDateFuel() {
        return endDateFuel;
    }

    public void setEndDateFuel(Date endDateFuel) {
        this.endDateFuel = endDateFuel;
    }

    public Date getStartDateCoffee() {
        return startDateCoffee;
    }

    public void setStartDateCoffee(Date startDateCoffee) {
        this.startDateCoffee = startDateCoffee;
    }

    public Date getEndDateCoffee() {
        return endDateCoffee;
    }

    public void setEndDateCoffee(Date endDateCoffee) {
        this.endDateCoffee = endDateCoffee;
    }
}
