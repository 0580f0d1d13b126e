/*
 * Holds a fuel balance kept for one fuel type. Gson fills BuilderFromJson from the "Balance" and
 * "Type" keys, and getFuelWallets turns a list of those into wallets, skipping null entries.
 * getFuelWalletType maps the stored integer code back to a FuelType constant, or to null for a
 * code it does not know.
 */
package ua.lorroto.database.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.models.enums.FuelType;

@SuppressWarnings("unused")
public class FuelWallet {

    /**
     * A boxed Long so it can stay null. The JSON constructor never sets it.
     */
    private Long id;
    private int type;
    private double balance;

    public FuelWallet() {

    }

    public FuelWallet(Long id) {
        this.id = id;
    }

    public FuelWallet(Long id, int type, double balance) {
        this.id = id;
        this.type = type;
        this.balance = balance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    //Builder
    public FuelWallet(BuilderFromJson builder) {
        // Only type and balance are copied, so a wallet built from JSON has a null id.
        this.type = builder.type;
        this.balance = builder.balance;
    }

    //Builder from json
    public static class BuilderFromJson {
        public static final String BALANCE_JSON_KEY = "Balance";
        public static final String TYPE_JSON_KEY = "Type";

        @SerializedName(BALANCE_JSON_KEY)
        private double balance;
        @SerializedName(TYPE_JSON_KEY)
        private int type;
    }

    /**
     * The list itself must be non-null, because the for-each loop dereferences it. Null elements
     * are skipped, so two builders with one null give a single wallet, and an empty list gives an
     * empty list.
     */
    public static ArrayList<FuelWallet> getFuelWallets(ArrayList<BuilderFromJson> builders) {
        ArrayList<FuelWallet> fuelWallets = new ArrayList<>();
        for (BuilderFromJson builder : builders) {
            if (builder != null) {
                fuelWallets.add(new FuelWallet(builder));
            }
        }
        return fuelWallets;
    }

    /**
     * Compares the code against each FuelType's get() in turn. For example, the code of FUEL_95
     * gives FUEL_95, while an unknown code gives null, which callers must handle.
     */
    public FuelType getFuelWalletType() {
        return type == FuelType.FUEL_92.get() ? FuelType.FUEL_92 :
                type == FuelType.FUEL_92M.get() ? FuelType.FUEL_92M :
                        type == FuelType.FUEL_95.get() ? FuelType.FUEL_95 :
                                type == FuelType.FUEL_95M.get() ? FuelType.FUEL_95M :
                                        type == FuelType.FUEL_95E_PLUS.get() ? FuelType.FUEL_95E_PLUS :
                                                type == FuelType.FUEL_100M.get() ? FuelType.FUEL_100M :
                                                        type == FuelType.FUEL_DPM.get() ? FuelType.FUEL_DPM :
                                                                type == FuelType.FUEL_DPM_PLUS.get() ? FuelType.FUEL_DPM_PLUS :
                                                                        type == FuelType.FUEL_LPGM.get() ? FuelType.FUEL_LPGM : null;
    }

}
