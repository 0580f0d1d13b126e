/*
 * Starts MainActivity through its splash and checks what screen follows: the main fragment on the
 * pride tab with every pager page reachable, the main screen after a trip to the background during
 * the splash, a retry offer when no server answers, and the swipe tutorial finished by the first
 * swipe to stations. Each test builds the app state it needs, such as sign-in or tutorial flags,
 * before starting the activity.
 */
package ua.lorroto.ui.activity;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.MainFragmentPageAdapter;
import ua.lorroto.R;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.feedback.FeedbackFragment;
import ua.lorroto.ui.fuel.FuelFragment;
import ua.lorroto.ui.gas.station.GasStationsFragment;
import ua.lorroto.ui.pride.MyPrideFragment;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityStartTest extends AppTestCase {

    @Test
    public void splashGivesWayToMainFragmentOnThePrideTabAndEveryPageIsReachable() {
        signIn();
        MainActivity activity = startApp();
        // The push token is stored asynchronously; after the services run the server holds the
        // same token.
        waitFor(() -> !SharedPrefFacade.getPushToken().isEmpty());
        runServices();
        assertEquals(SharedPrefFacade.getPushToken(), server.account(CARD).pushToken);

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        assertTrue(main.isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        CustomViewPager pager = activity.findViewById(R.id.pager);
        MainFragmentPageAdapter adapter = (MainFragmentPageAdapter) pager.getAdapter();
        // The pager opens on page 1, the pride page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(adapter.getItem(1) instanceof MyPrideFragment);

        // Each page is shown in turn; it must be resumed and be the main fragment's current tag.
        Class<?>[] pages = {GasStationsFragment.class, MyPrideFragment.class, FuelFragment.class, FeedbackFragment.class};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            idle(300);
            assertTrue(pages[i].isInstance(adapter.getItem(i)));
            assertTrue(adapter.getItem(i).isResumed());
            assertEquals(adapter.getItem(i).getCBTag(), main.getTagOfCurrentFragment());
        }
    }

    @Test
    public void anAppSentToTheBackgroundDuringTheSplashShowsTheMainScreenOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        controller.pause().stop().saveInstanceState(new Bundle());
        // The activity stays stopped past the splash delay before it comes back.
        idle(1300);
        controller.restart().resume().visible();
        idle(300);

        assertEquals(MainFragment.TAG, controller.get().getCurrentCBTag());
        assertEquals(View.GONE, controller.get().findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void withoutAServerTheAppStillStartsAndTheFuelPageOffersARetry() throws Exception {
        // Binding port 0 and closing the socket yields a free loopback port where nothing listens,
        // so every request fails to connect.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        System.setProperty("lorroto.server.url", "http://127.0.0.1:" + socket.getLocalPort());
        MainActivity activity = startApp();
        runServices();

        CustomViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
        assertEquals(1, pager.getCurrentItem());
        // The fuel page tries to load and shows the connection error with a retry button.
        pager.setCurrentItem(2, false);
        runServices();
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList("Check your internet connection", "Try again")));
    }

    @Test
    public void theFirstSwipeFromPrideToStationsCompletesTheSwipeToStationsTutorial() {
        SharedPrefFacade.setIsShowTutorialSwipe(true);
        MainActivity activity = startApp();
        // Tutorial 7 is shown, then the pager swipes from pride to stations.
        activity.getTutorialHelper().show(7);

        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
        idle(300);

        // The swipe marks the stations swipe as done and leaves no tutorial showing, type 0.
        assertTrue(SharedPrefFacade.isShowTutorialSwipeAzk());
        assertEquals(0, activity.getTutorialHelper().getTutorialType());
    }
}
