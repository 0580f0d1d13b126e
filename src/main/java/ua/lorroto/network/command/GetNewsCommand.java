/*
 * Downloads news using the stored news sync date and mirrors it into the local database. Null and
 * error responses are posted right away from the callback; successful ones go to
 * ResponseProcessing on the REST thread pool, which inserts or replaces active items, deletes
 * stored items that arrive as deleted or pending, and posts a NETWORK_GET_NEWS event on the UI
 * thread. The sync date is updated from the response header inside that UI-thread callback.
 */
package ua.lorroto.network.command;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.News;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.NewsRequest;

public class GetNewsCommand implements ServiceCommand {

    /**
     * Executes the command.
     *
     * @param extras Input parameters for execute command.
     */
    @Override
    public void execute(Bundle extras) {
        RestApi.init().getNews(SyncDateFacade.getSyncNewsesDate(), new CallBack<NewsRequest.NewsResponse>() {
            @Override
            public void onResponse(NewsRequest.NewsResponse response) {
                if (response == null) {//   Null
                    NetworkEvent event = getNetworkEvent(EventStatus.NULL_RESPONSE, null, false);
                    EventHelper.sendNetworkEvent(event);

                } else if (response.isStatusOk()) {//    Successful Response
                    ResponseProcessing responseProcessing = new ResponseProcessing(response);
                    RestApi.init().getResponseThreadPool().execute(responseProcessing);

                } else {//   Server Error
                    NetworkEvent event = getNetworkEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), false);
                    EventHelper.sendNetworkEvent(event);
                }
            }
        });
    }

    private NetworkEvent getNetworkEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload) {
        return EventHelper.getNetworkEvent(EventType.NETWORK_GET_NEWS, eventStatus, errorMessage, isNeedReload);
    }


    private class ResponseProcessing implements Runnable {

        private NewsRequest.NewsResponse mResponse;

        public ResponseProcessing(NewsRequest.NewsResponse response) {
            this.mResponse = response;
        }

        @Override
        public void run() {
            // Runs on the pool thread; only the date update is deferred to the UI thread.
            final NetworkEvent event = syncNewses(mResponse.getNewses());

            EventHelper.sendNetworkEventOnUiThread(event, new EventHelper.OnUiThreadCallback() {
                @Override
                public void onUiThread() {
                    // An empty or unchanged sync leaves isNeedReload false, so the stored date is
                    // kept for the next request.
                    if (!TextUtils.isEmpty(mResponse.getHeaderUtcDate()) && event.isNeedReload()) {
                        //  Save the server utc date as the last sync date.
                        SyncDateFacade.setSyncNewsesDate(mResponse.getHeaderUtcDate());
                    }
                }
            });

        }

        private NetworkEvent syncNewses(ArrayList<News> newses) {
            //syncing
            if (newses != null && !newses.isEmpty()) {
                DatabaseApi dbApi = DatabaseApi.get();
                List<News> fromDb = dbApi.getAllNews();
                ArrayList<News> insertToDb = new ArrayList<>();
                ArrayList<Long> deleteFromDb = new ArrayList<>();

                for (News news : newses) {
                    int statusId = news.getStatusId();
                    if (statusId == News.Status.ACTIVE.get()) {

                        // Matching relies on News equals; reusing the stored id makes
                        // insertOrReplace overwrite the existing row.
                        if (fromDb.contains(news)) {
                            int index = fromDb.indexOf(news);
                            news.setId(fromDb.get(index).getId());
                        }

                        //insert
                        insertToDb.add(news);

                    } else if (statusId == News.Status.DELETED.get() || statusId == News.Status.PENDING.get()) {
                        // Items with any other status are ignored; deletion is by primary key, so
                        // the stored row's id is collected.
                        if (fromDb.contains(news)) {
                            int index = fromDb.indexOf(news);
                            //delete
                            deleteFromDb.add(fromDb.get(index).getId());
                        }
                    }
                }
                // Inserts and deletes run as two separate transactions, inserts first.
                dbApi.getNewsDao().insertOrReplaceInTx(insertToDb);
                dbApi.getNewsDao().deleteByKeyInTx(deleteFromDb);

                // For example, three deleted items, none of which are stored, leave both lists
                // empty and give reload false.
                if (insertToDb.isEmpty() && deleteFromDb.isEmpty()) {
                    return getNetworkEvent(EventStatus.SYNC_NEWSES_FINISH, null, false);

                } else {
                    return getNetworkEvent(EventStatus.SYNC_NEWSES_FINISH, null, true);
                }

            } else {
                return getNetworkEvent(EventStatus.EMPTY_RESPONSE, null, false);
            }
        }

    }
}
