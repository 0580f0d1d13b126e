/*
 * Uploads all locally stored user actions in one request and clears the table first. The batch is
 * written back when the server rejects it, returns nothing, or the call throws, so it is sent
 * again on a later run.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.SendUserActivityRequest;
import ua.lorroto.utils.dev.Logger;

public class SendUserActionCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		final DatabaseApi dbApi = DatabaseApi.get();
		final List<UserAction> userActions = dbApi.getUserActionDao().loadAll();
		// Because the table is cleared before the send, actions saved while the request runs are
		// not part of this batch and are not removed by it.
		dbApi.getUserActionDao().deleteAll();
		try
		{
			RestApi.init().sendUserAction(userActions, new CallBack<SendUserActivityRequest.SendUserActivityResponse>()
			{
				@Override
				public void onResponse(SendUserActivityRequest.SendUserActivityResponse response)
				{
					// Put the actions back so they are sent again next time
					if (response == null || !response.isStatusOk())
					{
						dbApi.getUserActionDao().insertOrReplaceInTx(userActions);
					}
				}
			});
		} catch (Exception e)
		{
			dbApi.getUserActionDao().insertOrReplaceInTx(userActions);
			Logger.e(e.getMessage(), e, true);
		}
	}
}
