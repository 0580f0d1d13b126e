/*
 * Downloads gas stations using the last stored sync date and applies them to the local database.
 * The callback posts null and error responses directly; successful responses are handed to
 * ResponseProcessing on the REST thread pool, which merges active stations, removes deleted or
 * pending ones together with their fuel prices, and posts a NETWORK_GET_GAS_STATIONS event on the
 * UI thread. The sync date moves to the server's header date from within that UI-thread callback,
 * and only when something changed.
 */
package ua.lorroto.network.command;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.response.GetGasStationsResponse;

public class GetGasStationsCommand implements ServiceCommand {

    @Override
    public void execute(Bundle extras) {
        String afterUtcDate = SyncDateFacade.getSyncGasStationsDate();

        RestApi.init().getGasStations(afterUtcDate, new CallBack<GetGasStationsResponse>() {
            @Override
            public void onResponse(GetGasStationsResponse response) {

                if (response == null) {//   Null
                    NetworkEvent event = getNetworkEvent(EventStatus.NULL_RESPONSE, null, false);
                    EventHelper.sendNetworkEvent(event);

                } else if (response.isStatusOk()) {//    Successful Response
                    ResponseProcessing responseProcessing = new ResponseProcessing(response);
                    // Database work runs off the callback thread, on the REST response pool.
                    RestApi.init().getResponseThreadPool().execute(responseProcessing);

                } else {//   Server Error
                    NetworkEvent event = getNetworkEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), false);
                    EventHelper.sendNetworkEvent(event);
                }
            }
        });
    }


    private NetworkEvent getNetworkEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload) {
        return new NetworkEvent(EventType.NETWORK_GET_GAS_STATIONS, eventStatus, errorMessage, isNeedReload);
    }


    class ResponseProcessing implements Runnable {

        private GetGasStationsResponse mResponse;

        ResponseProcessing(GetGasStationsResponse response) {
            this.mResponse = response;
        }

        @Override
        public void run() {
            NetworkEvent event = syncGasStations(mResponse.getGasStations());

            EventHelper.sendNetworkEventOnUiThread(event, () -> {
                // The date is stored only when the header has one and the sync changed rows, so an
                // empty result never moves the sync point.
                if (!TextUtils.isEmpty(mResponse.getHeaderUtcDate()) && event.isNeedReload()) {
                    //  Save the server utc date as the last sync date.
                    SyncDateFacade.setSyncGasStationsDate(mResponse.getHeaderUtcDate());
                }
            });
        }

        /**
         * Stations are matched against the stored list through GasStation's equals, so contains
         * and indexOf decide which stored row a server station corresponds to.
         */
        private NetworkEvent syncGasStations(ArrayList<GasStation> gasStations) {
            DatabaseApi dbApi = DatabaseApi.get();
            List<GasStation> fromDb = dbApi.getGasStationDao().loadAll();
            ArrayList<GasStation> insertToDb = new ArrayList<>();
            ArrayList<GasStation> deleteFromDb = new ArrayList<>();

            for (GasStation gasStation : gasStations) {
                int statusId = gasStation.getStatusId();
                if (statusId == GasStation.Status.ACTIVE.get()) {

                    ArrayList<Integer> fuelTypes = gasStation.getFuelTypesList();
                    if (fuelTypes != null && fuelTypes.size() != 0) {
                        // Lists are packed to bytes for storage; a null or empty list leaves the
                        // existing byte field unchanged.
                        gasStation.setFuelTypes(toByteArray(fuelTypes));
                    }

                    ArrayList<Integer> serviceTypes = gasStation.getServiceTypesList();
                    if (serviceTypes != null && serviceTypes.size() != 0) {
                        gasStation.setServiceTypes(toByteArray(serviceTypes));
                    }

                    if (fromDb.contains(gasStation)) {
                        int index = fromDb.indexOf(gasStation);
                        // Copying the stored id makes insertOrReplace overwrite that row instead
                        // of adding a second one; unmatched stations are inserted as given.
                        gasStation.setId(fromDb.get(index).getId());
                    }

                    //insert
                    insertToDb.add(gasStation);

                } else if (statusId == GasStation.Status.DELETED.get() || statusId == GasStation.Status.PENDING.get()) {
                    // Deleted or pending stations are removed only if already stored; other
                    // statuses are ignored.
                    if (fromDb.contains(gasStation)) {
                        int index = fromDb.indexOf(gasStation);
                        //delete
                        deleteFromDb.add(fromDb.get(index));
                    }
                }
            }

            dbApi.getGasStationDao().insertOrReplaceInTx(insertToDb);

            for (GasStation gasStation : deleteFromDb) {
                if (gasStation.getWogId() != 0L) {
                    // Fuel prices are looked up by the station's wog id and removed before the
                    // station itself; a zero wog id skips the lookup.
                    List<FuelPrice> fuelPrices = dbApi.getFuelPrices(gasStation.getWogId());
                    dbApi.getFuelPriceDao().deleteInTx(fuelPrices);
                }
            }

            dbApi.getGasStationDao().deleteInTx(deleteFromDb);

            // The reload flag tells listeners and the sync-date step whether any row was written
            // or removed.
            if (insertToDb.isEmpty() && deleteFromDb.isEmpty()) {
                return getNetworkEvent(EventStatus.SYNC_GAS_STATIONS_FINISH, null, false);

            } else {
                return getNetworkEvent(EventStatus.SYNC_GAS_STATIONS_FINISH, null, true);
            }
        }

        /**
         * Each int becomes four big-endian bytes, e.g. [1, 2] gives 8 bytes; returns null if the
         * stream throws.
         */
        private byte[] toByteArray(ArrayList<Integer> list) {
            byte[] bs = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);

                for (int n : list) {
                    out.writeInt(n);
                }
                bs = baos.toByteArray();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bs;
        }

    }
}
