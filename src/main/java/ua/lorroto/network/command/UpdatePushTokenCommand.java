/*
 * Sends a push token taken from the extras to the server. Once the server accepts it, the token is
 * marked as sent in shared preferences and PUSH_TOKEN_UPDATED is broadcast to the app.
 */
package ua.lorroto.network.command;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.UpdatePushTokenRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.dev.Logger;

public class UpdatePushTokenCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		String pushToken = extras.getString("extra_push_token");
		// A null or empty token makes no request at all.
		if (!TextUtils.isEmpty(pushToken))
		{
			RestApi.init().updatePushToken(pushToken, new CallBack<UpdatePushTokenRequest.UpdatePushTokenResponse>()
			{
				@Override
				public void onResponse(UpdatePushTokenRequest.UpdatePushTokenResponse response)
				{
					if (response != null)
					{
						Logger.d("@@@ Push UpdatePushTokenResponse: " + response.isStatusOk());
						if (response.isStatusOk())
						{
							// The token counts as sent only when the server accepts it.
							// Failures and null responses are only logged and are not retried
							// here.
							SharedPrefFacade.setIsPushTokenSended(true);
							sendBroadcast();
						} else
						{
							Logger.e("Error in UpdatePushTokenRequest(): " + response.getErrorMessage());
						}
					} else
					{
						Logger.e("Empty response in UpdatePushTokenRequest()");
					}
				}
			});
		}
	}

	/**
	 * Broadcasts an action-only intent, with no extras or target component, through the
	 * application object.
	 */
	private void sendBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("ua.lorroto.intent.action.PUSH_TOKEN_UPDATED");
		WogApp.get().sendBroadcast(intent);
	}
}
