/*
 * Hosts every screen of the app in one content container and keeps a fragment back stack in which
 * each entry's name equals its fragment's tag, so getCurrentFragment can look up the top screen by
 * that name. A fresh start plays a splash path animation and then installs the main fragment as
 * root; a restored start just re-shows the restored top fragment. Between onResume and onPause it
 * listens to the event bus, connectivity changes and the accelerometer. It reloads data when
 * connected, and turns a tilt on the main screen's pride tab into a QR code screen for the user's
 * card. The static isSaveInstanceState flag blocks fragment changes and sensor handling after
 * state has been saved.
 */
package ua.lorroto.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.eftimoff.androipathview.PathView;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import ua.lorroto.R;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.PushEvent;
import ua.lorroto.eventbus.event.NetworkRegistrationCardEvent;
import ua.lorroto.interfaces.OnConfigOrientationChanged;
import ua.lorroto.interfaces.OnFragmentResult;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.push.gcm.GcmHelper;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.ui.dialog.PushDialog;
import ua.lorroto.ui.dialog.QuestionnaireEndDialog;
import ua.lorroto.ui.dialog.RegistrationCardDialog;
import ua.lorroto.ui.qr.QrCodeFragment;
import ua.lorroto.ui.questionnaire.QuestionnaireFragment;
import ua.lorroto.ui.questionnaire.QuestionnaireHelper;
import ua.lorroto.ui.transaction.TransactionFragment;
import ua.lorroto.utils.Config;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.ProgressDialogApi;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.TutorialHelper;
import ua.lorroto.utils.WeakHandler;
import ua.lorroto.utils.dev.LogLevel;
import ua.lorroto.utils.dev.Logger;

public class MainActivity extends FragmentActivity implements SensorEventListener, OnFragmentResult, NetworkConnectionChecker.OnConnectivityChangedListener {
    /**
     * Shared across all instances. It is set true in onSaveInstanceState and cleared in onCreate
     * and onResume; displayRootFragment and handleOrientation return early while it is true, so no
     * root fragment is installed after state is saved.
     */
    public static boolean isSaveInstanceState = true;

    /**
     * Only a selector value for displayRootFragment, never used as a fragment tag.
     */
    private final static String SPLASH_VIEW_TAG = "SplashViewTag";
    /**
     * Only the key's presence in the saved bundle matters: restoreBackStack uses it to choose
     * between re-showing the restored stack and starting the splash.
     */
    private static final String LAUNCHED_FRAGMENT_TAG = "LAUNCHED_FRAGMENT_TAG";

    private static final String TAG = MainActivity.class.getName();

    @Bind(R.id.splash_view)
    protected View splashView;
    @Bind(R.id.drib_path_view)
    protected PathView dribPathView;

    /* Sensor */
    private int mDefOrientation;

    /**
     * Fetched again in each onResume; onPause unregisters this activity from it.
     */
    private SensorManager mSensorManager;
    private ProgressDialogApi mProgressDialogApi;

    /**
     * Also replaced with the value from getTutorialHelper in popBackStack, which returns this same
     * field.
     */
    private TutorialHelper mTutorialHelper;
    /**
     * Used only to clear isTutorialAnimated after a delay.
     */
    private WeakHandler tutorialHandler;

    /**
     * Debounce flag so that a stream of tilted sensor readings advances the tutorial at most once
     * per second.
     */
    private boolean isTutorialAnimated;
    /** Set when the splash animation ends, whether or not the main screen could be shown then. */
    private boolean isSplashEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Debug and dev levels turn on Flurry logging. Every other level installs Crashlytics and
        // turns Flurry logging off.
        if (Config.LOG_LEVEL == LogLevel.DEBUG || Config.LOG_LEVEL == LogLevel.DEV) {
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogLevel(android.util.Log.ERROR);
        } else {
            Fabric.with(this, new Crashlytics());
            FlurryAgent.setLogEnabled(false);
        }
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        // Runs once, guarded by isVersionChecked. It records isAppInstalled as the inverse of the
        // QR-button tutorial flag. popBackStack later shows tutorials only when isAppInstalled is
        // true.
        if (!SharedPrefFacade.isVersionChecked()) {
            SharedPrefFacade.setIsAppInstalled(!SharedPrefFacade.isShowTutorialQrButton());
            SharedPrefFacade.setIsVersionChecked(true);
        }

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout. restoreBackStack below needs splashView and dribPathView.
        ButterKnife.bind(this);

        // Called only for its side effect; the returned tracker is discarded.
        WogApp.get().getTracker();

        // Cleared before restoreBackStack, because displayRootFragment does nothing while the flag
        // is set.
        isSaveInstanceState = false;

        /* Tutorial */
        tutorialHandler = new WeakHandler();

        mProgressDialogApi = new ProgressDialogApi(this, findViewById(R.id.progress_view),
                (ImageView) findViewById(R.id.progress_icon),
                (TextView) findViewById(R.id.progress_message),
                (NumberProgressBar) findViewById(R.id.progress_bar));

        // The tutorial helper must exist before any displayFragment call, since displayFragment
        // hides it every time it gets past its duplicate check.
        initTutorial();

        restoreBackStack(savedInstanceState);

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Captured once here and reused by every sensor reading in handleOrientation.
        mDefOrientation = display.getRotation();

        // GCM registration is attempted only when the Play Services check passes.
        if (GcmHelper.checkPlayServices(this)) {
            GcmHelper.registerGCM(this);
        }
    }

    /**
     * Wraps the tutorial overlay layout in a TutorialHelper, which the sensor and back-stack code
     * later show, hide and advance.
     */
    private void initTutorial() {
        FrameLayout tutorialLayout = (FrameLayout) findViewById(R.id.tutorial_layout);

        mTutorialHelper = new TutorialHelper(this);
        mTutorialHelper.setTutorialLayout(tutorialLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next resume, displayRootFragment and handleOrientation ignore calls.
        isSaveInstanceState = true;
        BaseFragment currentFragment = getCurrentFragment();

        // With an empty back stack no key is written, so the next restoreBackStack treats the
        // start as fresh and plays the splash again.
        if (currentFragment != null)
            outState.putString(LAUNCHED_FRAGMENT_TAG, currentFragment.getCBTag());
    }


    /**
     * When the key is present, the fragment manager has already restored the fragments. The top
     * one is shown explicitly because displayFragment hid each fragment it covered. With no saved
     * bundle, or no key in it, the splash runs.
     */
    private void restoreBackStack(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(LAUNCHED_FRAGMENT_TAG)) {

            BaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(currentFragment);
                ft.commit();
            }
        } else {
            displayRootFragment(SPLASH_VIEW_TAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics sessions; onStop closes them.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
        // Each registration here has a matching unregistration in onPause.
        ImageLoader.getInstance().resume();
        EventBus.getDefault().register(this);
        WogApp.get().setAppOpen(true);

        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        connectionChecker.registerListener(this);

        super.onResume();
        AppEventsLogger.activateApp(this);
        // Cleared after super.onResume, so the branch below and later sensor readings may change
        // fragments again.
        isSaveInstanceState = false;
        // A splash that ended while the state was saved showed no screen; the main one comes now.
        if (isSplashEnded && getCurrentFragment() == null) {
            displayRootFragment(MainFragment.TAG);
        }

        // Requests fresh data on every resume; it does nothing while offline.
        startLoadData(this);
        // mShowBarcode false lets a tilt open the QR screen again. isQrClosed true means the
        // device must first report an upright reading before a tilt opens it. Example: resuming
        // with the phone already tilted opens nothing until it is held level once.
        mShowBarcode = false;
        isQrClosed = true;

        /* Sensor */
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor defaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers readings to onSensorChanged at the normal rate until onPause unregisters.
        mSensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // getCurrentCBTag returns "" on an empty stack, so the equals calls are safe. A listening
        // QR screen is turned back to portrait. Otherwise, if the main screen is on top, a
        // card-opened action is recorded and the splash is hidden, and pending push data is
        // processed.
        if (getCurrentCBTag().equals(Constants.FRAGMENT_TAG_QR_CODE)
                && getCurrentFragment() != null
                && ((QrCodeFragment) getCurrentFragment()).isListenSensor()) {

            ((QrCodeFragment) getCurrentFragment()).setPortrait();

        } else {
            if (getCurrentCBTag().equals(MainFragment.TAG)) {
                NetworkRequester.saveUserAction(this, UserAction.LOYALTY_CARD_OPENED, 0L);
                splashView.setVisibility(View.GONE);
            }
            processExtraPushData();
        }
    }

    /**
     * Returns "" rather than null when there is no top fragment, so callers can compare it with
     * equals directly.
     */
    public String getCurrentCBTag() {
        BaseFragment currentFragment = getCurrentFragment();
        return currentFragment != null ? currentFragment.getCBTag() : "";
    }

    @Override
    protected void onPause() {
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        connectionChecker.unregisterListener(this);
        WogApp.get().setAppOpen(false);
        EventBus.getDefault().unregister(this);
        super.onPause();
        ImageLoader.getInstance().pause();
        AppEventsLogger.deactivateApp(this);

        // Prevents a loading dialog from staying up while the activity is paused; while it is
        // shown, popBackStack ignores back navigation.
        hideLoadingDialog();

        /* Sensor */
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        ImageLoader.getInstance().stop();
        // Flushes the user actions recorded while the activity was visible, such as the
        // card-opened action.
        NetworkRequester.sendUserActions(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that processExtraPushData reads the new extras rather than
        // the launch extras.
        setIntent(intent);
        processExtraPushData();
    }

    /**
     * Called from onResume, onNewIntent and the end of the splash. The push event is copied into a
     * fresh bundle for PushDialog. The extra is removed only when DialogLauncher reports the
     * dialog shown, so a failed attempt is retried on the next call.
     */
    private void processExtraPushData() {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("extra_push_event")) {
                Bundle newExtras = new Bundle();
                PushEvent pushEvent = extras.getParcelable("extra_push_event");

                newExtras.putParcelable("extra_push_event", pushEvent);
                boolean isShow = DialogLauncher.show(this, new PushDialog(), PushDialog.class.getName(), newExtras);

                if (isShow) {
                    getIntent().removeExtra("extra_push_event");
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Uses the rotation captured in onCreate, not the current one.
        handleOrientation(mDefOrientation, event);
    }

    /**
     * Does nothing for null or empty data. mShowBarcode is set after displayFragment whether or
     * not it added anything, and blocks handleOrientation from opening another QR screen until
     * back or resume clears it.
     */
    public void showQrCodeFragment(String data, boolean listenSensor, boolean isCardNumber,
                                   OnConfigOrientationChanged onConfigOrientationChanged) {
        if (!TextUtils.isEmpty(data)) {
            Bundle args = new Bundle();
            args.putString("bundle_qr_data", data);
            args.putBoolean("bundle_sensor_listen", listenSensor);
            args.putParcelable("bundle_config_orientation", onConfigOrientationChanged);
            args.putBoolean("bundle_is_card_number", isCardNumber);
            displayFragment(new QrCodeFragment(), args);
            mShowBarcode = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag lets a later tilt open the QR screen again. popBackStack with code 0
        // closes the activity when one or fewer entries remain.
        mShowBarcode = false;
        popBackStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                boolean isKeyProcessed = fragment.onKeyDown(keyCode, event);
                return isKeyProcessed || super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignored while state is saved. The splash selector plays the path animation: a 150 ms delay,
     * then 1000 ms. At its end the method calls itself with the main tag. Any other tag installs a
     * new MainFragment, so the tag value only selects the branch.
     */
    public void displayRootFragment(String tag) {
        if (isSaveInstanceState) {
            return;
        }

        if (tag.equals(SPLASH_VIEW_TAG)) {
            splashView.setVisibility(View.VISIBLE);
            dribPathView
                    .getPathAnimator()
                    .delay(150)
                    .duration(1000)
                    .interpolator(new AccelerateInterpolator())
                    .listenerEnd(new PathView.AnimatorBuilder.ListenerEnd() {
                        @Override
                        public void onAnimationEnd() {
                            // State may have been saved during the animation, in which case the
                            // main screen is shown on the next resume instead.
                            isSplashEnded = true;
                            // If state is saved at this point, onResume installs the main screen
                            // instead, using isSplashEnded.
                            if (!isSaveInstanceState) {
                                displayRootFragment(MainFragment.TAG);
                                processExtraPushData();
                                NetworkRequester.saveUserAction(MainActivity.this, UserAction.LOYALTY_CARD_OPENED, 0L);
                            }
                        }
                    })
                    .start();
        } else {
            // The splash is hidden 100 ms later, after the transaction below has been committed.
            new Handler().postDelayed(() ->
                    splashView.setVisibility(View.GONE), 100);

            BaseFragment fragment = MainFragment.newInstance();

            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The previous top is popped synchronously before the replace, so the main
                // fragment becomes the stack's new entry rather than sitting above the old one.
                BaseFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                    popCurrentFragment();
                }
                // The entry name equals the fragment tag, which is what getCurrentFragment relies
                // on.
                ft.replace(R.id.content, fragment, MainFragment.TAG);
                ft.addToBackStack(MainFragment.TAG);
                ft.commit();
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the fragment whose tag equals the newest back-stack entry's name. Every add and
     * replace in this class uses the same string for both. Returns null for an empty stack or when
     * no fragment has that tag.
     */
    private BaseFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int bse = fm.getBackStackEntryCount();
        if (bse > 0) {
            String fragmentTag = fm.getBackStackEntryAt(bse - 1).getName();
            return (BaseFragment) fm.findFragmentByTag(fragmentTag);
        }
        return null;
    }

    private void popCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Synchronous, so a getCurrentFragment call right after already sees the new top.
            fm.popBackStackImmediate();
        }
    }

    public void displayFragment(BaseFragment fragment) {
        displayFragment(fragment, null);
    }

    /**
     * Returns without change when the top fragment already has the same tag, which avoids stacking
     * a duplicate screen. While a QR screen is on top nothing is added and the hide is never
     * committed. The tutorial is still hidden in that case.
     */
    public void displayFragment(BaseFragment fragment, Bundle args) {

        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 &&
                getCurrentFragment() != null &&
                getCurrentFragment().getCBTag().equals(fragment.getCBTag())) return;

        if (args != null) {
            fragment.setArguments(args);
        }

        FragmentTransaction ft = fm.beginTransaction();

        if (fm.getBackStackEntryCount() > 0) {
            ft.hide(getCurrentFragment());
        }
        if (!isQrFragment()) {
            ft.add(R.id.content, fragment, fragment.getCBTag());
            ft.addToBackStack(fragment.getCBTag());
            ft.commit();
        }

        mTutorialHelper.hide();
    }

    public void popBackStack() {
        popBackStack(0, null);
    }

    public void popBackStack(int returnCode, Bundle data) {

        // Back navigation is ignored while the loading dialog is up.
        if (isLoadingDialogShowed()) return;

        FragmentManager fm = getSupportFragmentManager();
        // With the root screen alone, or nothing at all, going back closes the activity.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            FragmentTransaction ft = fm.beginTransaction();

            BaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {

                // A questionnaire that reports its finish flag in the result data gets the end
                // dialog when it is closed.
                if (currentFragment.getCBTag().equals(QuestionnaireFragment.TAG)) {
                    if (data != null) {
                        if (data.getBoolean("bundle_questionnaire_is_finish", false)) {
                            DialogLauncher.show(this, QuestionnaireEndDialog.newInstance(), MessageDialog.TAG);
                        }
                    }
                }

                if (currentFragment.getCBTag().equals(TransactionFragment.TAG)) {
                    if (!SharedPrefFacade.isShowTutorialBonusTransaction()) {
                        mTutorialHelper = getTutorialHelper();
                        if (mTutorialHelper != null)
                            mTutorialHelper.hide();
                    }
                }

                // Closing the QR screen requires the device to report an upright reading before a
                // tilt can reopen it.
                if (currentFragment.getCBTag().equals(Constants.FRAGMENT_TAG_QR_CODE)) {
                    isQrClosed = true;
                }

                // The top is removed in the same transaction that shows the fragment beneath it.
                // The synchronous pop in between makes getCurrentFragment return that lower
                // fragment.
                ft.hide(currentFragment);
                ft.remove(currentFragment);
                popCurrentFragment();
                currentFragment = getCurrentFragment();
                ft.show(currentFragment);
            } else {
                return;
            }

            ft.commit();

            // A nonzero code is handed to the fragment that is now on top. Code 0, used by plain
            // back, is not delivered.
            if (returnCode != 0 && currentFragment != null) {
                currentFragment.onFragmentResult(returnCode, data);
            }

            // On returning to the main screen with a stored access token, the first unseen
            // tutorial step is shown. This requires both the QR-instruction flag and
            // isAppInstalled.
            if (currentFragment.getCBTag().equals(MainFragment.TAG)) {
                String accessToken = SharedPrefFacade.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    mTutorialHelper = getTutorialHelper();
                    if (mTutorialHelper != null) {
                        if (SharedPrefFacade.isShowQrInstruction()
                                && SharedPrefFacade.isAppInstalled()) {
                            // Show the first tutorial step that has not been seen yet
                            if (!SharedPrefFacade.isShowTutorialQrButton()) {
                                mTutorialHelper.show(TutorialHelper.TYPE_QR_BUTTON);
                            } else if (!SharedPrefFacade.isShowTutorialTransaction()) {
                                mTutorialHelper.show(TutorialHelper.TYPE_YOUR_TRANSACTION);
                            } else if (!SharedPrefFacade.isShowTutorialProfile()) {
                                mTutorialHelper.show(TutorialHelper.TYPE_YOUR_PROFILE);
                            } else if (!SharedPrefFacade.isShowTutorialSwipe()) {
                                mTutorialHelper.show(TutorialHelper.TYPE_SWIPE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs at least two entries. It pops from the top, removing each fragment, until the top has
     * the wanted tag, which is then shown; at most one iteration runs per entry. Example: stack
     * [main, A, B] with tag main removes B, removes A, then shows main.
     */
    public void showFragmentByTag(String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            FragmentTransaction ft = fm.beginTransaction();

            for (int i = 0, size = fm.getBackStackEntryCount(); i < size; i++) {
                BaseFragment currentFragment = getCurrentFragment();
                if (currentFragment == null || fragmentTag.equals(currentFragment.getCBTag())) {
                    ft.show(currentFragment);
                    break;
                } else {
                    ft.remove(currentFragment);
                    popCurrentFragment();
                }
            }
            ft.commit();
        }
    }

    /**
     * Unwinds to the main screen, then asks it to switch its inner tab. The cast is guarded by the
     * tag check, so it only runs when the unwind reached the main fragment.
     */
    public void switchToPrideFragment() {
        showFragmentByTag(MainFragment.TAG);
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null &&
                currentFragment.getCBTag().equals(MainFragment.TAG)) {
            ((MainFragment) currentFragment).switchToPrideFragment();
        }
    }

    /**
     * Each popBackStack call may close the activity once one or fewer entries remain, or do
     * nothing while the loading dialog is shown.
     */
    public void hideScreens(int count) {
        for (int i = 0; i < count; i++) {
            popBackStack();
        }
    }

    /**
     * This wrapper and the three below are null-guarded because the dialog API is only built in
     * onCreate.
     */
    public void showLoadingDialog(String mgsTxt) {
        if (mProgressDialogApi != null) {
            mProgressDialogApi.showLoadingDialog(mgsTxt);
        }
    }

    public boolean isLoadingDialogShowed() {
        return mProgressDialogApi != null && mProgressDialogApi.isLoadingDialogShowed();
    }

    public void hideLoadingDialog() {
        if (mProgressDialogApi != null) {
            mProgressDialogApi.hideLoadingDialog();
        }
    }

    public void setProgressInLoadingDialog(int progress) {
        if (mProgressDialogApi != null) {
            mProgressDialogApi.setProgress(progress);
        }
    }

    @Override
    public void onFragmentResult(int result, Bundle args, String fragmentTag) {
        // BACK_PRESSED pops with code 0. Code 1 unwinds to the main screen's pride tab. Codes 2
        // and 3 pop four screens and show a message: a fixed string for 2, and for 3 a status read
        // from args, so args must be non-null there. Code 4 does nothing.
        switch (result) {
            case FragmentResult.BACK_PRESSED:
                popBackStack();
                break;
            case 1:
                switchToPrideFragment();
                break;
            case 2:
                hideScreens(4);
                DialogLauncher.show(this, MessageDialog.newInstance(getString(R.string.non_contact_dialog_success)), MessageDialog.TAG);
                break;
            case 3: {
                hideScreens(4);
                String status = args.getString("fragment_bundle_status");
                DialogLauncher.show(this, MessageDialog.newInstance(status), MessageDialog.TAG);
                break;
            }
            case 4:
                break;
            // The code and args are passed to popBackStack, so the fragment beneath receives them
            // through onFragmentResult. Unknown codes take the same path after being logged.
            case FragmentResult.RETURN_FUEL_STATION:
                popBackStack(result, args);
                break;
            default:
                Logger.e(TAG, "Unknown return code from fragment " + fragmentTag);
                popBackStack(result, args);
                break;
        }
    }

    /**
     * Set false by the first in-range reading, and set true on resume and when the QR screen is
     * popped. A tilt opens the QR screen only while it is false.
     */
    private boolean isQrClosed;

    // Tilting the device past the limit while the pride tab is shown opens the card's QR code
    private void handleOrientation(int rotation, SensorEvent sensorEvent) {
        // Readings are dropped while state is saved, since no fragment may be added then.
        if (isSaveInstanceState) return;

        float value;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];

        // Rotation 0 reads the x axis, and any other rotation reads y. At rest, gravity of about
        // 9.8 m/s² falls mostly on one axis: holding the device level and upright gives x near 0
        // (in range), while turning it sideways gives x near ±9.8, beyond the limit of 8.
        if (rotation == Surface.ROTATION_0) {
            value = x;
        } else {
            value = y;
        }
        final float sensorLimit = 8;

        String cbTag = getCurrentCBTag();
        BaseFragment currentFragment = getCurrentFragment();

        // In range: allow the next tilt to open the QR screen, and return a listening QR screen to
        // portrait.
        if (value <= sensorLimit && value >= -sensorLimit) {
            if (isQrClosed) {
                isQrClosed = false;
            }
            if (cbTag.equals(Constants.FRAGMENT_TAG_QR_CODE)
                    && currentFragment != null
                    && ((QrCodeFragment) currentFragment).isListenSensor()) {
                ((QrCodeFragment) currentFragment).setPortrait();
            }
        } else {

            // An active QR-button tutorial is completed by the tilt, and the flow continues to
            // open the QR screen. Any other active tutorial only advances one step and returns.
            if (mTutorialHelper != null) {
                if (mTutorialHelper.getTutorialType() != TutorialHelper.TYPE_EMPTY) {
                    if (mTutorialHelper.getTutorialType() == TutorialHelper.TYPE_QR_BUTTON) {

                        mTutorialHelper.wellDone();
                        mTutorialHelper.hide();

                    } else {
                        useSensorForAnimateTutorial();
                        return;
                    }
                }
            }

            if (!isQrClosed) {

                // A Parcelable that writes nothing, passed to QrCodeFragment through its
                // arguments. When the QR screen is on top, updatePortrait either re-enables sensor
                // listening while state is saved, or otherwise goes back, closing the screen.
                OnConfigOrientationChanged onConfigOrientationChanged = new OnConfigOrientationChanged() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }

                    @Override
                    public void updatePortrait() {
                        if (getCurrentCBTag().equals(Constants.FRAGMENT_TAG_QR_CODE)) {
                            BaseFragment currentFragment = getCurrentFragment();
                            if (isSaveInstanceState && currentFragment != null) {
                                ((QrCodeFragment) currentFragment).setListenSensor(true);
                            } else {
                                onBackPressed();
                            }
                        }

                    }
                };

                // Opens the card's QR screen only if none is already requested, the main screen is
                // on top, and its inner tab is the pride tab. An empty card number makes
                // showQrCodeFragment do nothing.
                if (!mShowBarcode && currentFragment != null && cbTag.equals(MainFragment.TAG)) {
                    String cbTagInMainFragment = ((MainFragment) currentFragment).getTagOfCurrentFragment();
                    if (cbTagInMainFragment != null && cbTagInMainFragment.equals(Constants.FRAGMENT_TAG_MY_PRIDE)) {
                        String cardNumber = SharedPrefFacade.getUserProfile().getCardNumber();
                        showQrCodeFragment(cardNumber, true, true, onConfigOrientationChanged);
                    }
                }
            }
        }
    }

    /**
     * Advances the tutorial by one simulated click, then ignores further calls for 1000 ms. Tilted
     * readings arrive several times a second at the normal sensor rate, and without this each one
     * would advance a step.
     */
    private void useSensorForAnimateTutorial() {
        if (!isTutorialAnimated) {
            isTutorialAnimated = true;
            mTutorialHelper.onTutorialViewClick();
            tutorialHandler.postDelayed(() -> isTutorialAnimated = false, 1000);
        }
    }

    /**
     * True once a QR screen has been requested; back and resume clear it.
     */
    private boolean mShowBarcode;

    /**
     * Delivered on the main thread, and only between onResume and onPause, when this activity is
     * registered. Each non-null push event opens a PushDialog.
     */
    public void onEventMainThread(PushEvent pushEvent) {
        if (pushEvent != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_push_event", pushEvent);
            DialogLauncher.show(this, new PushDialog(), PushDialog.class.getName(),
                    bundle);
        }
    }

    /**
     * Only a finished registration-card request that needs a reload opens the dialog, with the
     * event's card number and contact as arguments. Other event types and statuses are ignored.
     */
    public void onEventMainThread(NetworkRegistrationCardEvent registrationCardEvent) {
        if (registrationCardEvent != null) {
            EventType eventType = registrationCardEvent.getEventType();
            if (!(eventType == EventType.NETWORK_GET_REGISTRATION_CARD)) {
                return;
            }

            if (registrationCardEvent.getEventStatus() == EventStatus.GETTING_REGISTRATION_CARD_FINISH) {
                if (registrationCardEvent.isNeedReload()) {
                    Bundle arg = new Bundle();
                    arg.putString("bundle_card_number", registrationCardEvent.getCardNumber());
                    arg.putString("bundle_contact", registrationCardEvent.getContact());
                    RegistrationCardDialog registrationCardDialog = new RegistrationCardDialog();
                    DialogLauncher.show(this, registrationCardDialog, RegistrationCardDialog.class.getName(), arg);
                }

            }
        }
    }


    @Override
    public void connectivityChanged(boolean availableNow) {
        // Only a regained connection triggers a reload; losing the connection is ignored.
        if (availableNow) {
            startLoadData(this);
        }
    }

    /**
     * Does nothing when offline or when context is null. Settings, news and gas stations are
     * always requested. Account data, user actions and the app version are requested only with a
     * stored access token. The push token is sent until its sent flag is set. Example: with an
     * empty token, only the first three requests go out.
     */
    public static void startLoadData(final Context context) {
        if (WogApp.get().getConnectionChecker().isConnectedNow() && context != null) {

            final String accessToken = SharedPrefFacade.getAccessToken();

            NetworkRequester.getSettings(context);
            NetworkRequester.getNews(context);
            NetworkRequester.getGasStations(context);

            if (!TextUtils.isEmpty(accessToken)) {
                NetworkRequester.getProfile(context);
                NetworkRequester.getBalance(context);
                NetworkRequester.getOffers(context);
                NetworkRequester.getTransactions(context);
                NetworkRequester.sendUserActions(context);
                NetworkRequester.sendAppVersion(context);

                if (!SharedPrefFacade.isPushTokenSended()) {
                    String pushToken = SharedPrefFacade.getPushToken();
                    NetworkRequester.updatePushToken(context, pushToken);
                }
            }
        }
    }

    /**
     * displayFragment uses this to stop any screen from being added on top of the QR screen.
     */
    public boolean isQrFragment() {
        BaseFragment currentFragment = getCurrentFragment();

        return currentFragment != null &&
                currentFragment.getCBTag().equals(Constants.FRAGMENT_TAG_QR_CODE);
    }

    public TutorialHelper getTutorialHelper() {
        return mTutorialHelper;
    }

    /**
     * Hands the questionnaire request for the given id to QuestionnaireHelper with this activity
     * as context.
     */
    public void getQuestionnaire(int id) {
        QuestionnaireHelper.getQuestionnaireRequest(this, id);
    }
}
