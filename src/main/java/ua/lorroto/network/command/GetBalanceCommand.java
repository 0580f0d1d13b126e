/*
 * Requests the loyalty balance, saves it to shared preferences, replaces every stored fuel wallet
 * with the ones in the response, and reports the outcome as a NETWORK_GET_BALANCE event.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.ArrayList;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.Balance;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.loyalty.BalanceRequest;
import ua.lorroto.utils.SharedPrefFacade;

public class GetBalanceCommand implements ServiceCommand {

    @Override
    public void execute(Bundle extras) {
        // Failure events carry isNeedReload false; the reload flag is set to true only on the
        // success path in saveBalance.
        RestApi.init().getBalance(new CallBack<BalanceRequest.BalanceResponse>() {
            @Override
            public void onResponse(BalanceRequest.BalanceResponse response) {
                if (response != null) {
                    if (response.isStatusOk()) {
                        saveBalance(response.getBalance(), response.getFuelWallets());

                    } else {//   Server Error
                        sendEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), false);
                    }

                } else {//   Null
                    sendEvent(EventStatus.NULL_RESPONSE, null, false);
                }
            }
        });
    }

    private void saveBalance(Balance balance, ArrayList<FuelWallet> fuelWallets) {
        if (balance == null) {
            sendEvent(EventStatus.EMPTY_RESPONSE, null, false);

        } else {
            SharedPrefFacade.saveBalance(balance);

            DatabaseApi dbApi = DatabaseApi.get();

            // Wallets are wiped before inserting, so a response with a null or empty wallet list
            // leaves the table empty rather than keeping the old rows.
            dbApi.getFuelWalletDao().deleteAll();

            if (fuelWallets != null && !fuelWallets.isEmpty()) {
                dbApi.getFuelWalletDao().insertInTx(fuelWallets);
            }

            // Sent only after both writes, with reload true, so listeners read the new balance and
            // wallets.
            sendEvent(EventStatus.SYNC_BALANCE_FINISH, null, true);
        }
    }


    private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload) {
        EventHelper.sendEvent(EventType.NETWORK_GET_BALANCE, eventStatus, errorMessage, isNeedReload);
    }

}
