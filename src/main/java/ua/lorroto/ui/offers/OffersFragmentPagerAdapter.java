/*
 * Supplies one offer detail fragment per pager position from a list of offer ids and tracks the
 * live fragments in a map keyed by pager position. Pages are built in getItem or reused by the
 * base class in instantiateItem, then registered with both the JazzyViewPager and the map.
 * destroyItem undoes both steps and removes the fragment. Returning POSITION_NONE makes the pager
 * rebuild every page whenever the data set changes.
 */
package ua.lorroto.ui.offers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.adapter.BaseFragmentPagerAdapter;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.view.jazzy.JazzyViewPager;
import ua.lorroto.utils.dev.Logger;

public class OffersFragmentPagerAdapter extends BaseFragmentPagerAdapter<Long> {

    private JazzyViewPager mJazzyViewPager;
    /**
     * Keyed by pager position; filled when a page is created or reused and cleared in destroyItem.
     */
    private HashMap<Integer, OfferDetailFragment> mFragments;
    private FragmentManager mFragmentManager;

    public OffersFragmentPagerAdapter(FragmentManager fm, List<Long> objects, JazzyViewPager jazzyViewPager) {
        super(fm, objects);
        mJazzyViewPager = jazzyViewPager;
        mFragments = new HashMap<>();
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OfferDetailFragment fragment = (OfferDetailFragment) super.instantiateItem(container, position);
        // A fragment reused from the fragment manager can still hold another offer's id, so it is
        // pointed at the offer now at this position.
        if (fragment != null && fragment.getOfferId() != getItemObject(position)) {
            fragment.setOfferId(getItemObject(position));
            fragment.setPositionInViewPager(position);
        }
        mJazzyViewPager.setObjectForPosition(fragment, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        OfferDetailFragment fragment;
        // Positions at or past getCount() get no fragment.
        if (position >= getCount()) {
            fragment = null;
        } else {
            Bundle args = new Bundle();
            args.putLong("extra_offer_id", getItemObject(position));
            args.putInt("bundle_position_in_vp", position);
            fragment = new OfferDetailFragment();
            fragment.setArguments(args);
            mJazzyViewPager.setObjectForPosition(fragment, position);
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        super.destroyItem(container, position, obj);
        // Removes the page view that the JazzyViewPager recorded for this position.
        container.removeView(mJazzyViewPager.findViewFromObject(position));
        mFragments.remove(position);
        try {
            // Skipped once the activity has saved its state, because committing a transaction
            // after that throws IllegalStateException; any other failure here is logged and not
            // rethrown.
            if (!MainActivity.isSaveInstanceState) {
                BaseFragment fragment = (BaseFragment) obj;
                FragmentTransaction transactionFragment = mFragmentManager.beginTransaction();
                transactionFragment.detach(fragment);
                transactionFragment.hide(fragment);
                transactionFragment.remove(fragment).commit();
            }

        } catch (Exception e) {
            Logger.e(e.getMessage(), e, true);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and recreates all
        // pages with the new ids.
        return POSITION_NONE;
    }

    public OfferDetailFragment getCurrentFragment(int position) {
        OfferDetailFragment fragment = null;
        if (mFragments != null && !mFragments.isEmpty()) {
            Logger.d(" @@@ mFragments size: " + mFragments.size());
            // Null when the map is empty or the position has no live fragment.
            fragment = mFragments.get(position);
        }
        return fragment;
    }
}
