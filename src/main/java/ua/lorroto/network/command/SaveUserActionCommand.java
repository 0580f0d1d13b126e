/*
 * Stores one user action locally with the current time. The type id and value come from the
 * extras, and a missing key reads as 0 under Bundle's defaults.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.Date;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.UserAction;

public class SaveUserActionCommand implements ServiceCommand
{
	@Override
	public void execute(Bundle extras)
	{
		int actionTypeId = extras.getInt("extra_action_type_id");
		long value = extras.getLong("extra_value");
		UserAction userAction = new UserAction();
		userAction.setActionTypeId(actionTypeId);
		userAction.setValue(value);
		userAction.setDate(new Date());
		DatabaseApi dbApi = DatabaseApi.get();
		dbApi.getUserActionDao().insert(userAction);
	}
}
