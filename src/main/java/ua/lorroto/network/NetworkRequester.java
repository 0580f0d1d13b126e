/*
 * Static entry points that turn app requests into intents for NetworkService. Each method sets one
 * NetworkAction string, adds any extras, and starts the service, which looks up and runs the
 * matching command. updatePushToken, sendUserActions and saveUserAction do nothing when
 * SharedPrefFacade returns a null or empty access token. sendAppVersion skips the service and
 * subscribes to a RestApi call itself.
 */
package ua.lorroto.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import ua.lorroto.network.rest.RestApi;
import ua.lorroto.utils.SharedPrefFacade;

public class NetworkRequester {

    public static void getNews(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_NEWS_ACTION);
    }

    public static void getGasStations(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_GAS_STATIONS_ACTION);
    }

    public static void getBalance(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_BALANCE_ACTION);
    }

    public static void getOffers(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_OFFERS_ACTION);
    }

    public static void getTransactions(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_TRANSACTIONS_ACTION);
    }

    public static void getProfile(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_PROFILE_ACTION);
    }

    public static void getSettings(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_SETTINGS_ACTION);
    }

    public static void getRegistrationNumber(Context context) {
        startServiceWithoutParams(context, NetworkAction.GET_REGISTRATION_NUMBER_ACTION);
    }

    public static void updatePushToken(Context context, String pushToken) {
        // TextUtils.isEmpty treats null and "" alike, so with no stored access token the push
        // token is dropped rather than kept for later.
        if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken())) {
            Intent intent = getNetworkService(context);
            intent.setAction(NetworkAction.UPDATE_PUSH_TOKEN_ACTION);
            // NetworkService hands intent.getExtras() to the command, so this key is the only way
            // the token reaches it.
            intent.putExtra("extra_push_token", pushToken);
            context.startService(intent);
        }
    }

    public static void sendUserActions(Context context) {
        if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken())) {
            startServiceWithoutParams(context, NetworkAction.SEND_USER_ACTIONS_ACTION);
        }
    }

    public static void getFuelPrice(Context context, long gasStationWogId) {
        Intent intent = getNetworkService(context);
        intent.setAction(NetworkAction.GET_FUEL_PRICE_ACTION);
        // Stored as a long extra, with no access-token check. The action is in NetworkService's
        // asynchronous map, so its command runs on the IntentService worker thread.
        intent.putExtra("gas_station_wog_id", gasStationWogId);
        context.startService(intent);
    }

    public static void getFuelPrices(Context context) {
        Intent intent = getNetworkService(context);
        intent.setAction(NetworkAction.GET_FUEL_PRICES_ACTION);
        context.startService(intent);
    }

    public static void saveUserAction(Context context, int actionTypeId, long value) {
        if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken())) {
            Intent intent = getNetworkService(context);
            intent.setAction(NetworkAction.SAVE_USER_ACTIONS_ACTION);
            // The int type id and long value travel as separate extras in the bundle the service
            // passes to the save command.
            intent.putExtra("extra_action_type_id", actionTypeId);
            intent.putExtra("extra_value", value);
            context.startService(intent);
        }
    }

    /**
     * Reads versionName of this app's own package. If the lookup throws NameNotFoundException or
     * versionName is null, nothing is sent.
     */
    public static void sendAppVersion(final Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            String version = pInfo.versionName;
            if (version != null) {
                RestApi restApi = RestApi.init();
                // Fire-and-forget: result and errors are ignored
                restApi.onNewThread(restApi.updateAppVersion(version))
                        .subscribe(
                                response -> {
                                },
                                throwable -> {
                                }
                        );
            }
        }
    }

    /**
     * Shared by every request that needs only an action. With no extras added, the command
     * receives a null bundle from getExtras().
     */
    private static void startServiceWithoutParams(Context context, String action) {
        Intent intent = getNetworkService(context);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * An explicit intent naming NetworkService, so these actions reach only that service.
     */
    private static Intent getNetworkService(Context context) {
        return new Intent(context, NetworkService.class);
    }
}
