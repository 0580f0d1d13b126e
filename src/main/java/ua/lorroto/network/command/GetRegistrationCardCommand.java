/*
 * Asks the server for the user's registration card and reports the result as a
 * NETWORK_GET_REGISTRATION_CARD event. Error and null responses send an event with both card
 * fields null. A good response goes to processResponce, which sends the card number and contact
 * with the reload flag set.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.enums.RegistrationNumberStatus;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.registration.GetRegistrationCardRequest;

public class GetRegistrationCardCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		RestApi.init().getRegistrationCard(new CallBack<GetRegistrationCardRequest.GetRegistrationNumberResponse>()
		{
			@Override
			public void onResponse(GetRegistrationCardRequest.GetRegistrationNumberResponse response)
			{
				if (response != null)
				{
					if (response.isStatusOk())
					{
						processResponce(response.getNumberStatus(), response.getCardNumber(), response.getContact());
					} else
					{
						sendEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage(), false, null, null);
					}
				} else
				{
					sendEvent(EventStatus.NULL_RESPONSE, null, false, null, null);
				}
			}
		});
	}

	private void processResponce(RegistrationNumberStatus numberStatus, String cardNumber, String contact)
	{
		// Only the NUMBER_EXISTS status produces an event here; other statuses, including null,
		// end without one.
		if (numberStatus == RegistrationNumberStatus.NUMBER_EXISTS)
		{
			sendEvent(EventStatus.GETTING_REGISTRATION_CARD_FINISH, null, true, cardNumber, contact);
		}
	}

	/**
	 * Wraps the helper call so that every branch supplies the card fields, passing null for both
	 * when there is no card.
	 */
	private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload, String cardNumber, String contact)
	{
		EventHelper.sendNetworkRegistrationCardEvent(EventType.NETWORK_GET_REGISTRATION_CARD, eventStatus, errorMessage, isNeedReload, contact, cardNumber);
	}
}
