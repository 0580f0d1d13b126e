/*
 * Sets up a view pager that opens on page 1, with a title indicator drawn in a custom font, and
 * reacts to page changes. On each selection the inner listener tells the adapter the current page.
 * It may also show or finish the swipe and fuel-amount tutorials, depending on the previous page
 * and stored preference flags. It delays a GPS dialog on page 0 when location is unavailable, and
 * asks a FuelFragment on page 2 to check its actuality. Touches on the indicator are swallowed
 * while any tutorial is shown, and a registration-number request may be sent when the activity is
 * created.
 */
package ua.lorroto.ui.base.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.CustomViewPager;
import ua.lorroto.MainFragmentPageAdapter;
import ua.lorroto.R;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.GPSDialog;
import ua.lorroto.ui.fuel.FuelFragment;
import ua.lorroto.ui.view.TitlePageIndicator;
import ua.lorroto.ui.view.font.FontHelper;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.LocationHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.TutorialHelper;
import ua.lorroto.utils.WeakHandler;

public class MainFragment extends BaseTutorialFragment {

    public static final String TAG = MainFragment.class.getName();
    
    TitlePageIndicator mIndicator;
    CustomViewPager mPager;
    private MainFragmentPageAdapter mAdapter;
	/**
	 * Created in onViewCreated, which runs before onActivityCreated attaches the page listener, so
	 * it is set whenever the delayed GPS dialog is posted.
	 */
	private WeakHandler mHandler;

    
    public static MainFragment newInstance() {
        return new MainFragment();
    }
    @Override
    public String getCBTag() { return TAG; }
    
    @Override
    protected int onLayoutId() {
        return R.layout.fragment_main;
    }
    
    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new WeakHandler();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Runs before the pager is built; it only fires a network request when no card check is
        // recorded and the stored access token is empty.
        startLoadData();
        
        mAdapter = new MainFragmentPageAdapter(getChildFragmentManager(), getActivity());

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Page 1 is the starting page; the listener's currentPosition also starts at 1 to match,
        // so the first transition checks compare against it.
        mPager.setCurrentItem(1);
        // Keeps up to three pages on each side of the current one alive, so neighbouring page
        // fragments are not torn down while swiping.
        mPager.setOffscreenPageLimit(3);
        
        final Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), FontHelper.getFontPath(FontHelper.TYPE_WHITNEY_LIGHT_PROGKCY));
        
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setTypeface(custom_font);
        mIndicator.setTitlePadding(50);
        // Returning true consumes the touch, so while any tutorial is shown the indicator cannot
        // be used to change pages; otherwise the event passes through to it.
        mIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the initial press is forwarded to the event bus and animates the three
                // listed tutorials; the check below runs for every touch action and also covers
                // the fuel-amount tutorial.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventHelper.sendTitlePageIndicatorEvent(event);
                    if (isShownTutorialYourTransaction() || isShownTutorialYourProfile() || isShownTutorialQrButton()) { //Animation tutorial when touch on ViewPager
                        animateTutorialView();
                    }
                }
                boolean isAllTutorials = isShownTutorialYourTransaction() || isShownTutorialYourProfile()
                                         || isShownTutorialQrButton() || isShownTutorialFuelAmount();
                if (isAllTutorials) {
                    animateTutorialView();
                }
                return isAllTutorials;
            }
        });
        mIndicator.setOnPageChangeListener(new OnPageChangeListener());
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only page 1's fragment is told about visibility changes; getItem can return null here,
        // so it is checked first.
        if (mAdapter.getItem(1) != null)
            mAdapter.getItem(1).onHiddenChanged(hidden);
        
        super.onHiddenChanged(hidden);
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Holds the previously selected page until the end of onPageSelected. It starts at 1,
         * the page the pager opens on.
         */
        private int currentPosition = 1;
        
        @Override public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mAdapter != null) {
                mAdapter.setCurrentPageSelected(position);
            }
            
            // Returning from page 2 to page 1 shows the swipe-AZK tutorial, but only while the
            // swipe flag is set and the swipe-AZK flag is not. Example: swiping 2 → 1 gives
            // position 1 and currentPosition 2, so with those flags it is shown.
            if (position == 1 && currentPosition == 2 && !SharedPrefFacade.isShowTutorialSwipeAzk()
                    && SharedPrefFacade.isShowTutorialSwipe()) {
                getMainActivity().getTutorialHelper().show(TutorialHelper.TYPE_SWIPE_AZK);
            } else if (position == 0 && currentPosition == 1 && !SharedPrefFacade.isShowTutorialSwipeAzk()
                    && SharedPrefFacade.isShowTutorialSwipe()) {
                // Going from page 1 to page 0 under the same flags sets the AZK tutorial type
                // first and then marks the swipe tutorial as done.
                getMainActivity().getTutorialHelper().setTutorialType(TutorialHelper.TYPE_SWIPE_AZK);
                wellDoneTutorialSwipe();
            } else if (position == 2 && !TextUtils.isEmpty(SharedPrefFacade.getAccessToken()) && SharedPrefFacade.isShowTutorialSwipe()
                        && !SharedPrefFacade.isShowTutorialFuelAmount() && !SharedPrefFacade.isAppInstalled()) {
                // Reaching page 2 shows the fuel-amount tutorial only with a non-empty access
                // token, the swipe flag set, and both the fuel-amount and app-installed flags
                // unset; the previous page is not checked here.
                getMainActivity().getTutorialHelper().show(TutorialHelper.TYPE_FUEL_AMOUNT);
            }
            
            // Updated before the delayed runnable is posted; the runnable reads this field when it
            // runs, not the position it was posted for.
            currentPosition = position;
            
            final int GPS_DISABLE_DIALOG_SHOW_DELAY = 250;
			// When page 0 is selected and location cannot be obtained, the GPS dialog is posted
			// after 250 ms and shown only if page 0 is still current then. Example: selecting 0
			// and then 1 within 200 ms sets currentPosition to 1, so no dialog appears.
			if (position == 0 && getMainActivity() != null && !LocationHelper.isCanGetLocation(getMainActivity())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPosition == 0) {
                            DialogLauncher.show(getMainActivity(), GPSDialog.newInstance(), GPSDialog.TAG);
                        }
                    }
                }, GPS_DISABLE_DIALOG_SHOW_DELAY);
            } else if (position == 2 && mAdapter != null) {
                BaseFragment baseFragment = mAdapter.getItem(position);
                // Page 2 may hold any BaseFragment; only a FuelFragment is asked to check its
                // actuality.
                if (baseFragment != null && baseFragment instanceof FuelFragment) {
                    ((FuelFragment)baseFragment).checkActuality();
                }
            }
        }
    }

    /**
     * Jumps to page 1 without animation unless the current page's tag is the pride tag; a null tag
     * (no pager, adapter or page fragment) leaves the pager untouched.
     */
    public void switchToPrideFragment() {
        String currentCBTag = getTagOfCurrentFragment();
        if (currentCBTag != null && !currentCBTag.equals(Constants.FRAGMENT_TAG_MY_PRIDE)) {
            mPager.setCurrentItem(1, false);
        }
    }
    
    /**
     * Returns the CB tag of the fragment at the pager's current item, or null when the pager or
     * adapter is not yet set up or that item is null.
     */
    public String getTagOfCurrentFragment() {
        if (mPager != null && mAdapter != null) {
        	BaseFragment baseFragment = mAdapter.getItem(mPager.getCurrentItem());
            if (baseFragment != null) {
                return baseFragment.getCBTag();
            }
        }
        return null;
    }
    
    private void startLoadData() {
        String accessToken = SharedPrefFacade.getAccessToken();
        // Requests the registration number only when no card check is recorded and the access
        // token is null or empty.
        if (!SharedPrefFacade.isCheckedRegistrationCard() && TextUtils.isEmpty(accessToken)) {
            NetworkRequester.getRegistrationNumber(getActivity());
        }
    }
}
