/*
 * Integer result codes that fragments pass to finishWithResult, telling the host's
 * onFragmentResult what kind of result came back.
 */
package ua.lorroto.ui.base.fragment;

public class FragmentResult {
    public static final int BACK_PRESSED = 0;
    public static final int RETURN_FUEL_STATION = 5;
    public static final int RETURN_FILL_TANK_TYPE = 6;
    public static final int RETURN_GAS_STATION = 7;
    public static final int RETURN_PAYMENT_TYPE = 8;
    public static final int RETURN_QUESTIONNAIRE_TYPE = 9;
}
