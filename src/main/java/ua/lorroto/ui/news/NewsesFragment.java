/*
 * Hosts the news pages in a sliding pager. A background loader collects the ids of all active
 * news, skipping null entries. onLoadFinished hands them to NewsesFragmentPagerAdapter, turns on
 * its endless loop once the list is non-empty, and jumps to the page of the wanted news. The
 * loader view stays up until a result arrives, and a finished news sync that asks for a reload
 * starts the loader again.
 */
package ua.lorroto.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.News;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.view.jazzy.JazzyViewPager;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.dev.Logger;

public class NewsesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Long>> {
    /**
     * Argument key holding the news to open first.
     */
    public static final String EXTRA_NEWS_ID = "extra_news_id";

    /**
     * News to show; replaced on each load by the news of the page on screen, so a reload keeps the
     * user's place.
     */
    private long mNewsId;
    private View mLoaderView;
    private JazzyViewPager mNewsesContainer;
    private NewsesFragmentPagerAdapter mPagerAdapter;

    @Override
    public String getCBTag() {
        return NewsesFragment.class.getName();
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
        mNewsId = getArguments().getLong(EXTRA_NEWS_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content stays hidden behind the loader view until onLoadFinished.
        showContent(mLoaderView, mNewsesContainer, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child manager, so the page fragments belong to this fragment rather than to the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        mPagerAdapter = new NewsesFragmentPagerAdapter(fragmentManager, new ArrayList<Long>(), mNewsesContainer);
        // The loop stays off while the list is empty.
        mPagerAdapter.setInfiniteLoop(false);
        mNewsesContainer.setAdapter(mPagerAdapter);
        startLoader(5, getArguments(), this);
    }

    @Override
    public Loader<List<Long>> onCreateLoader(int i, Bundle bundle) {
        return new AsyncTaskLoader<List<Long>>(getActivity()) {
            @Override
            public List<Long> loadInBackground() {
                DatabaseApi databaseApi = DatabaseApi.get();
                return getNewsesIds(databaseApi.getAllActiveNews());
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Long>> loader, List<Long> newsesIds) {
        if (isAttach) {
            try {
                // Takes the id of the page on screen; if the lookup throws, the message is logged
                // and the earlier id stays.
                mNewsId = mPagerAdapter.getItemObject(mNewsesContainer.getCurrentItem());
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
            // The loop is turned off while items are added and turned back on only for a non-empty
            // list.
            mPagerAdapter.setInfiniteLoop(false);
            mPagerAdapter.addItems(newsesIds);
            mPagerAdapter.setInfiniteLoop(newsesIds != null && !newsesIds.isEmpty());
            // Only a non-empty, looping list gets repositioned; otherwise the pager stays where it
            // is.
            if (mPagerAdapter.isInfiniteLoop() && newsesIds != null && !newsesIds.isEmpty()) {
                setCurrentItem(mNewsId, newsesIds);
            }
            showContent(mLoaderView, mNewsesContainer, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Long>> loader) {
    }

    public void onEventMainThread(NetworkEvent event) {
        // Reloads only when a news sync has finished and asks for a reload; other network events
        // are ignored.
        if (event != null && event.getEventType() == EventType.NETWORK_GET_NEWS
                && event.getEventStatus() == EventStatus.SYNC_NEWSES_FINISH
                && event.isNeedReload()) {
            startLoader(5, getArguments(), this);
        }
    }

    private void initView(View rootView) {
        mNewsesContainer = (JazzyViewPager) findViewById(rootView, R.id.container);
        mNewsesContainer.setTransitionEffect(Constants.VP_ANIMATION);
        // The 25 dp gap between pages is converted to pixels for the current screen.
        mNewsesContainer.setPageMargin(SizeUtility.dipToPixels(WogApp.get(), 25));
        // One page is kept alive on each side of the current one.
        mNewsesContainer.setOffscreenPageLimit(1);
        mLoaderView = findViewById(R.id.loader_view);
    }

    private void setCurrentItem(long id, List<Long> newsesIds) {
        if (newsesIds == null || newsesIds.size() == 0) return;
        // start near the middle of the looped range, aligned to the first news
        int page = 5000 - 5000 % newsesIds.size();
        // With 7 ids, 5000 % 7 = 2 gives 4998; an id at index 3 makes page 5001, and an id not in
        // the list leaves 4998, the first news.
        for (int i = 0; i < newsesIds.size(); i++) {
            // The Long is unboxed, so ids compare by value.
            if (newsesIds.get(i) == id) {
                page += i;
                break;
            }
        }
        mNewsesContainer.setCurrentItem(page, false);
    }

    private ArrayList<Long> getNewsesIds(List<News> newses) {
        ArrayList<Long> longs = new ArrayList<>();
        // Nulls are skipped; ids keep the order the database returned them in.
        for (News news : newses) {
            if (news != null) {
                longs.add(news.getId());
            }
        }
        return longs;
    }
}
