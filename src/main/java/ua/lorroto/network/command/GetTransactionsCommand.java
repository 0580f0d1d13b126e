/*
 * Fetches loyalty transactions changed after the stored sync date and upserts them into the local
 * transaction table. The callback hands a good response to syncTransactions, and failures become
 * ERROR_RESPONSE or NULL_RESPONSE events. Unlike offers, nothing is deleted: every received
 * transaction is written, reusing the local id of a matching stored row. Once rows were written,
 * the header date from the response becomes the next starting point.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.loyalty.TransactionsRequest;

public class GetTransactionsCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		String afterUtcDate = SyncDateFacade.getSyncTransactionsDate();
		RestApi.init().getTransactions(afterUtcDate, new CallBack<TransactionsRequest.TransactionsResponse>()
		{
			@Override
			public void onResponse(TransactionsRequest.TransactionsResponse response)
			{
				if (response != null)
				{
					if (response.isStatusOk())
					{
						syncTransactions(response.getTransactions(), response.getHeaderUtcDate());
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

	private void syncTransactions(ArrayList<Transaction> transactions, String syncUtcDate)
	{
		if (transactions == null || transactions.isEmpty())
		{
			sendEvent(EventStatus.EMPTY_RESPONSE, null, false);
		} else
		{
			DatabaseApi dbApi = DatabaseApi.get();
			// All stored rows are loaded so that each incoming transaction can be matched by
			// Transaction.equals.
			List<Transaction> fromDb = dbApi.getTransactionDao().loadAll();
			List<Transaction> insertOrUpdate = new ArrayList<>();
			for (Transaction transaction : transactions)
			{
				// For example, if an incoming transaction equals a stored row with id 12, it takes
				// id 12 and insertOrReplace overwrites that row. Without a match it keeps whatever
				// id it arrived with.
				if (fromDb.contains(transaction))
				{
					int index = fromDb.indexOf(transaction);
					transaction.setId(fromDb.get(index).getId());
				}
				insertOrUpdate.add(transaction);
			}
			dbApi.getTransactionDao().insertOrReplaceInTx(insertOrUpdate);
			if (insertOrUpdate.isEmpty())
			{
				sendEvent(EventStatus.SYNC_TRANSACTIONS_FINISH, null, false);
			} else
			{
				sendEvent(EventStatus.SYNC_TRANSACTIONS_FINISH, null, true);
				if (syncUtcDate != null)
				{
					SyncDateFacade.setSyncTransactionsDate(syncUtcDate);
				}
			}
		}
	}

	private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload)
	{
		EventHelper.sendEvent(EventType.NETWORK_GET_TRANSACTIONS, eventStatus, errorMessage, isNeedReload);
	}
}
