/*
 * Supplies NewsDetailFragment pages for the news pager, with each position mapping to a news id.
 * getItem builds a page whose arguments carry that id and position, and instantiateItem re-targets
 * a reused page and registers it with the JazzyViewPager for its transitions. destroyItem removes
 * the page's view and fragment at once. getItemPosition reports every page as gone, so each data
 * change rebuilds the visible pages.
 */
package ua.lorroto.ui.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

import ua.lorroto.ui.base.adapter.BaseFragmentPagerAdapter;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.view.jazzy.JazzyViewPager;
import ua.lorroto.utils.dev.Logger;

public class NewsesFragmentPagerAdapter extends BaseFragmentPagerAdapter<Long> {
    private JazzyViewPager mJazzyViewPager;
    /**
     * The same manager the pages are added to; destroyItem uses it to remove them.
     */
    private FragmentManager mFragmentManager;

    public NewsesFragmentPagerAdapter(FragmentManager fm, List<Long> objects, JazzyViewPager jazzyViewPager) {
        super(fm, objects);
        mJazzyViewPager = jazzyViewPager;
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsDetailFragment baseFragment = (NewsDetailFragment) super.instantiateItem(container, position);
        // A fragment handed back by the base class may hold another news; it gets the id and
        // position for this slot so its loader reads the right id.
        if (baseFragment != null && baseFragment.getNewsId() != getItemObject(position)) {
            baseFragment.setNewsId(getItemObject(position));
            baseFragment.setPositionInViewPager(position);
        }
        mJazzyViewPager.setObjectForPosition(baseFragment, position);
        return baseFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions at or beyond getCount get no page; the keys match those NewsDetailFragment
        // reads in onAttach.
        if (position < getCount()) {
            Bundle args = new Bundle();
            args.putLong("bundle_news_id", getItemObject(position));
            args.putInt("bundle_position_in_vp", position);
            fragment = new NewsDetailFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up through the pager by position rather than taken from the fragment.
        container.removeView(mJazzyViewPager.findViewFromObject(position));
        BaseFragment baseFragment = (BaseFragment) object;
        FragmentTransaction transactionFragment = mFragmentManager.beginTransaction();
        // Removed entirely rather than detached, and at once, so a later instantiateItem (after a
        // reload, for the same position) builds a fresh fragment.
        transactionFragment.detach(baseFragment).hide(baseFragment).remove(baseFragment).commitNowAllowingStateLoss();
        Logger.d("!!!! destroyItem: " + mFragmentManager.getFragments().size());
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed on notifyDataSetChanged, so new ids from NewsesFragment
        // rebuild all pages.
        return POSITION_NONE;
    }
}
