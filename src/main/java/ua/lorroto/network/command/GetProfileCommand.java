/*
 * Downloads the user profile and keeps the copy in shared preferences up to date. The callback
 * passes a good response to saveProfile, which compares it with the stored profile via equals and
 * writes it only when they differ. Each outcome ends in a NETWORK_GET_PROFILE event, whose last
 * flag is true only when a new profile was saved.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.UserProfile;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.profile.GetProfileRequest;
import ua.lorroto.utils.SharedPrefFacade;

public class GetProfileCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		RestApi.init().getProfile(new CallBack<GetProfileRequest.GetProfileResponse>()
		{
			@Override
			public void onResponse(GetProfileRequest.GetProfileResponse response)
			{
				if (response != null)
				{
					if (response.isStatusOk())
					{
						saveProfile(response.getUserProfile());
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

	private void saveProfile(UserProfile userProfile)
	{
		// A successful status with no profile body is reported as EMPTY_RESPONSE rather than as an
		// error.
		if (userProfile == null)
		{
			sendEvent(EventStatus.EMPTY_RESPONSE, null, false);
		} else
		{
			UserProfile localUserProfile = SharedPrefFacade.getUserProfile();
			if (localUserProfile.equals(userProfile))
			{
				sendEvent(EventStatus.GETTING_USER_PROFILE_FINISH, null, false);
			} else
			{
				// Saving comes before the event, so listeners that reload on the true flag read
				// the new profile.
				SharedPrefFacade.saveUserProfile(userProfile);
				sendEvent(EventStatus.GETTING_USER_PROFILE_FINISH, null, true);
			}
		}
	}

	private void sendEvent(EventStatus eventStatus, String errorMessage, boolean isNeedReload)
	{
		EventHelper.sendEvent(EventType.NETWORK_GET_PROFILE, eventStatus, errorMessage, isNeedReload);
	}
}
