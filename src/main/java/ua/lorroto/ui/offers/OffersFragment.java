/*
 * Shows every stored offer as a swipeable page and opens on the offer whose id comes in the
 * arguments. The id is read when the fragment attaches. Once the activity is created, an empty
 * adapter is attached to the pager and a background loader reads all offer ids from the database.
 * When the ids arrive, the adapter is refilled, looping is enabled for a non-empty list and the
 * pager jumps to the remembered offer. A network event reporting a finished offers sync with a
 * reload request restarts the same loader, and each page selection notifies that page's detail
 * fragment.
 */
package ua.lorroto.ui.offers;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseTutorialFragment;
import ua.lorroto.ui.view.jazzy.JazzyViewPager;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.dev.Logger;

/**
 * This fragment displays actions.
 * User can navigate between actions.
 */
public class OffersFragment extends BaseTutorialFragment implements LoaderManager.LoaderCallbacks<List<Long>>,
        ViewPager.OnPageChangeListener {
    /**
     * Loader id passed to startLoader both for the first load and for the reload after a network
     * event.
     */
    private static final int LOADERID_OFFERS = 6;
    /**
     * Offer to show: seeded from the arguments, then overwritten with the offer under the current
     * page before each refill, so a reload keeps the user's place.
     */
    private long mOfferId;
    private OffersFragmentPagerAdapter mPagerAdapter;
    private JazzyViewPager mOffersContainer;
    private View mLoaderView;

    @Override
    public String getCBTag() {
        return OffersFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must be set before the fragment attaches, since getArguments() is dereferenced
        // here.
        mOfferId = getArguments().getLong("bundle_offer_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Finds the pager and loader views after the base class call; the returned mRootView must
        // contain both.
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes false here and true in onLoadFinished, switching between the loader view and the
        // pager once the ids have loaded.
        showContent(mLoaderView, mOffersContainer, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentManager fm = getChildFragmentManager();
        // The adapter starts with an empty list and uses the child fragment manager for the detail
        // pages; it gets the pager so it can register each page fragment with it.
        mPagerAdapter = new OffersFragmentPagerAdapter(fm, new ArrayList<>(),
                mOffersContainer);

        // Looping is switched on before any data exists; onLoadFinished recomputes it from the
        // loaded list.
        mPagerAdapter.setInfiniteLoop(true);
        mOffersContainer.setAdapter(mPagerAdapter);
        mOffersContainer.addOnPageChangeListener(this);
        // Started only after the adapter is attached, because onLoadFinished reads the pager's
        // current item through the adapter.
        startLoader(LOADERID_OFFERS, getArguments(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideTutorial();
    }

    @Override
    public Loader<List<Long>> onCreateLoader(int id, Bundle args) {
        // Queries the database off the main thread and returns only the ids, dropping null offers.
        return new AsyncTaskLoader<List<Long>>(getActivity()) {
            @Override
            public List<Long> loadInBackground() {
                DatabaseApi dbApi = DatabaseApi.get();
                return getOfferIds(dbApi.getAllOffers());
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Long>> loader, List<Long> offersIds) {
        // When isAttach is false the result is dropped.
        if (isAttach) {
            try {
                // Remembers the offer on the current page before the list is replaced; if the
                // lookup throws, the message is logged and the previous id, at first the one from
                // the arguments, is kept.
                mOfferId = mPagerAdapter.getItemObject(mOffersContainer.getCurrentItem());
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }

            // Looping is off while the items are added and comes back on only for a non-empty
            // list, so an empty result leaves a plain pager.
            mPagerAdapter.setInfiniteLoop(false);
            mPagerAdapter.addItems(offersIds);
            mPagerAdapter.setInfiniteLoop(offersIds != null && !offersIds.isEmpty());
            if (mPagerAdapter.isInfiniteLoop() && offersIds != null
                    && !offersIds.isEmpty()) {
                setCurrentItem(mOfferId, offersIds);
            }
            showContent(mLoaderView, mOffersContainer, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Long>> loader) {

    }

    /**
     * Reads the offer under the visible page fresh from the database; if that position has no
     * item, the trace is printed and the lookup uses the initial id.
     */
    public Offer getCurrentOffer() {
        long offerId = 0;
        try {
            int position = mOffersContainer.getCurrentItem();
            offerId = mPagerAdapter.getItemObject(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        DatabaseApi dbApi = DatabaseApi.get();
        return dbApi.getOfferDao().load(offerId);
    }

    /**
     * Called on the main thread by the event bus; only a finished offers sync that asks for a
     * reload restarts the loader.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (event != null && event.getEventType() == EventType.NETWORK_GET_OFFERS
                && event.getEventStatus() == EventStatus.SYNC_OFFERS_FINISH
                && event.isNeedReload()) {
            startLoader(LOADERID_OFFERS, getArguments(), this);
        }
    }

    private void initView() {
        mOffersContainer = (JazzyViewPager) findViewById(R.id.container);
        mOffersContainer.setTransitionEffect(Constants.VP_ANIMATION);
        // The 25 dp gap is converted to pixels using the application context.
        mOffersContainer.setPageMargin(SizeUtility.dipToPixels(WogApp.get(), 25f));
        // Keeps only the page on each side of the current one alive.
        mOffersContainer.setOffscreenPageLimit(1);
        mLoaderView = findViewById(R.id.loader_view);
    }

    private void setCurrentItem(long offerId, List<Long> ids) {
        if (ids == null || ids.size() == 0) return;
        // Picks a multiple of the list size at or below 5000, so adding list index i gives a
        // position whose remainder by the size is i. Example: 3 ids give 5000 % 3 = 2, so the
        // start is 4998, and an offer at index 1 lands on 4999. An id that is not found stays at
        // 4998, which is index 0.
        int currentItem = 5000 - (5000 % ids.size());
        for (int i = 0; i < ids.size(); i++) {
            // The Long is unboxed, so the ids are compared by value.
            if (ids.get(i) == offerId) {
                currentItem += i;
                break;
            }
        }
        mOffersContainer.setCurrentItem(currentItem, false);
        // Re-runs the page-selected callback on a later main-thread pass, when the page's fragment
        // may be registered in the adapter; the guard skips it if the fragment has detached or the
        // pager is gone.
        mOffersContainer.post(new Runnable() {
            @Override
            public void run() {
                if (isAttach && mOffersContainer != null) {
                    onPageSelected(mOffersContainer.getCurrentItem());
                }
            }
        });
    }

    private ArrayList<Long> getOfferIds(List<Offer> offers) {
        ArrayList<Long> longObjects = new ArrayList<>();
        for (Offer offer : offers) {
            // Null entries are skipped, so the id list can be shorter than the offer list; the
            // order is kept.
            if (offer != null) {
                longObjects.add(offer.getId());
            }
        }
        return longObjects;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        // Looks the fragment up by pager position; a page with no live fragment gives null and
        // nothing is called.
        if (mPagerAdapter != null) {
            OfferDetailFragment fragment = mPagerAdapter.getCurrentFragment(page);
            if (fragment != null) {
                fragment.currentPageSelected();
                fragment.sendUserAction();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The share tutorial is considered only when the fragment is shown again, the use-offer
        // flag is set and the share flag is not.
        if (!hidden && SharedPrefFacade.isShowTutorialUseOffer()
                && !SharedPrefFacade.isShowTutorialShare()) {
            // Only public offers have a share button.
            Offer offer = getCurrentOffer();
            if (offer != null && offer.getType() == Offer.Type.PUBLIC.get()) {
                showTutorialShare();
            }
        }
    }
}
