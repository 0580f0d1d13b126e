/*
 * Shows one offer as a page. The arguments give the offer id and page position, an AsyncTaskLoader
 * reads the offer from the local database, and onLoadFinished fills in the title, text, image,
 * share button or VIP icon, and the use controls. The use button either asks for confirmation and
 * calls the REST use endpoint, or goes straight to the QR code screen. A successful use updates or
 * deletes the stored offer and then shows the QR code. While a post-use time lock is running,
 * timedTask re-runs checkIsCanUseNow every second to draw the countdown and progress ring and to
 * keep the button disabled.
 */
package ua.lorroto.ui.offers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.response.UseOfferResponse;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseTutorialFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.ui.dialog.UseOfferQuestionDialog;
import ua.lorroto.ui.qr.QrCodeFragment;
import ua.lorroto.ui.share.ShareFragment;
import ua.lorroto.ui.view.CircularProgressBar;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.WeakHandler;
import ua.lorroto.utils.rx.RxUtils;

public class OfferDetailFragment extends BaseTutorialFragment implements LoaderManager.LoaderCallbacks<Offer>,
        View.OnClickListener {
    /**
     * Argument key for the offer's local database id; onActivityCreated writes mOfferId back under
     * it and the loader reads it from there.
     */
    public static final String EXTRA_OFFER_ID = "extra_offer_id";

    @Bind(R.id.offer_image_layout)
    protected View imageLayout;
    @Bind(R.id.can_use_after_layout)
    protected View canUseAfterLayout;
    @Bind(R.id.use_offer_after_time)
    protected TextView useOfferAfterTimeView;
    @Bind(R.id.time_progress)
    protected CircularProgressBar timeProgressView;
    @Bind(R.id.use_left_layout)
    protected View useLeftLayout;
    @Bind(R.id.use_left_count)
    protected TextView useLeftCountView;

    /**
     * Local id read from the arguments in onAttach or set through setOfferId; the loader loads the
     * offer by this id.
     */
    private long mOfferId;
    /**
     * Page position, used only to derive a distinct loader id.
     */
    private int mPositionInVP;

    /**
     * Null until onLoadFinished delivers a non-null offer, and reset to null in onActivityCreated;
     * the timer and sendUserAction check it before use.
     */
    private Offer mOffer;

    private ImageView mOfferImageView;
    private TextView mOfferTitleView;
    private TextView mOfferTextView;
    private Button mUseBtn;
    private View mShareBtn;
    private View mVipIcon;

    /**
     * Set when sendUserAction runs before the offer has loaded, so that onLoadFinished sends the
     * opened action later; cleared once the action is sent.
     */
    private boolean isNeedSendAction = false;

    /**
     * The single handler that timedTask, checkIsCanUseNow and onPause all use, so removeCallbacks
     * on it cancels the one pending tick.
     */
    WeakHandler checkOfferHandler = new WeakHandler();
    /**
     * Ticks once a second and re-posts itself before each check. Only removeCallbacks stops it:
     * onPause does that, and so does checkIsCanUseNow once the lock has expired. It redraws only
     * while attached and after the offer has loaded.
     */
    Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            checkOfferHandler.postDelayed(timedTask, 1000);
            if (isAttach && mOffer != null) {
                checkIsCanUseNow(mOffer);
            }
        }
    };

    @Override
    public String getCBTag() {
        return OfferDetailFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_offer_detail;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle; a missing position key reads as 0.
        Bundle args = getArguments();
        mOfferId = args.getLong(EXTRA_OFFER_ID);
        mPositionInVP = args.getInt("bundle_position_in_vp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUseBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // The cast assumes that imageLayout's parent is a LinearLayout; the image area is set to
        // half the display height, for example 960 for a display height of 1920.
        LinearLayout.LayoutParams imageLayoutLp = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        imageLayoutLp.height = SizeUtility.getDisplayHeight() / 2;
        imageLayout.setLayoutParams(imageLayoutLp);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the once-a-second countdown while the fragment is not in the foreground.
        if (checkOfferHandler != null && timedTask != null) {
            checkOfferHandler.removeCallbacks(timedTask);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing mOffer keeps the timer and sendUserAction from using a stale offer until the
        // loader delivers again; mOfferId is written back so that a value from setOfferId reaches
        // the loader.
        mOffer = null;
        Bundle args = getArguments();
        args.putLong(EXTRA_OFFER_ID, mOfferId);
        // Loader id is offset by the page position so each page gets its own loader
        startLoader(mPositionInVP + 101, args, this);
    }

    private void initView() {
        mOfferImageView = (ImageView) findViewById(R.id.offer_image);
        mOfferTitleView = (TextView) findViewById(R.id.offer_title);
        mOfferTextView = (TextView) findViewById(R.id.offer_text);
        mUseBtn = (Button) findViewById(R.id.use_btn);
        mShareBtn = findViewById(R.id.share_btn);
        mVipIcon = findViewById(R.id.vip_icon);
    }

    @Override
    public Loader<Offer> onCreateLoader(int i, final Bundle bundle) {
        // The database read runs off the main thread; the id comes from the bundle passed to
        // startLoader, not from mOfferId directly.
        return new AsyncTaskLoader<Offer>(getActivity()) {
            @Override
            public Offer loadInBackground() {
                DatabaseApi dbApi = DatabaseApi.get();
                long id = bundle.getLong(EXTRA_OFFER_ID);
                return dbApi.getOfferDao().load(id);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Offer> offerLoader, Offer offer) {
        // A null result or a detached fragment leaves the page unchanged, and mOffer stays null.
        if (isAttach && offer != null) {
            mOffer = offer;

            mOfferTitleView.setText(offer.getName());
            mOfferTextView.setText(offer.getDescription());

            mUseBtn.setVisibility(View.VISIBLE);
            // Public offers can be shared; any other type hides the share button and shows the VIP
            // icon instead.
            if (mOffer.getType() == Offer.Type.PUBLIC.get()) {
                mShareBtn.setVisibility(View.VISIBLE);
                mVipIcon.setVisibility(View.INVISIBLE);
            } else {
                mShareBtn.setVisibility(View.INVISIBLE);
                mVipIcon.setVisibility(View.VISIBLE);
            }
            showImage(mOfferImageView, getActivity(), offer.getImageUrl());
            if (!SharedPrefFacade.isShowTutorialUseOffer()) {
                showTutorialUseOffer();
            }
            if (!SharedPrefFacade.isShowTutorialUseOffer()) {
                showTutorialUseOffer();
            }
            // Sends the opened action that sendUserAction deferred because the offer had not yet
            // loaded.
            if (isNeedSendAction) {
                sendUserAction();
            }
            // checkIsCanUseNow runs last because, when a lock applies, it overrides the
            // useLeftLayout visibility that checkUseLeftCount sets.
            checkUseLeftCount(offer);
            checkIsCanUseNow(offer);
        }
    }

    @Override
    public void onLoaderReset(Loader<Offer> offerLoader) {

    }

    public long getOfferId() {
        return mOfferId;
    }

    public void setOfferId(long offerId) {
        mOfferId = offerId;
    }

    public void setPositionInViewPager(int positionInVP) {
        mPositionInVP = positionInVP;
    }

    public void currentPageSelected() {
    }

    @Override
    public void onDestroyView() {
        // Releases the image view's reference to the displayed bitmap before the view hierarchy is
        // torn down.
        mOfferImageView.setImageDrawable(null);
        super.onDestroyView();
    }

    private void showImage(final ImageView imageView, final Context context, String imageUrl) {
        // A null or empty URL leaves the current image in place.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The previous bitmap is recycled before the loader displays the new one into the same
            // view.
            if (imageView.getDrawable() != null && ((BitmapDrawable) imageView.getDrawable()).getBitmap() != null) {
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
            }

            mImageLoader.displayImage(imageUrl, imageView, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A missing animation resource or a null context is caught, so the loaded
                    // image still stays on screen without the fade.
                    try {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                        imageView.setAnimation(anim);
                        anim.start();
                    } catch (Resources.NotFoundException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.share_btn:
                onShareButtonClick();
                break;
            case R.id.use_btn:
                onUseButtonClick();
                break;
            // Other ids, such as back_btn, are handled by the base fragment.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Logs that the offer was opened, but only while attached; if the offer has not loaded yet,
     * the flag makes onLoadFinished send it instead.
     */
    public void sendUserAction() {
        if (isAttach) {
            if (mOffer != null) {
                isNeedSendAction = false;
                NetworkRequester.saveUserAction(getActivity(), UserAction.LOYALTY_OFFER_OPENED, mOffer.getServerId());
            } else {
                isNeedSendAction = true;
            }
        }
    }

    private void onUseButtonClick() {
        // While the share tutorial is on screen, the tap only animates it.
        if (isShownTutorialShare()) {
            animateTutorialView();
        } else {
            Integer useLeft = mOffer.getUseLeft();
            // With uses left, using the offer needs a network connection and a confirmed dialog;
            // with null or zero uses left, the QR code is shown at once.
            if (useLeft != null && useLeft > 0) {
                NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
                if (connectionChecker.isConnectedNow()) {
                    // The server id is captured now, so the dialog callback uses the offer that
                    // was shown at click time.
                    final long offerServerId = mOffer.getServerId();
                    DialogLauncher.show(getMainActivity(),
                            UseOfferQuestionDialog.newInstance(new UseOfferQuestionDialog.OnUseOfferListener() {
                                @Override
                                public void onUseOfferOkButtonClick() {
                                    sendRequestUseOffer(offerServerId);
                                }
                            }),
                            UseOfferQuestionDialog.TAG);
                } else {
                    String message = getString(R.string.use_offer_internet_error);
                    DialogLauncher.show(getMainActivity(),
                            MessageDialog.newInstance(message), MessageDialog.TAG);
                }
            } else {
                showQRCode(mOffer);
            }
        }
    }

    private void showQRCode(Offer offer) {
        Activity activity = getActivity();
        // Only a MainActivity host can display the QR fragment; otherwise nothing happens, and the
        // used action is not logged either.
        if (offer != null && activity != null
                && activity instanceof MainActivity) {
            wellDoneTutorialUseOffer();

            Bundle args = new Bundle();
            // The offer number is the data encoded in the QR code, and sensor listening is turned
            // off for that screen.
            args.putString("bundle_qr_data", offer.getNumber());
            args.putBoolean("bundle_sensor_listen", false);
            ((MainActivity) activity).displayFragment(new QrCodeFragment(), args);
            NetworkRequester.saveUserAction(getActivity(), UserAction.LOYALTY_OFFER_USED, offer.getServerId());
        }
    }

    private void sendRequestUseOffer(final long offerServerId) {
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        // Connectivity is checked again because it can change between the tap and the dialog's OK.
        if (connectionChecker.isConnectedNow()) {
            showProgress();

            RestApi restApi = RestApi.init();
            Observable<UseOfferResponse> observable = restApi.useOfferAsync(offerServerId);
            final Subscription subscription = RxUtils.addProgressDialog(observable, this)
                    .subscribe(new Action1<UseOfferResponse>() {
                        @Override
                        public void call(UseOfferResponse response) {
                            if (response != null) {
                                if (!response.isStatusOk()) {
                                    CustomToast.showTextToast(response.getErrorMessage());
                                } else {
                                    Integer useLeft = response.getUseLeft();
                                    DatabaseApi databaseApi = DatabaseApi.get();
                                    Offer offer = databaseApi.getOfferByServerId(
                                            response.getCouponId() == null ? offerServerId : response.getCouponId());
                                    if (offer != null) {
                                        // Uses remain: the new last-use time and count are saved
                                        // to the database, then the counter and the lock countdown
                                        // are redrawn from them.
                                        if (useLeft != null && useLeft > 0) {
                                            offer.setLastUseUtcDate(response.getLastUseUtcDate());
                                            offer.setUseLeft(response.getUseLeft());
                                            databaseApi.getOfferDao().update(offer);
                                            checkUseLeftCount(offer);
                                            checkIsCanUseNow(offer);
                                        } else {
                                            checkUseLeftCount(offer);
                                            checkIsCanUseNow(offer);
                                            databaseApi.getOfferDao().delete(offer);
                                            EventHelper.sendEvent(EventType.NETWORK_GET_OFFERS,
                                                    EventStatus.SYNC_OFFERS_FINISH, null, true);
                                            NetworkRequester.getOffers(getMainActivity());
                                        }
                                        showQRCode(offer);
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any request error only shows a generic message and leaves the stored
                            // offer unchanged.
                            CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                        }
                    });

            addToSubscriptions(subscription);
        } else {
            String message = getString(R.string.use_offer_internet_error);
            DialogLauncher.show(getMainActivity(),
                    MessageDialog.newInstance(message), MessageDialog.TAG);
        }
    }

    /**
     * Draws the time lock for an offer from timeLockInMinutes and the last use time, compared in
     * UTC; if either value or the parsed current time is null, nothing is changed.
     */
    private void checkIsCanUseNow(Offer offer) {
        if (offer != null) {
            Integer timeLockInMinutes = offer.getTimeLockInMinutes();
            Date lastUseUtcDate = DateHelper.getDateFromUtc(offer.getLastUseUtcDate());
            Date currentDate = new Date();
            Date currentUtc = DateHelper.getDateFromUtc(DateHelper.getUtcDate(currentDate));
            if (timeLockInMinutes != null && currentUtc != null && lastUseUtcDate != null) {
                long timeLockInSeconds = timeLockInMinutes * 60;
                long beforeLastUseInMillis = currentUtc.getTime() - lastUseUtcDate.getTime();
                long beforeLastUseSeconds = TimeUnit.MILLISECONDS.toSeconds(beforeLastUseInMillis);
                // Remaining seconds are the lock minus the seconds since the last use; a last use
                // in the future counts as no time elapsed, which gives the full lock. Example: a
                // 90-minute lock is 5400 s, and 1000 s after the last use 4400 s remain.
                long canUseAfterSeconds = beforeLastUseSeconds >= 0 ? (timeLockInSeconds - beforeLastUseSeconds) : timeLockInSeconds;
                String textPostfix;

                String seconds = String.valueOf(canUseAfterSeconds % 60);
                String minutes = String.valueOf((canUseAfterSeconds % 3600) / 60);
                // More than an hour left shows hours and minutes, otherwise minutes and seconds,
                // each padded to two digits. Example: 4400 s gives hours 1 and minutes (4400 %
                // 3600) / 60 = 13, passed as "01" and "13"; 125 s gives "02" and "05".
                if (canUseAfterSeconds > 60 * 60) {
                    textPostfix = String.valueOf(canUseAfterSeconds / 3600);
                    textPostfix = textPostfix.length() == 1 ? ("0" + textPostfix) : textPostfix;
                    minutes = minutes.length() == 1 ? ("0" + minutes) : minutes;
                    textPostfix = getString(R.string.use_offer_after_time, textPostfix, minutes);
                } else {
                    seconds = seconds.length() == 1 ? ("0" + seconds) : seconds;
                    minutes = minutes.length() == 1 ? ("0" + minutes) : minutes;
                    textPostfix = getString(R.string.use_offer_after_time_seconds, minutes, seconds);
                }

                SpannableString spannableTime = new SpannableString(textPostfix);
                // Doubles the size of the first two characters of the formatted text.
                spannableTime.setSpan(new RelativeSizeSpan(2f), 0, 2, 0);
                useOfferAfterTimeView.setText(spannableTime);

                // Progress is the remaining share of the lock: 4400 s out of 5400 s gives 4400 /
                // 54 ≈ 81.5, so the value falls toward 0 as the lock runs out.
                float p100 = timeLockInSeconds / 100f;
                float percents = canUseAfterSeconds / p100;
                timeProgressView.setProgressWithAnimation(percents, 1500);

                if (canUseAfterSeconds > 0) {
                    // The tick chain is started only when the countdown layout was invisible, so
                    // ticks that find it already visible don't post a second chain alongside the
                    // one timedTask re-posts.
                    if (canUseAfterLayout.getVisibility() == View.INVISIBLE) {
                        checkOfferHandler.post(timedTask);
                    }
                    canUseAfterLayout.setVisibility(View.VISIBLE);
                    useLeftLayout.setVisibility(View.INVISIBLE);
                    mUseBtn.setText(getString(R.string.not_available));
                    mUseBtn.setEnabled(false);
                } else {
                    // Once the lock has run out, the use button is enabled again and the pending
                    // tick is removed, which ends the countdown.
                    canUseAfterLayout.setVisibility(View.INVISIBLE);
                    useLeftLayout.setVisibility(View.VISIBLE);
                    mUseBtn.setText(getString(R.string.use_offer_button));
                    mUseBtn.setEnabled(true);
                    checkOfferHandler.removeCallbacks(timedTask);
                }
            }
        }
    }

    private void checkUseLeftCount(Offer offer) {
        // The null check covers calls made before the views are bound or after they are cleared.
        if (offer != null && useLeftLayout != null) {
            Integer useLeft = offer.getUseLeft();
            // A null or zero use count hides the counter.
            if (useLeft != null && useLeft > 0) {
                useLeftLayout.setVisibility(View.VISIBLE);
                useLeftCountView.setText(String.valueOf(useLeft));
            } else {
                useLeftLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * While the use-offer tutorial is showing, a tap only animates that tutorial. Otherwise it
     * completes the share tutorial, and share type 2 is sent with the offer's server id and URL.
     */
    private void onShareButtonClick() {
        if (isShownTutorialUseOffer()) {
            animateTutorialView();
        } else if (mOffer != null) {
            wellDoneTutorialShare();
            MainActivity mainActivity = getMainActivity();
            // Nothing is displayed when no MainActivity is available.
            if (mainActivity != null) {
                ShareFragment shareFragment = ShareFragment.newInstance(
                        ShareFragment.OFFER_OBJECT_TYPE,
                        mOffer.getServerId(),
                        mOffer.getUrl());
                mainActivity.displayFragment(shareFragment);
            }
        }
    }

}
