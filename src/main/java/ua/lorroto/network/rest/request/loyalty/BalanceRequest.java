/*
 * Requests the loyalty balance with a plain GET, and the response's "Data" object becomes a
 * Balance. buildResult then converts that balance's fuel-wallet builders into FuelWallet entities,
 * which it stores on the same response for getFuelWallets.
 */
package ua.lorroto.network.rest.request.loyalty;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.models.Balance;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class BalanceRequest extends WogBaseRequest<BalanceRequest.BalanceResponse> {

    private static final String REQUEST = "Loyalty/Balance";

    public BalanceRequest(VolleyCallback<BalanceResponse> callback) {
        super(Method.GET, REQUEST, true, BalanceResponse.class, callback, callback);
    }

    @Override
    protected void buildResult(BalanceRequest.BalanceResponse baseResponse) {
        // When Data or its wallet builders are absent, the resulting NullPointerException is only
        // printed, so getFuelWallets returns null.
        try {
            baseResponse.fuelWallets = FuelWallet
                    .getFuelWallets(baseResponse.getBalance().getBuilderFuelWallets());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public static class BalanceResponse extends BaseResponse {

        @SerializedName("Data")
        private Balance balance;

        /**
         * Has no JSON name and is filled only by buildResult.
         */
        private ArrayList<FuelWallet> fuelWallets;

        public Balance getBalance() {
            return balance;
        }

        public ArrayList<FuelWallet> getFuelWallets() {
            return fuelWallets;
        }
    }
}
