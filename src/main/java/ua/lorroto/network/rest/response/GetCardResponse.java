/*
 * Reads a card reply in which "Data" gathers goods wallets, fuel wallets, fuel station data, a PIN
 * flag, a bonus balance and payment methods. Unlike most replies here, the whole Data object is
 * exposed through getData rather than through null-guarded accessors.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.lorroto.models.noncontact.NCFuelStation;
import ua.lorroto.models.noncontact.NCFuelWallet;
import ua.lorroto.models.noncontact.NCGoodWallet;
import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.network.rest.core.BaseResponse;

public class GetCardResponse extends BaseResponse {
    @SerializedName("Data")
    private Data data;

    /**
     * Returns null when the reply had no "Data", so callers must check before calling any Data
     * getter.
     */
    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("GoodsWallets")
        public List<NCGoodWallet> goodsWallets;

        @SerializedName("FuelWallets")
        public List<NCFuelWallet> fuelWallets;

        @SerializedName("FuelStationData")
        public List<NCFuelStation> fuelStations;

        /**
         * Stays false when "IsHasPin" is absent from the reply, which cannot be told apart from an
         * explicit false.
         */
        @SerializedName("IsHasPin")
        public boolean isHasPin;

        @SerializedName("Bonuses")
        public Bonuses bonuses;

        @SerializedName("Payments")
        public List<NCPayment> payments;

        public boolean isHasPin() {
            return isHasPin;
        }

        public Bonuses getBonuses() {
            return bonuses;
        }

        public List<NCPayment> getPayments() {
            return payments;
        }

        public List<NCFuelWallet> getFuelWallets() {
            return fuelWallets;
        }

        public List<NCGoodWallet> getGoodsWallets() {
            return goodsWallets;
        }

        public List<NCFuelStation> getFuelStations() {
            return fuelStations;
        }
    }

    /**
     * Holds the bonus balance as the raw "Remains" string; no numeric parsing is done here, so
     * callers converting it must handle a null or malformed value.
     */
    public class Bonuses {
        @SerializedName("Remains")
        private String remains;

        public String getRemains() {
            return remains;
        }
    }
}
