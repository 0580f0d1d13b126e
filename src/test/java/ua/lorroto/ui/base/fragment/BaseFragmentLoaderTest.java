/*
 * Checks that two BaseFragment instances in one activity can start loaders under the same id, 7,
 * and still each receive their own result. Each LoadingFragment is its own LoaderCallbacks. Its
 * loader posts the fragment's value to the main looper, so nothing is delivered until the looper
 * is idled. If either fragment received the other's value or none, the assertions would fail.
 */
package ua.lorroto.ui.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentLoaderTest {

    @Test
    public void twoFragmentsLoadingUnderTheSameIdBothGetTheirResults() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingFragment stations = new LoadingFragment();
        stations.value = "stations";
        LoadingFragment order = new LoadingFragment();
        order.value = "order";
        // commitNow attaches both fragments synchronously, so they are attached before startLoader
        // is called on them.
        activity.getSupportFragmentManager().beginTransaction().add(stations, "a").add(order, "b").commitNow();

        // The id is the same for both fragments on purpose; only the fragment each loader belongs
        // to tells the loaders apart.
        stations.startLoader(7, null, stations);
        order.startLoader(7, null, order);
        // Delivery is posted, so both results stay null until this idle runs the queued
        // deliveries.
        shadowOf(getMainLooper()).idle();

        assertEquals("stations", stations.result);
        assertEquals("order", order.result);
    }

    /**
     * A minimal BaseFragment whose value is both what its loader delivers and its CB tag. Result
     * holds what onLoadFinished received.
     */
    public static class LoadingFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<String> {
        String value;
        String result;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is used as the root instead of inflating a layout.
            mRootView = new View(getContext());
            return mRootView;
        }

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // Delivers later on the main thread, as a background load would.
            return new Loader<String>(getContext()) {
                @Override
                protected void onForceLoad() {
                    new Handler(Looper.getMainLooper()).post(() -> deliverResult(value));
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            result = data;
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }

        @Override
        protected String getAnalyticsScreenName() {
            return null;
        }

        @Override
        public String getCBTag() {
            // Returning value gives the two fragments the distinct tags stations and order.
            return value;
        }

        @Override
        protected int onLayoutId() {
            return 0;
        }
    }
}
