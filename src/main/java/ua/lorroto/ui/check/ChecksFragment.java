package ua.lorroto.ui.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.models.Check;
import ua.lorroto.ui.base.adapter.BaseFragmentPagerAdapter;
import ua.lorroto.ui.base.fragment.BaseFragment;

/**
 * Pages through the given checks, one CheckFragment each, starting at the tapped one. The header
 * shows the number of the check on screen.
 */
public class ChecksFragment extends BaseFragment {
    public static final String TAG = ChecksFragment.class.getName();

    private ArrayList<Check> mChecks = new ArrayList<>();
    private int mStartPosition;
    private TextView mHeaderTitle;

    /**
     * Checks are kept in a field only, as CheckFragment keeps its own. position may be -1
     * (RecyclerView.NO_POSITION); it is clamped to the list.
     */
    public static ChecksFragment newInstance(ArrayList<Check> checks, int position) {
        ChecksFragment fragment = new ChecksFragment();
        if (checks != null) {
            fragment.mChecks = checks;
        }
        fragment.mStartPosition = Math.max(0, Math.min(position, fragment.mChecks.size() - 1));
        return fragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_checks;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderTitle = findViewById(R.id.header_title);
        findViewById(R.id.header_back_btn).setOnClickListener(this);

        ViewPager pager = findViewById(R.id.container);
        pager.setAdapter(new ChecksPagerAdapter(getChildFragmentManager(), mChecks));
        pager.setCurrentItem(mStartPosition, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_back_btn && isCanClick(true)) {
            onBackPressed();
        }
    }

    private void setTitle(CheckFragment page) {
        String number = page.getCheckNumber();
        mHeaderTitle.setText(number == null ? "" : getString(R.string.check_number, number));
    }

    private class ChecksPagerAdapter extends BaseFragmentPagerAdapter<Check> {

        ChecksPagerAdapter(FragmentManager fm, List<Check> checks) {
            super(fm, checks);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager position also gives the page its loader id.
            return CheckFragment.newInstance(getItemObject(position), position);
        }

        /**
         * Called with the page on screen whenever the pager settles, including the first layout.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (mHeaderTitle != null) {
                setTitle((CheckFragment) object);
            }
        }
    }
}
