/*
 * Callback that a dialog runs from onStop, as MonthPickerDialog does.
 */
package ua.lorroto.ui.dialog;

public interface OnStopListener {
    public void stop();
}
