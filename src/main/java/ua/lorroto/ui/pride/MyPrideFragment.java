/*
 * Builds the main promo screen: a news carousel that scrolls by itself, a paged carousel of offers
 * shown two at a time, and fuel, coffee and bonus balances for a signed-in user. Two loaders read
 * news and offers from the local database off the main thread and hand the lists to pager
 * adapters. Network and bus events restart those loaders, refresh the balances, or reset the
 * screen on logout. Every click first passes through the inherited tutorial checks, so a running
 * tutorial step is replayed instead of opening another screen.
 */
package ua.lorroto.ui.pride;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.News;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.BusEvent;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.eventbus.event.TitlePageIndicatorEvent;
import ua.lorroto.models.Balance;
import ua.lorroto.models.OffersPrideItem;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.authorization.RegistrationFragment;
import ua.lorroto.ui.authorization.RegistrationSecondStepFragment;
import ua.lorroto.ui.base.fragment.BaseTutorialFragment;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.GPSNonContactDialog;
import ua.lorroto.ui.news.NewsesFragment;
import ua.lorroto.ui.noncontact.NonContactFragment;
import ua.lorroto.ui.offers.OffersFragment;
import ua.lorroto.ui.settings.BaseSettingsFragment;
import ua.lorroto.ui.transaction.TransactionFragment;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.LocationHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.TutorialHelper;
import ua.lorroto.utils.dev.Logger;

/**
 * Main screen fragment containing all promo info
 */
public class MyPrideFragment extends BaseTutorialFragment implements View.OnClickListener, NewsPagerAdapter.OnNewsClickListener,
        OffersPagerAdapter.OnOfferClickListener, OnOfferItemChange {

    /**
     * Child 0 is the view for a signed-out user; showBalance flips to the next child once an
     * access token exists, and logout flips back.
     */
    private ViewFlipper mLoyalityFlipper;
    private ImageView mProfileBtn;
    private ImageView mNonContactBtn;

    private AutoScrollViewPager mNewsesViewPager;
    private ViewPager mOffersViewPager;

    private CustomFontTextView mLiterText;
    private CustomFontTextView mCoffeeText;
    private CustomFontTextView mMoneyText;

    /**
     * Callback objects are created lazily by their getters and reused for every startLoader call
     * with loader ids 1 and 2.
     */
    private NewsesLoader mNewsesLoader;
    private OfferLoader mOfferLoader;

    /**
     * The loader views are swapped with their content through showContent while a load runs; the
     * empty view covers the case of no active news.
     */
    private View mNewsesContentView;
    private View mNewsLoaderView;
    private View mOffersLoaderView;
    private View mNewsEmptyView;
    private RelativeLayout mLogoLayout;

    @Override
    public String getCBTag() {
        return Constants.FRAGMENT_TAG_MY_PRIDE;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_pride;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    /**
     * The super call must run first, because initView looks up views in the layout it inflates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile and non-contact buttons are shown by making their parent containers visible,
        // and only once the stored profile has a card number; the NETWORK_GET_PROFILE event does
        // the same later.
        if (SharedPrefFacade.getUserProfile().getCardNumber() != null) {
            ((View) mProfileBtn.getParent()).setVisibility(View.VISIBLE);
            ((View) mNonContactBtn.getParent()).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View promotionContainer = findViewById(R.id.promotion_container);
        // The cast requires promotion_container to sit in a LinearLayout. Its height becomes half
        // the display height, truncated to int, so a 1920 px display gives 960 px.
        LinearLayout.LayoutParams promotionContainerLp = (LinearLayout.LayoutParams) promotionContainer.getLayoutParams();
        promotionContainerLp.height = (int) (SizeUtility.getDisplayHeight() * 0.5);
        promotionContainer.setLayoutParams(promotionContainerLp);
        initFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();


        // Clicks are ignored while the activity reports the QR fragment as showing. If the swipe
        // tutorial is up, any click only replays its animation.
        if (!((MainActivity) getActivity()).isQrFragment()) {
            if (isShownTutorialSwipe()) {
                animateTutorialView();
            } else {

                // isCanClick and setLastClickTime from the base class gate the click and then
                // record its time, so this pair wraps every navigation below.
                if (isCanClick(false)) {

                    setLastClickTime();

                    switch (id) {
                        case R.id.profile_btn:
                            // Each tutorial target opens its screen only when the other tutorial
                            // steps are not showing. Opening it marks its own step as done, and
                            // otherwise the current step's animation is replayed.
                            if (!isShownTutorialYourTransaction() && !isShownTutorialQrButton()) {
                                wellDoneTutorialYorProfile();
                                ((MainActivity) getActivity()).displayFragment(new BaseSettingsFragment());
                            } else {
                                animateTutorialView();
                            }
                            break;
                        case R.id.has_card_button:
                            ((MainActivity) getActivity()).displayFragment(new RegistrationFragment());
                            break;
                        case R.id.has_not_card_button:
                            ((MainActivity) getActivity()).displayFragment(new RegistrationSecondStepFragment());
                            break;
                        case R.id.liter_balance_layout:

                            if (!isShownTutorialYourProfile() && !isShownTutorialQrButton()) {
                                wellDoneTutorialYourTransaction();
                                // TransactionFragment receives the balance type under
                                // transaction_type_key: 0 for the litre layout, 1 for coffee and 2
                                // for money.
                                bundle.putInt("transaction_type_key", 0);
                                ((MainActivity) getActivity()).displayFragment(new TransactionFragment(), bundle);
                            } else {
                                animateTutorialView();
                            }
                            break;
                        case R.id.coffee_balance_layout:

                            if (!isShownTutorialYourProfile() && !isShownTutorialQrButton()) {
                                wellDoneTutorialYourTransaction();
                                bundle.putInt("transaction_type_key", 1);
                                ((MainActivity) getActivity()).displayFragment(new TransactionFragment(), bundle);
                            } else {
                                animateTutorialView();
                            }
                            break;
                        case R.id.money_balance_layout:

                            if (!isShownTutorialYourProfile() && !isShownTutorialQrButton()) {
                                wellDoneTutorialYourTransaction();
                                bundle.putInt("transaction_type_key", 2);
                                ((MainActivity) getActivity()).displayFragment(new TransactionFragment(), bundle);
                            } else {
                                animateTutorialView();
                            }
                            break;
                        case R.id.non_contact_btn:
                            onNonContactBtnClick();
                            break;
                        case R.id.wog_logo_image:
                            if (!isShownTutorialYourTransaction() && !isShownTutorialYourProfile()) {
                                wellDoneTutorialQrButton();
                                MainActivity mainActivity = (MainActivity) getActivity();
                                String cardNumber = SharedPrefFacade.getUserProfile().getCardNumber();
                                // The QR screen is opened with the stored card number, which may
                                // be null for a user without a card.
                                mainActivity.showQrCodeFragment(cardNumber, false, true, null);
                            } else {
                                animateTutorialView();
                            }
                            break;
                    }
                }
            }
        }

    }

    @Override
    public void onNewsClick(News news) {
        // News, share and offer taps are blocked by any of the four tutorial steps. Tutorials take
        // priority over navigation.
        if (isShownTutorialSwipe() || isShownTutorialYourTransaction() || isShownTutorialYourProfile() || isShownTutorialQrButton()) {
            animateTutorialView();
        } else {
            if (isCanClick(false)) {
                setLastClickTime();

                // The instanceof check keeps a tap that arrives while the host is not MainActivity
                // from crashing the cast. A null news item is ignored.
                if (getActivity() instanceof MainActivity && news != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("extra_news_id", news.getId());
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    mainActivity.displayFragment(new NewsesFragment(), bundle);
                }
            }
        }
    }

    @Override
    public void onNewsShareClick(News news) {
        if (isShownTutorialSwipe() || isShownTutorialYourTransaction() || isShownTutorialYourProfile() || isShownTutorialQrButton()) {
            animateTutorialView();
        } else {
            if (isCanClick(false)) {
                setLastClickTime();
            }
        }
    }

    @Override
    public void onOfferClick(Offer offer) {
        if (isShownTutorialSwipe() || isShownTutorialYourTransaction() || isShownTutorialYourProfile() || isShownTutorialQrButton()) {
            animateTutorialView();
        } else {
            if (isCanClick(false)) {
                setLastClickTime();

                if (getActivity() instanceof MainActivity && offer != null) {
                    Bundle bundle = new Bundle();
                    // The offer screen receives the tapped offer's id under bundle_offer_id, just
                    // as news uses extra_news_id.
                    bundle.putLong("bundle_offer_id", offer.getId());
                    MainActivity mainActivity = ((MainActivity) getActivity());
                    mainActivity.displayFragment(new OffersFragment(), bundle);
                }
            }
        }
    }

    /**
     * From OnOfferItemChange: a request from an offer item moves the offers pager back one page
     * with smooth scrolling. showNext deliberately does nothing.
     */
    @Override
    public void showPrevious() {
                setPreviousItem();
    }

    @Override
    public void showNext() {
//nothing to implement
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto scroll is stopped here and restarted in onResume, so the carousel does not advance
        // while the fragment is paused.
        mNewsesViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The news loader view replaces the content and the empty view is hidden while the reload
        // runs. onLoadFinished or onLoaderReset restores them.
        showContent(mNewsLoaderView, mNewsesContentView, false);
        startLoader(1, getArguments(), getNewsesLoader());
        mNewsEmptyView.setVisibility(View.INVISIBLE);
        // Offers are loaded only when an access token is stored. For a signed-out user the offers
        // pager keeps whatever adapter it had.
        if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken())) {
            showContent(mOffersLoaderView, mOffersViewPager, false);
            startLoader(2, getArguments(), getOfferLoader());
        }

        showBalance();
        mNewsesViewPager.startAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isAttach, from the base class, guards every view update here and in the event and loader
        // callbacks.
        Logger.d("@@@ " + getCBTag() + " isAttach:" + isAttach);

        if (isAttach) {
            // Hiding and showing through fragment transactions does not pause or resume the
            // fragment, so auto scroll and balances are handled here as well.
            if (hidden) {
                mNewsesViewPager.stopAutoScroll();
            } else {
                mNewsesViewPager.startAutoScroll();
                if (mLoyalityFlipper != null) {
                    // The null check skips the balance refresh if the views were never looked up.
                    showBalance();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs when the fragment stops being visible to the user. No playback is touched.
        if (isVisible() && !isVisibleToUser) {
            // The fragment is not visible anymore.
            Log.d("MyPrideFragment", "Not visible anymore.  Stopping audio.");
        }
    }

    private void initView() {
        // These lookups rely on mRootView already being inflated by the base onCreateView.
        mLoyalityFlipper = (ViewFlipper) findViewById(R.id.loyality_flipper);
        mProfileBtn = (ImageView) findViewById(R.id.profile_btn);
        mNonContactBtn = (ImageView) findViewById(R.id.non_contact_btn);
        mNewsesViewPager = (AutoScrollViewPager) findViewById(R.id.newses_view_pager);
        mNewsLoaderView = findViewById(R.id.news_loader_view);
        mNewsesContentView = findViewById(R.id.news_content_view);
        mNewsEmptyView = findViewById(R.id.news_empty_view);
        mOffersViewPager = (ViewPager) findViewById(R.id.offers_view_pager);
        mOffersLoaderView = findViewById(R.id.offers_loader_view);

        mLiterText = (CustomFontTextView) findViewById(R.id.litres_text);
        mCoffeeText = (CustomFontTextView) findViewById(R.id.cap_text);
        mMoneyText = (CustomFontTextView) findViewById(R.id.grivna_text);
        mLogoLayout = (RelativeLayout) findViewById(R.id.wog_logo_layout);

        // The tutorial helper is given the profile button and the logo image so it can point its
        // profile and QR steps at them. It is skipped when the activity or helper is missing.
        if (getMainActivity() != null && getMainActivity().getTutorialHelper() != null) {
            getMainActivity().getTutorialHelper().setProfileButton(mProfileBtn);
            getMainActivity().getTutorialHelper().setQrButton(findViewById(R.id.wog_logo_image));
        }
    }

    private void initFragment() {
        findViewById(R.id.profile_btn).setOnClickListener(this);
        findViewById(R.id.non_contact_btn).setOnClickListener(this);
        findViewById(R.id.liter_balance_layout).setOnClickListener(this);
        findViewById(R.id.coffee_balance_layout).setOnClickListener(this);
        findViewById(R.id.money_balance_layout).setOnClickListener(this);
        findViewById(R.id.has_card_button).setOnClickListener(this);
        findViewById(R.id.has_not_card_button).setOnClickListener(this);
        findViewById(R.id.wog_logo_image).setOnClickListener(this);

        // The interval is in milliseconds, so news pages advance every five seconds.
        mNewsesViewPager.setInterval(5000);
        mNewsesViewPager.startAutoScroll();
        mNewsesViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch other than lifting the finger or touching outside pauses auto scroll,
                // so a manual swipe is not fought by the timer. Returning false leaves the event
                // to the pager for normal swiping.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mNewsesViewPager.startAutoScroll();
                } else {
                    mNewsesViewPager.stopAutoScroll();

                }
                return false;
            }
        });
    }

    /**
     * Called from onResume, onHiddenChanged and the balance sync event, so it must be safe to
     * repeat; the child-0 check makes the flip happen only once.
     */
    public void showBalance() {

        if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken()) && mLoyalityFlipper.getDisplayedChild() == 0) {
            mLoyalityFlipper.showNext();
            mLogoLayout.setVisibility(View.VISIBLE);
        }

        // Fuel and bonus use two fixed decimals, so 12.5 shows as "12.50". Coffee uses no
        // decimals, so 3.0 shows as "3". DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("0.00");
        Balance balance = SharedPrefFacade.getBalance();

        // A zero or negative balance shows the plain button label instead of a number.
        if (balance.getFuelBalance() > 0) {
            String fuelBalance = df.format(balance.getFuelBalance());
            mLiterText.setText(getResources().getString(R.string.balance_litres, fuelBalance));
        } else {
            mLiterText.setText(getString(R.string.button_liter_balance));
        }

        if (balance.getCoffeeBalance() > 0) {
            DecimalFormat df2 = new DecimalFormat("0");
            String coffeeBalance = df2.format(balance.getCoffeeBalance());
            mCoffeeText.setText(getResources().getString(R.string.balance_coffee, coffeeBalance));
        } else {
            mCoffeeText.setText(getString(R.string.button_coffee_balance));
        }

        if (balance.getBonusBalance() > 0) {
            String bonusBalance = df.format(balance.getBonusBalance());
            mMoneyText.setText(getResources().getString(R.string.balance_money, bonusBalance));
        } else {
            mMoneyText.setText(getString(R.string.button_money_balance));
        }

    }

    private void setPreviousItem() {
        // Moving below page 0 has no effect in ViewPager. The infinite-loop start position puts
        // the pager well above 0, leaving room to step back.
        mOffersViewPager.setCurrentItem(mOffersViewPager.getCurrentItem() - 1, true);
    }

    private void onNonContactBtnClick() {
        if (isShownTutorialYourTransaction() || isShownTutorialQrButton() || isShownTutorialYourProfile()) {
            animateTutorialView();
        } else {
            boolean isCanGetLocation = LocationHelper.isCanGetLocation(getContext());
            // The GPS dialog appears only when location is unavailable and the user has not chosen
            // never to see it again. Otherwise the non-contact screen opens directly, even without
            // location.
            if (!SharedPrefFacade.isLocationDialogNeverShow() && !isCanGetLocation) {
                NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
                // When offline, a toast is shown instead of the dialog and nothing opens. When
                // online, the dialog's callback opens the same non-contact screen.
                if (connectionChecker.isConnectedNow()) {
                    GPSNonContactDialog dialog = GPSNonContactDialog.newInstance(new GPSNonContactDialog.OnOpenListener() {
                        @Override
                        public void openFragment() {
                            displayFragment(NonContactFragment.newInstance());
                        }
                    });
                    DialogLauncher.show(getMainActivity(), dialog, GPSNonContactDialog.TAG);
                } else {
                    CustomToast.showTextToast(getString(R.string.err_connect_title));
                }
            } else {
                displayFragment(NonContactFragment.newInstance());
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Each branch acts only when the status is the
     * matching finish status and the event asks for a reload.
     */
    public void onEventMainThread(NetworkEvent event) {
        if (event == null || !isAttach) {
            return;
        }
        EventType eventType = event.getEventType();
        if (eventType == EventType.NETWORK_GET_NEWS) {
            if (event.getEventStatus() == EventStatus.SYNC_NEWSES_FINISH && event.isNeedReload()) {
                // Restarts the same loader ids and callbacks that onResume uses, so a background
                // sync refreshes the carousels in place.
                startLoader(1, getArguments(), getNewsesLoader());
            }
        } else if (eventType == EventType.NETWORK_GET_OFFERS) {
            if (event.getEventStatus() == EventStatus.SYNC_OFFERS_FINISH && event.isNeedReload()) {
                startLoader(2, getArguments(), getOfferLoader());
            }
        } else if (eventType == EventType.NETWORK_GET_PROFILE) {
            if (event.getEventStatus() == EventStatus.GETTING_USER_PROFILE_FINISH && event.isNeedReload()) {
                // The null check covers events that arrive before initView has looked up the
                // buttons.
                if (mProfileBtn != null) {
                    ((View) mProfileBtn.getParent()).setVisibility(View.VISIBLE);
                    ((View) mNonContactBtn.getParent()).setVisibility(View.VISIBLE);
                }
            }
        } else if (eventType == EventType.NETWORK_GET_BALANCE) {
            if (event.getEventStatus() == EventStatus.SYNC_BALANCE_FINISH && event.isNeedReload()) {
                showBalance();
            }
        }
    }

    public void onEventMainThread(BusEvent event) {
        if (event == null || !isAttach) {
            return;
        }
        EventType eventType = event.getEventType();
        // Logout undoes the signed-in state: the flipper returns to the signed-out child, offers
        // are cleared and the logo and button containers are hidden.
        if (eventType == EventType.LOGOUT) {
            mLoyalityFlipper.showPrevious();
            mOffersViewPager.setAdapter(null);
            mLogoLayout.setVisibility(View.INVISIBLE);
            ((View) mProfileBtn.getParent()).setVisibility(View.INVISIBLE);
            ((View) mNonContactBtn.getParent()).setVisibility(View.INVISIBLE);

        }
    }

    private NewsesLoader getNewsesLoader() {
        if (mNewsesLoader == null) {
            mNewsesLoader = new NewsesLoader();
        }
        return mNewsesLoader;
    }

    private OfferLoader getOfferLoader() {
        if (mOfferLoader == null) {
            mOfferLoader = new OfferLoader();
        }
        return mOfferLoader;
    }

    /**
     * A page indicator event counts as the user having swiped, so the swipe tutorial step is
     * marked done.
     */
    public void onEventMainThread(TitlePageIndicatorEvent event) {
        if (event != null) {
            wellDoneTutorialSwipe();
        }
    }


    /**
     * Reads all offers from the database and groups them into pairs, one OffersPrideItem per pager
     * page.
     */
    private class OfferLoader implements LoaderManager.LoaderCallbacks<ArrayList<OffersPrideItem>> {

        @Override
        public Loader<ArrayList<OffersPrideItem>> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<ArrayList<OffersPrideItem>>(getActivity()) {
                @Override
                public ArrayList<OffersPrideItem> loadInBackground() {
                    DatabaseApi dbApi = DatabaseApi.get();
                    List<Offer> offersFromDb = dbApi.getAllOffers();
                    List<Offer> offers = new ArrayList<>();
                    // An odd list is doubled so that it splits into full pairs. Three offers A, B,
                    // C become A, B, C, A, B, C and give pages (A,B), (C,A), (B,C). An even list
                    // such as A, B, C, D gives (A,B), (C,D). An empty list gives no pages.
                    if (offersFromDb.size() % 2 == 0) {
                        offers.addAll(offersFromDb);
                    } else {
                        offers.addAll(offersFromDb);
                        offers.addAll(offersFromDb);
                    }
                    ArrayList<OffersPrideItem> offersPrideItems = new ArrayList<>();
                    for (int i = 0; i < offers.size(); i += 2) {
                        Offer first = offers.get(i);
                        Offer second = null;
                        if (offers.size() > i + 1) {
                            second = offers.get(i + 1);
                        }
                        offersPrideItems.add(new OffersPrideItem(first, second));
                    }

                    return offersPrideItems;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<OffersPrideItem>> loader, ArrayList<OffersPrideItem> offersPrideItems) {
            if (isAttach) {
                // A new adapter is built on each load, with this fragment acting as both the click
                // listener and the item-change listener.
                OffersPagerAdapter offersAdapter = new OffersPagerAdapter(getActivity(), offersPrideItems, mImageLoader, MyPrideFragment.this, MyPrideFragment.this);
                offersAdapter.setInfiniteLoop(true);
                mOffersViewPager.setAdapter(offersAdapter);
                if (offersAdapter.isInfiniteLoop() && offersPrideItems.size() > 0) {
                    // The start page is the largest multiple of the page count not above 5000.
                    // With 3 pages, 5000 % 3 = 2, giving 4998, which leaves the user free to swipe
                    // backwards. The size check avoids a modulo by zero on an empty list.
                    int currentItem = 5000 - 5000 % offersPrideItems.size();
                    mOffersViewPager.setCurrentItem(currentItem);
                }
                showContent(mOffersLoaderView, mOffersViewPager, true);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<OffersPrideItem>> listLoader) {
            // On reset the pager is emptied and the loader view is hidden again, so no stale pages
            // remain.
            if (isAttach) {
                mOffersViewPager.setAdapter(null);
                showContent(mOffersLoaderView, mOffersViewPager, true);
            }
        }

    }


    /**
     * Loads the active news from the database and then decides which tutorial step, if any, to
     * show next.
     */
    private class NewsesLoader implements LoaderManager.LoaderCallbacks<List<News>> {

        @Override
        public Loader<List<News>> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<List<News>>(getActivity()) {
                @Override
                public List<News> loadInBackground() {
                    DatabaseApi dbApi = DatabaseApi.get();
                    return dbApi.getAllActiveNews();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<News>> loader, List<News> newses) {
            if (isAttach) {
                // The cast assumes getAllActiveNews returns an ArrayList; any other List type
                // would throw here.
                NewsPagerAdapter newsesAdapter = new NewsPagerAdapter(getActivity(), (ArrayList<News>) newses, mImageLoader, MyPrideFragment.this);
                newsesAdapter.setInfiniteLoop(true);
                mNewsesViewPager.setAdapter(newsesAdapter);
                mNewsesViewPager.setOffscreenPageLimit(1);

                if (newsesAdapter.isInfiniteLoop() && newses.size() > 0) {
                    // The same start-position calculation as the offers pager; an empty list keeps
                    // page 0 and shows the empty view instead.
                    int currentItem = 5000 - 5000 % newses.size();
                    mNewsesViewPager.setCurrentItem(currentItem);
                }
                setVisibilityForNewsEmptyView(newses);
                showContent(mNewsLoaderView, mNewsesContentView, true);

                String currentCBTag = null;

                if (getMainActivity() != null) {
                    currentCBTag = getMainActivity().getCurrentCBTag();
                }

                // When isAppInstalled is false, only the swipe tutorial is considered. It needs a
                // token, the swipe step not yet shown, and MainFragment as the current screen in
                // the activity.
                if (!SharedPrefFacade.isAppInstalled()) {
                    if (!TextUtils.isEmpty(SharedPrefFacade.getAccessToken()) && !SharedPrefFacade.isShowTutorialSwipe()
                            && currentCBTag != null && currentCBTag.equals(MainFragment.TAG)) {
                        showTutorialSwipe(TutorialHelper.TYPE_SWIPE);
                    }
                } else {
                    // Stops here when a signed-in user has not finished the QR step and the helper
                    // is not already on it, so later steps wait for the QR step.
                    if (!SharedPrefFacade.isShowTutorialQrButton() && !TextUtils.isEmpty(SharedPrefFacade.getAccessToken())
                            && getTutorialHelper().getTutorialType() != TutorialHelper.TYPE_QR_BUTTON) {
                        return;
                    }
                    // Steps run in order QR, transaction, profile, swipe, then a second swipe
                    // type. Each step needs the one before it finished and not already running,
                    // and one load starts at most one step.
                    if (SharedPrefFacade.isShowTutorialQrButton() && !SharedPrefFacade.isShowTutorialTransaction() && getTutorialHelper().getTutorialType() != TutorialHelper.TYPE_YOUR_TRANSACTION) {
                        showTutorialYourTransaction();
                    } else if (SharedPrefFacade.isShowTutorialTransaction() && !SharedPrefFacade.isShowTutorialProfile() && getTutorialHelper().getTutorialType() != TutorialHelper.TYPE_YOUR_PROFILE) {
                        showTutorialYorProfile();
                        Logger.d("### showTutorialYorProfile()");
                    } else if (!SharedPrefFacade.isShowTutorialSwipe() && SharedPrefFacade.isShowTutorialProfile()
                            && currentCBTag != null && currentCBTag.equals(MainFragment.TAG)) {
                        showTutorialSwipe(TutorialHelper.TYPE_SWIPE);
                    } else if (!SharedPrefFacade.isShowTutorialSwipeAzk() && SharedPrefFacade.isShowTutorialSwipe()) {
                        showTutorialSwipe(TutorialHelper.TYPE_SWIPE_AZK);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<News>> loader) {
            if (isAttach) {
                // A reset is treated as an empty news list, so the empty view shows and the loader
                // view is hidden.
                setVisibilityForNewsEmptyView(new ArrayList<News>());
                showContent(mNewsLoaderView, mNewsesContentView, true);
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the empty view's space in the layout, so the news area
         * does not jump in size.
         */
        private void setVisibilityForNewsEmptyView(List<News> newses) {
            if (newses.isEmpty()) {
                mNewsEmptyView.setVisibility(View.VISIBLE);
            } else {
                mNewsEmptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
