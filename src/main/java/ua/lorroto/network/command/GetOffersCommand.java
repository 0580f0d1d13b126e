/*
 * Fetches loyalty offers changed after the last stored sync date and merges them into the local
 * offer table. execute reads that date and starts the request. The callback sends a good response
 * to syncOffers and turns any failure into an event through sendEvent. syncOffers splits the
 * server list into rows to upsert and ids to delete, applies both, then reports
 * SYNC_OFFERS_FINISH; only when something changed does it store the response header date as the
 * next starting point.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.loyalty.GetOffersRequest;
import ua.lorroto.utils.dev.FileLog;

public class GetOffersCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		// The stored date is passed to getOffers as the lower bound for this fetch, so it must be
		// read before the request starts.
		String afterUtcDate = SyncDateFacade.getSyncOffersDate();
		FileLog.appendLog("afterDate: " + afterUtcDate);
		RestApi.init().getOffers(afterUtcDate, new CallBack<GetOffersRequest.GetOffersResponse>()
		{
			@Override
			public void onResponse(GetOffersRequest.GetOffersResponse response)
			{
				if (response != null)
				{
					if (response.isStatusOk())
					{
						syncOffers(response.getOffers(), response.getHeaderUtcDate());
					} else
					{
						sendEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), false);
					}
				} else
				{
					sendEvent(EventStatus.NULL_RESPONSE, null, false);
				}
			}
		});
	}

	private void syncOffers(ArrayList<Offer> offers, String syncUtcDate)
	{
		if (offers == null || offers.isEmpty())
		{
			sendEvent(EventStatus.EMPTY_RESPONSE, null, false);
		} else
		{
			DatabaseApi dbApi = DatabaseApi.get();
			List<Offer> fromDb = dbApi.getAllOffers();
			ArrayList<Offer> insertToDb = new ArrayList<>();
			ArrayList<Long> deleteFromDb = new ArrayList<>();
			// Matching uses Offer.equals through contains and indexOf. For example, an active
			// offer equal to a stored row with id 7 takes id 7, so the upsert replaces that row
			// instead of adding a copy. A deleted offer with no stored match is skipped, and
			// offers with any other status are ignored entirely.
			for (Offer offer : offers)
			{
				int statusId = offer.getStatusId();
				if (statusId == Offer.Status.ACTIVE.get())
				{
					if (fromDb.contains(offer))
					{
						int index = fromDb.indexOf(offer);
						offer.setId(fromDb.get(index).getId());
					}
					insertToDb.add(offer);
				} else if (statusId == Offer.Status.DELETED.get())
				{
					if (fromDb.contains(offer))
					{
						int index = fromDb.indexOf(offer);
						deleteFromDb.add(fromDb.get(index).getId());
					}
				}
			}
			dbApi.getOfferDao().insertOrReplaceInTx(insertToDb);
			dbApi.getOfferDao().deleteByKeyInTx(deleteFromDb);
			// The sync date moves forward only after a change was written. With no change the
			// event carries false, so listeners need not reload.
			if (insertToDb.isEmpty() && deleteFromDb.isEmpty())
			{
				sendEvent(EventStatus.SYNC_OFFERS_FINISH, null, false);
			} else
			{
				sendEvent(EventStatus.SYNC_OFFERS_FINISH, null, true);
				if (syncUtcDate != null)
				{
					SyncDateFacade.setSyncOffersDate(syncUtcDate);
				}
			}
		}
	}

	private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload)
	{
		FileLog.appendLog("eventStatus: " + eventStatus);
		FileLog.appendLog("errorMessage: " + errorMessage);
		EventHelper.sendEvent(EventType.NETWORK_GET_OFFERS, eventStatus, errorMessage, isNeedReload);
	}
}
