package ua.lorroto;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.PageSelectedListener;
import ua.lorroto.ui.feedback.FeedbackFragment;
import ua.lorroto.ui.fuel.FuelFragment;
import ua.lorroto.ui.gas.station.GasStationsFragment;
import ua.lorroto.ui.pride.MyPrideFragment;

/**
 * The main pager's pages: 0 gas stations, 1 pride, 2 fuel, 3 feedback. getItem returns the live
 * page, the same instance on every call: the one the manager holds, or a new one made once.
 */
public class MainFragmentPageAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.main_page_gas_stations, R.string.main_page_pride,
            R.string.main_page_fuel, R.string.main_page_feedback};

    private final BaseFragment[] mPages = new BaseFragment[TITLES.length];
    private final Context mContext;

    public MainFragmentPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context.getApplicationContext();
    }

    @Override
    public BaseFragment getItem(int position) {
        if (mPages[position] == null) {
            switch (position) {
                case 0:
                    mPages[position] = new GasStationsFragment();
                    break;
                case 1:
                    mPages[position] = new MyPrideFragment();
                    break;
                case 2:
                    mPages[position] = new FuelFragment();
                    break;
                default:
                    mPages[position] = new FeedbackFragment();
                    break;
            }
        }
        return mPages[position];
    }

    /**
     * After a restore the manager hands back its own page without calling getItem; that one is
     * kept.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment page = (BaseFragment) super.instantiateItem(container, position);
        mPages[position] = page;
        return page;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }

    /**
     * Tells every page that listens for it which page is now selected.
     */
    public void setCurrentPageSelected(int position) {
        for (BaseFragment page : mPages) {
            if (page instanceof PageSelectedListener) {
                ((PageSelectedListener) page).setPageSelected(position);
            }
        }
    }
}
