/*
 * Receives the intents built by NetworkRequester and runs the ServiceCommand mapped to each
 * intent's action. Both maps are filled in onCreate. Actions in commandMap run at once inside
 * onStartCommand, on the app's main thread. Any other action is handed to IntentService, which
 * queues it and later calls onHandleIntent on its worker thread to look it up in
 * asynchronousCommandMap. An action found in neither map is queued and then ignored. Each command
 * gets the intent's extras bundle, which may be null.
 */
package ua.lorroto.network;

import android.app.IntentService;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import ua.lorroto.network.command.GetBalanceCommand;
import ua.lorroto.network.command.GetFuelPriceCommand;
import ua.lorroto.network.command.GetFuelPricesCommand;
import ua.lorroto.network.command.GetGasStationsCommand;
import ua.lorroto.network.command.GetNewsCommand;
import ua.lorroto.network.command.GetOffersCommand;
import ua.lorroto.network.command.GetProfileCommand;
import ua.lorroto.network.command.GetRegistrationCardCommand;
import ua.lorroto.network.command.GetSettingsCommand;
import ua.lorroto.network.command.GetTransactionsCommand;
import ua.lorroto.network.command.SaveUserActionCommand;
import ua.lorroto.network.command.SendUserActionCommand;
import ua.lorroto.network.command.ServiceCommand;
import ua.lorroto.network.command.UpdatePushTokenCommand;

public class NetworkService extends IntentService {
    public static final String TAG = NetworkService.class.getSimpleName();

    /**
     * Created empty at construction and filled by onCreate, which Android calls before any
     * onStartCommand.
     */
    public final ConcurrentMap<String, ServiceCommand> commandMap = createCommandMap();
    public final ConcurrentMap<String, ServiceCommand> asynchronousCommandMap = createCommandMap();

    public NetworkService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initCommandMap(commandMap);
        initAsynchronousCommandMap(asynchronousCommandMap);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system can deliver a null intent, so null is skipped.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                // Synchronous commands run here; anything else goes to the worker thread
                ServiceCommand command = commandMap.get(action);
                if (command != null) {
                    // Runs before onStartCommand returns, on the calling thread, and never passes
                    // through IntentService's queue.
                    command.execute(intent.getExtras());
                } else {
                    // Calling super enqueues the intent for onHandleIntent. An action missing from
                    // asynchronousCommandMap is simply dropped there.
                    super.onStartCommand(intent, flags, startId);
                }
            }
        }
        // Replaces the value IntentService would return, so a killed service may be recreated and
        // then receive a null intent.
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                // IntentService has one worker thread, so asynchronous commands run one at a time
                // in the order they arrive.
                ServiceCommand command = asynchronousCommandMap.get(action);
                if (command != null) {
                    command.execute(intent.getExtras());
                }
            }
        }
    }

    /**
     * Concurrent maps, because commandMap is read on the main thread and asynchronousCommandMap on
     * the worker thread.
     */
    private ConcurrentMap<String, ServiceCommand> createCommandMap() {
        return new ConcurrentHashMap<>();
    }

    /**
     * Actions put here run synchronously. If the same action were also in the asynchronous map, it
     * would still only ever run from here.
     */
    private void initCommandMap(ConcurrentMap<String, ServiceCommand> commandMap) {
        commandMap.put(NetworkAction.GET_BALANCE_ACTION, new GetBalanceCommand());
        commandMap.put(NetworkAction.GET_OFFERS_ACTION, new GetOffersCommand());
        commandMap.put(NetworkAction.GET_TRANSACTIONS_ACTION, new GetTransactionsCommand());
        commandMap.put(NetworkAction.GET_PROFILE_ACTION, new GetProfileCommand());
        commandMap.put(NetworkAction.GET_SETTINGS_ACTION, new GetSettingsCommand());
        commandMap.put(NetworkAction.UPDATE_PUSH_TOKEN_ACTION, new UpdatePushTokenCommand());
        commandMap.put(NetworkAction.GET_REGISTRATION_NUMBER_ACTION, new GetRegistrationCardCommand());
        commandMap.put(NetworkAction.SEND_USER_ACTIONS_ACTION, new SendUserActionCommand());
        commandMap.put(NetworkAction.SAVE_USER_ACTIONS_ACTION, new SaveUserActionCommand());

        commandMap.put(NetworkAction.GET_GAS_STATIONS_ACTION, new GetGasStationsCommand());
    }

    private void initAsynchronousCommandMap(ConcurrentMap<String, ServiceCommand> commandMap) {
        commandMap.put(NetworkAction.GET_FUEL_PRICE_ACTION, new GetFuelPriceCommand());
        commandMap.put(NetworkAction.GET_FUEL_PRICES_ACTION, new GetFuelPricesCommand());
        commandMap.put(NetworkAction.GET_NEWS_ACTION, new GetNewsCommand());
    }
}
