/*
 * Defines the intent action strings that NetworkRequester sets on the intents it sends and that
 * NetworkService uses as map keys to pick the command to run.
 */
package ua.lorroto.network;

public class NetworkAction {
    /**
     * Each action is this prefix plus its own suffix, e.g. GET_NEWS_ACTION becomes
     * "NetworkActionGET_NEWS_ACTION", so every value changes if the class is renamed.
     */
    public static final String CLASS_NAME = NetworkAction.class.getSimpleName();

    public static final String GET_NEWS_ACTION = CLASS_NAME + "GET_NEWS_ACTION";
    public static final String GET_BALANCE_ACTION = CLASS_NAME + "GET_BALANCE_ACTION";
    public static final String GET_OFFERS_ACTION = CLASS_NAME + "GET_OFFERS_ACTION";
    public static final String GET_TRANSACTIONS_ACTION = CLASS_NAME + "GET_TRANSACTIONS_ACTION";
    public static final String GET_PROFILE_ACTION = CLASS_NAME + "GET_PROFILE_ACTION";
    public static final String GET_SETTINGS_ACTION = CLASS_NAME + "GET_SETTINGS_ACTION";
    public static final String GET_GAS_STATIONS_ACTION = CLASS_NAME + "GET_GAS_STATIONS_ACTION";

    public static final String UPDATE_PUSH_TOKEN_ACTION = CLASS_NAME + "UPDATE_PUSH_TOKEN_ACTION";

    public static final String GET_REGISTRATION_NUMBER_ACTION = CLASS_NAME + "GET_REGISTRATION_NUMBER_ACTION";

    public static final String SEND_USER_ACTIONS_ACTION = CLASS_NAME + "SEND_USER_ACTIONS_ACTION";
    public static final String SAVE_USER_ACTIONS_ACTION = CLASS_NAME + "SAVE_USER_ACTIONS_ACTION";

    public static final String GET_FUEL_PRICE_ACTION = CLASS_NAME + "GET_FUEL_PRICE_ACTION";
    public static final String GET_FUEL_PRICES_ACTION = CLASS_NAME + "GET_FUEL_PRICES_ACTION";
}
