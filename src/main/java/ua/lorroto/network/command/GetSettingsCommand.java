/*
 * Fetches the contact settings and stores them in shared preferences when they have changed. A
 * good response goes to saveSettings, which compares the received WogContacts with the stored copy
 * via equals. An unchanged copy only raises GETTING_SETTINGS_FINISH with the reload flag false; a
 * new one is saved first and flagged true. Error, null and empty responses each map to their own
 * EventStatus under NETWORK_GET_SETTINGS.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.WogContacts;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.GetSettingsRequest;
import ua.lorroto.utils.SharedPrefFacade;

public class GetSettingsCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		RestApi.init().getSettings(new CallBack<GetSettingsRequest.GetSettingsResponse>()
		{
			@Override
			public void onResponse(GetSettingsRequest.GetSettingsResponse response)
			{
				if (response != null)
				{
					if (response.isStatusOk())
					{
						saveSettings(response.getWogContacts());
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

	private void saveSettings(WogContacts wogContacts)
	{
		if (wogContacts == null)
		{
			sendEvent(EventStatus.EMPTY_RESPONSE, null, false);
		} else
		{
			WogContacts localWogContacts = SharedPrefFacade.getWogContacts();
			if (localWogContacts.equals(wogContacts))
			{
				sendEvent(EventStatus.GETTING_SETTINGS_FINISH, null, false);
			} else
			{
				// Saving before the event lets listeners that reload on the true flag read the new
				// contacts.
				SharedPrefFacade.saveWogContacts(wogContacts);
				sendEvent(EventStatus.GETTING_SETTINGS_FINISH, null, true);
			}
		}
	}

	private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload)
	{
		EventHelper.sendEvent(EventType.NETWORK_GET_SETTINGS, eventStatus, errorMessage, isNeedReload);
	}
}
