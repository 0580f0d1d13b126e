package ua.lorroto;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import backend.BackendServer;
import rx.schedulers.Schedulers;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.dao.DaoSession;
import ua.lorroto.models.UserProfile;
import ua.lorroto.network.NetworkService;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.VolleyApi;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.rx.ThreadPoolHolder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base for app-level tests. The backend stand-in ({@link #server}) runs once per JVM on a free
 * port, with its state reloaded from the data file before each test; both URL settings point at
 * it. The app's static singletons that would outlive Robolectric's per-test Application (DB
 * session, prefs, REST clients, event bus, image loader) are reset before each test.
 * Typical test: {@code signIn(); MainActivity a = startApp(); runServices(); ... visibleTexts()}.
 * Started NetworkService commands only run in {@link #runServices()}; use {@link #waitFor} for
 * other background work (Rx, loaders) and {@link #idle(long)} for delays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.PostedFilter.class, AppTestCase.PlayServicesPresent.class})
public abstract class AppTestCase {

    /** Fixture account (stubs/server/data.json): card, password and its access token. */
    public static final String CARD = "100000000000001";
    public static final String PASSWORD = "secret1";
    public static final String TOKEN = "T1";

    /** Null when the launcher points the app at an already running server (lorroto.test.external). */
    protected static BackendServer server;

    private int mStartId;

    static {
        System.setProperty(SAXParserFactory.class.getName(), NamespaceAwareSaxParserFactory.class.getName());
    }

    @Before
    public void setUpApp() throws Exception {
        // Rx timers of the last test's screens (the stations page's 30 s location timeout) end here.
        Schedulers.shutdown();
        Schedulers.start();
        if (!Boolean.getBoolean("lorroto.test.external")) {
            if (server == null) {
                server = BackendServer.start(0);
            }
            System.setProperty("lorroto.server.url", server.url());
            System.setProperty("lorroto.google.url", server.url() + "/maps/api/");
            BackendServer.State fresh = new BackendServer(BackendServer.load(
                    System.getProperty(BackendServer.DATA_PROPERTY, BackendServer.DEFAULT_DATA))).state;
            for (Field field : BackendServer.State.class.getFields()) {
                field.set(server.state, field.get(fresh));
            }
        }
        WogApp app = WogApp.get();
        DaoSession session = ReflectionHelpers.getStaticField(WogApp.class, "daoSession");
        if (session != null) {
            session.getDatabase().close();
            ReflectionHelpers.setStaticField(WogApp.class, "daoSession", null);
        }
        ReflectionHelpers.setStaticField(DatabaseApi.class, "instance", null);
        RestApi restApi = ReflectionHelpers.getStaticField(RestApi.class, "restApi");
        if (restApi != null) {
            restApi.getResponseThreadPool().shutdown();
            ReflectionHelpers.setStaticField(RestApi.class, "restApi", null);
        }
        ReflectionHelpers.setStaticField(SharedPrefFacade.class, "sharedPref",
                android.preference.PreferenceManager.getDefaultSharedPreferences(app));
        ReflectionHelpers.setStaticField(SharedPrefFacade.class, "userProfile", null);
        ReflectionHelpers.setStaticField(SyncDateFacade.class, "sharedPref",
                app.getSharedPreferences(SyncDateFacade.SYNC_DATE_FILE_NAME, 0));
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ImageLoader.getInstance().destroy();
        WogApp.initImageLoader(app);
    }

    /**
     * Stores the fixture's token and card as the sign-in screen does on success. Call it before
     * startApp(), or follow it with MainActivity.startLoadData.
     */
    protected void signIn() {
        SharedPrefFacade.saveUserProfile(new UserProfile(CARD));
        SharedPrefFacade.setAccessToken(TOKEN);
    }

    /**
     * Creates MainActivity (created, resumed, visible) and lets the splash finish, so MainFragment
     * is on top with its pager on the pride tab. Network commands started meanwhile wait for
     * runServices().
     */
    protected MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1300);
        return activity;
    }

    /**
     * What a configuration change the activity does not handle itself does: the activity is
     * destroyed and a new one is built from its saved state, with its fragments and dialogs.
     */
    protected MainActivity recreate(MainActivity activity) {
        ActivityController<MainActivity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        idle(500);
        return controller.get();
    }

    /** Runs the main looper's tasks due within the next ms milliseconds, advancing the clock. */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs every NetworkService command started so far, and those they start, through the real
     * service, and waits until their server calls have been answered and handled on the main
     * thread (worker-thread commands done; Volley queue, response pool and RestApi.onNewThread
     * pool idle). Also useful after a UI action that calls the server that way.
     */
    protected void runServices() {
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        do {
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                ServiceController<NetworkService> controller =
                        Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, ++mStartId);
                // Worker-thread commands run on the IntentService's own looper: wait until it is idle.
                Looper looper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
                shadowOf(looper).idle();
                controller.destroy();
            }
            // Checked twice: a pool worker that has just taken a task is not counted as active yet.
            waitFor(() -> isNetworkIdle() && sleep(20) && isNetworkIdle());
            idle(0);
        } while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
                && System.currentTimeMillis() < end);
    }

    private static boolean sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
        return true;
    }

    private boolean isNetworkIdle() {
        Collection<?> requests = ReflectionHelpers.getField(VolleyApi.getRequestQueue(), "mCurrentRequests");
        ThreadPoolExecutor responses = RestApi.init().getResponseThreadPool();
        ThreadPoolExecutor rest = ReflectionHelpers.getField(ThreadPoolHolder.get(), "restExecutor");
        synchronized (requests) {
            return requests.isEmpty() && responses.getActiveCount() == 0 && responses.getQueue().isEmpty()
                    && rest.getActiveCount() == 0 && rest.getQueue().isEmpty();
        }
    }

    /**
     * Idles the main looper until the condition holds; fails after 10 s. The clock moves along
     * with real time, so frames (layout, animations) and short delays happen too; background
     * loopers get their due messages before the main looper runs.
     */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for a condition");
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Texts of the TextViews (buttons included) on screen, in the activity and the latest dialog;
     * views scrolled or paged out of sight are left out.
     */
    protected List<String> visibleTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The shown TextView with exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text in the latest dialog, or null. */
    protected static TextView inDialog(String text) {
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The screen on top, under the activity's current tag. */
    protected static BaseFragment top(MainActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getCurrentCBTag());
    }

    /** A view of the screen on top: hidden screens below keep views with the same ids. */
    protected static View view(MainActivity activity, int id) {
        return top(activity).getView().findViewById(id);
    }

    protected static void type(MainActivity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a pride-tab button once the tab's guard against double taps lets it through. */
    protected void tapPride(MainActivity activity, int id) {
        CustomViewPager pager = activity.findViewById(R.id.pager);
        BaseFragment pride = ((MainFragmentPageAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> pride.isCanClick(false));
        view(activity, id).performClick();
        idle(0);
    }

    /** Picks the date in the birthday field's date dialog (month 0-based). */
    protected void pickBirthday(MainActivity activity, int year, int month0, int day) {
        view(activity, R.id.birthday_edit_text).performClick();
        idle(0);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month0, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Marks the pride tab's tutorial steps seen; their overlays hold back taps on its buttons and tiles. */
    protected static void prideTutorialsSeen() {
        SharedPrefFacade.setIsShowTutorialQrButton(true);
        SharedPrefFacade.setIsShowTutorialYourTransaction(true);
        SharedPrefFacade.setIsShowTutorialYourProfile(true);
        SharedPrefFacade.setIsShowTutorialSwipe(true);
        SharedPrefFacade.setIsShowTutorialSwipeAzk(true);
    }

    /** GPS on, with a fresh last known fix at this place. */
    protected static void lastKnownLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Root views of the windows on screen (activity, dialogs, popups, toasts), oldest first. */
    protected static List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Texts of the toasts on screen, latest last. CustomToast shows SuperToasts, which add a
     * TYPE_TOAST window of their own; the app shows no android.widget.Toast.
     */
    protected static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST) {
                texts.add(textIn(root));
            }
        }
        return texts;
    }

    /**
     * Robolectric's own Filter shadow publishes results within filter(); Android publishes them
     * later on the caller's looper, and the stations list relies on that order. This one filters
     * at once and publishes from the looper.
     */
    @Implements(Filter.class)
    public static class PostedFilter {
        @RealObject
        private Filter mRealFilter;

        @Implementation
        protected void filter(final CharSequence constraint, final Filter.FilterListener listener) {
            final Object results = ReflectionHelpers.callInstanceMethod(mRealFilter, "performFiltering",
                    ReflectionHelpers.ClassParameter.from(CharSequence.class, constraint));
            new Handler(Looper.myLooper()).post(() -> {
                ReflectionHelpers.callInstanceMethod(mRealFilter, "publishResults",
                        ReflectionHelpers.ClassParameter.from(CharSequence.class, constraint),
                        ReflectionHelpers.ClassParameter.from(RESULTS_CLASS, results));
                if (listener != null) {
                    listener.onFilterComplete(ReflectionHelpers.getField(results, "count"));
                }
            });
        }
    }

    /** A phone has Google Play services; the host has none and would answer "missing". */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Android's SAX parser reports the local names of elements, the JVM's only when it is
     * namespace-aware; androidsvg, which reads the splash's SVG for PathView, matches local names.
     */
    public static class NamespaceAwareSaxParserFactory extends SAXParserFactory {
        private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

        public NamespaceAwareSaxParserFactory() {
            mFactory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return mFactory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            mFactory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return mFactory.getFeature(name);
        }
    }

    private static final Class<?> RESULTS_CLASS = ReflectionHelpers.loadClass(
            AppTestCase.class.getClassLoader(), "android.widget.Filter$FilterResults");

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += textIn(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
