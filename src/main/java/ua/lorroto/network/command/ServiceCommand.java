/*
 * Single-method contract that each network command class here implements; the extras carry its
 * inputs.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

public interface ServiceCommand
{
	void execute(Bundle extras);
}
