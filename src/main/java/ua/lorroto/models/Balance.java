/*
 * A Gson model of the account balances: coffee, bonus and fuel, plus a list of fuel wallet
 * builders. The JSON key constants feed the @SerializedName annotations, so renaming a Java field
 * does not change the wire format. When a key is missing from the JSON, its double stays 0.0 and
 * the wallet list stays null.
 */
package ua.lorroto.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.FuelWallet;

public class Balance {
    private final static String COFFEE_BALANCE_JSON_KEY = "CoffeeBalance";
    private final static String BONUS_BALANCE_JSON_KEY = "BonusBalance";
    private final static String FUEL_BALANCE_JSON_KEY = "FuelBalance";
    private final static String FUEL_WALLETS_JSON_KEY = "FuelWallets";

    /**
     * A public -1.0 constant. Nothing in this class assigns it, so a balance holds it only if a
     * caller sets it.
     */
    public final static double EMPTY_VALUE = -1.0;

    @SerializedName(COFFEE_BALANCE_JSON_KEY)
    private double coffeeBalance;
    @SerializedName(BONUS_BALANCE_JSON_KEY)
    private double bonusBalance;
    @SerializedName(FUEL_BALANCE_JSON_KEY)
    private double fuelBalance;
    /**
     * Gson fills this from the FuelWallets array. There is no setter, so only deserialization sets
     * it, and the getter returns the list itself.
     */
    @SerializedName(FUEL_WALLETS_JSON_KEY)
    private ArrayList<FuelWallet.BuilderFromJson> builderFuelWallets;

    public double getCoffeeBalance() {
        return coffeeBalance;
    }

    public void setCoffeeBalance(double coffeeBalance) {
        this.coffeeBalance = coffeeBalance;
    }

    public double getBonusBalance() {
        return bonusBalance;
    }

    public void setBonusBalance(double bonusBalance) {
        this.bonusBalance = bonusBalance;
    }

    public double getFuelBalance() {
        return fuelBalance;
    }

    public void setFuelBalance(double fuelBalance) {
        this.fuelBalance = fuelBalance;
    }

    public ArrayList<FuelWallet.BuilderFromJson> getBuilderFuelWallets() {
        return builderFuelWallets;
    }
}
