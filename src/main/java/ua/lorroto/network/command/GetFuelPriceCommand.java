/*
 * Fetches fuel prices for one gas station, turns each returned entry into a FuelPrice stamped with
 * that station id and a shared update time, and merges them into the stored prices for that
 * station keyed by fuel type. The request result is handled in a subscribe callback: a null
 * response maps to EMPTY_RESPONSE, a non-ok status or a thrown error to ERROR_RESPONSE, and
 * success to conversion plus saving. convertData and saveToDb are protected so a subclass can
 * reuse the same conversion and merge for other station ids. Each outcome is posted as a
 * GetFuelPriceEvent carrying the station id.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.dao.FuelPriceDao;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.event.GetFuelPriceEvent;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.response.GasStationFuelPriceResponse;

public class GetFuelPriceCommand implements ServiceCommand {

    @Override
    public void execute(Bundle extras) {
        // Bundle.getLong yields 0 when the key is absent, so a missing id requests and stores
        // prices under station 0.
        final long wogGasStationId = extras.getLong("gas_station_wog_id");

        RestApi restApi = RestApi.init();
        restApi.getGasStationFuelPrice(wogGasStationId)
                .subscribe(response -> {
                    if (response == null) {
                        sendEvent(EventStatus.EMPTY_RESPONSE, null, wogGasStationId);//  Response is Null
                    } else if (response.isStatusOk()) {
                        processingSuccessfulResponse(response, wogGasStationId);//    Successful Response
                    } else {
                        sendEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), wogGasStationId);//    Server Error
                    }
                }, throwable -> sendEvent(EventStatus.ERROR_RESPONSE, null, wogGasStationId));
    }

    private void processingSuccessfulResponse(GasStationFuelPriceResponse response, long gasStationId) {
        // Any exception from conversion or the database writes is reported as ERROR_RESPONSE, and
        // the success event is not sent.
        try {
            ArrayList<FuelPrice> fuelPrices = convertData(response.getFuels(), gasStationId);
            saveToDb(fuelPrices, gasStationId);
            sendEvent(EventStatus.SUCCESSFUL_RESPONSE, null, gasStationId);
        } catch (Exception e) {
            e.printStackTrace();
            sendEvent(EventStatus.ERROR_RESPONSE, null, gasStationId);//    Error Converted
        }
    }

    protected ArrayList<FuelPrice> convertData(ArrayList<GasStationFuelPriceResponse.Info> fuels, long wogGasStationId) {
        ArrayList<FuelPrice> fuelPrices = new ArrayList<>();
        if (fuels == null || fuels.isEmpty()) {
            return fuelPrices;
        }

        // One timestamp is shared by every entry of this batch, so all converted prices carry the
        // same update time.
        Date updateAt = new Date();
        for (GasStationFuelPriceResponse.Info info : fuels) {
            fuelPrices.add(new FuelPrice(info, wogGasStationId, updateAt));
        }

        return fuelPrices;
    }

    protected void saveToDb(ArrayList<FuelPrice> server, long gasStationId) {
        DatabaseApi dbApi = DatabaseApi.get();
        FuelPriceDao fuelPriceDao = dbApi.getFuelPriceDao();

        List<FuelPrice> local = dbApi.getFuelPrices(gasStationId);

        // With nothing stored for the station, the whole server list is inserted as is, with no
        // merge.
        if (local == null || local.isEmpty()) {
            fuelPriceDao.insertInTx(server);

        } else {
            List<FuelPrice> insertList = new ArrayList<>();
            List<FuelPrice> updateList = new ArrayList<>();
            List<FuelPrice> deleteList = new ArrayList<>();

            // Both sides are indexed by fuel type; e.g. local types {1,2} and server types {2,3}
            // give update 2, insert 3, delete 1.
            Map<Integer, FuelPrice> localHashMap = convertToHashMap(local);
            Map<Integer, FuelPrice> serverHashMap = convertToHashMap(server);

            int i;
            for (i = 0; i < server.size(); i++) {
                try {
                    FuelPrice serverFuelPrice = server.get(i);
                    int serverFuelType = serverFuelPrice.getType();

                    if (localHashMap.containsKey(serverFuelType)) {
                        FuelPrice localFuelPrice = localHashMap.get(serverFuelType);

                        // The stored row is modified in place so it keeps its own key; only the
                        // price and update time come from the server.
                        localFuelPrice.setPrice(serverFuelPrice.getPrice());
                        localFuelPrice.setUpdatedAt(serverFuelPrice.getUpdatedAt());

                        updateList.add(localFuelPrice);//    update

                    } else {
                        insertList.add(serverFuelPrice);//  insert
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            for (i = 0; i < local.size(); i++) {
                try {
                    FuelPrice localFuelPrice = local.get(i);
                    int localFuelType = localFuelPrice.getType();

                    // Local types missing from the server list are deleted; matching types were
                    // already handled in the update pass.
                    if (!serverHashMap.containsKey(localFuelType)) {
                        deleteList.add(localFuelPrice);//    delete
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (!insertList.isEmpty()) {
                fuelPriceDao.insertInTx(insertList);
            }

            if (!updateList.isEmpty()) {
                fuelPriceDao.updateInTx(updateList);
            }

            if (!deleteList.isEmpty()) {
                fuelPriceDao.deleteInTx(deleteList);
            }
        }
    }

    private Map<Integer, FuelPrice> convertToHashMap(List<FuelPrice> fuelPrices) {
        Map<Integer, FuelPrice> hashMap = new HashMap<>();
        for (int i = 0; i < fuelPrices.size(); i++) {
            FuelPrice fuelPrice = fuelPrices.get(i);
            if (fuelPrice != null) {
                // A duplicate type overwrites the earlier entry, so the last one in list order
                // wins; null entries are skipped.
                hashMap.put(fuelPrice.getType(), fuelPrice);
            }
        }
        return hashMap;
    }

    private void sendEvent(EventStatus eventStatus, String errorMessage, long gasStationId) {
        GetFuelPriceEvent event = new GetFuelPriceEvent(eventStatus, errorMessage, gasStationId);
        EventHelper.sendNetworkEvent(event);
    }

}
