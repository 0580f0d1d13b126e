/*
 * Shows the user's payment methods as a list of rows and returns the tapped one to the caller. The
 * initial list, bonus amount and fuel wallet come through the arguments. onResume fetches the
 * server list when the stored list is null or empty, or once an add-card page has been opened, and
 * checkPaymentsMethods redraws only when the set of ids differs. Removing a method and adding a
 * card go through the REST API, and each Rx subscription is registered through addToSubscriptions.
 * Callbacks replace or edit the shared payments list, and each change is passed to the
 * OnPaymentsUpdateListener when one is set.
 */
package ua.lorroto.ui.noncontact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import ua.lorroto.R;
import ua.lorroto.models.noncontact.NCFuelWallet;
import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.exception.ResponseException;
import ua.lorroto.network.rest.response.AppPaymentResponse;
import ua.lorroto.network.rest.response.GetAvailablePaymentsMethodsResponse;
import ua.lorroto.network.rest.response.RemovePaymentMethodResponse;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.dialog.ConfirmDialog;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.webview.WebViewFragment;
import ua.lorroto.utils.UiHelper;
import ua.lorroto.utils.rx.RxUtils;
import ua.lorroto.utils.rx.ThreadPoolHolder;

public class PaymentTypeFragment extends BaseFragment {

    public static final String TAG = PaymentTypeFragment.class.getName();

    @Bind(R.id.content_view)
    protected View contentView;
    @Bind(R.id.loader_view)
    protected View loaderView;
    @Bind(R.id.payments_layout)
    protected LinearLayout paymentsLayout;

    /**
     * Current list behind the rows; null until one is passed in or fetched, replaced by a changed
     * server list and shrunk in place on removal.
     */
    private List<NCPayment> payments;
    /**
     * Raw bonus amount; getBonusesSpannable divides it by 100 before display.
     */
    private double bonuses;
    private NCFuelWallet fuelWallet;

    private OnPaymentsUpdateListener onPaymentsUpdateListener;
    /**
     * Set when the add-card web page is opened and never cleared in this class, so after that
     * every resume and every un-hide refetches the server list.
     */
    private boolean isNeedCheckAvailablePaymentsMethods = false;

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_payment_type;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    /**
     * Bonuses are always stored, while payments and wallet are stored only when non-null, which
     * onViewCreated detects with containsKey. The listener is kept only in the field, not in the
     * arguments.
     */
    public static PaymentTypeFragment newInstance(List<NCPayment> payments, double bonuses, NCFuelWallet fuelWallet,
                                                  OnPaymentsUpdateListener onPaymentsUpdateListener) {
        Bundle bundle = new Bundle();
        bundle.putDouble("bundle_bonuses", bonuses);
        if (payments != null) {
            bundle.putParcelable("bundle_payments", Parcels.wrap(payments));
        }
        if (fuelWallet != null) {
            bundle.putParcelable("bundle_fuel_wallet", Parcels.wrap(fuelWallet));
        }
        PaymentTypeFragment fragment = new PaymentTypeFragment();
        fragment.setOnPaymentsUpdateListener(onPaymentsUpdateListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(R.string.nc_payment_type_title);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        bonuses = bundle.getDouble("bundle_bonuses", 0);
        if (bundle.containsKey("bundle_fuel_wallet")) {
            fuelWallet = Parcels.unwrap(bundle.getParcelable("bundle_fuel_wallet"));
        }
        if (bundle.containsKey("bundle_payments")) {
            payments = Parcels.unwrap(bundle.getParcelable("bundle_payments"));
            if (payments != null) {
                showData(payments, bonuses, fuelWallet);
            }
        } else {
            // Without a payments key the loader stays up; a null list always makes onResume fetch,
            // and that fetch hides it.
            showContent(loaderView, contentView, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list counts as missing, so a user with no methods refetches on every resume.
        if (isNeedCheckAvailablePaymentsMethods || payments == null || payments.isEmpty()) {
            getAvailablePaymentsMethods();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isNeedCheckAvailablePaymentsMethods) {
            showContent(loaderView, contentView, false);
            getAvailablePaymentsMethods();
        }
    }

    public void setOnPaymentsUpdateListener(OnPaymentsUpdateListener onPaymentsUpdateListener) {
        this.onPaymentsUpdateListener = onPaymentsUpdateListener;
    }

    /**
     * Both buttons are routed here by the generated binder, and isCanClick gates any handling.
     */
    @OnClick({R.id.header_back_btn, R.id.add_pay_card_btn})
    protected void onViewClick(View view) {
        if (isCanClick(true)) {
            switch (view.getId()) {
                case R.id.header_back_btn:
                    onBackPressed();
                    break;
                case R.id.add_pay_card_btn:
                    onAddPayCardClick();
                    break;
            }
        }
    }

    /**
     * Clears the old rows first so repeated calls (first load, server refresh) don't stack
     * duplicates, and ends by showing the content even when the list is empty.
     */
    private void showData(List<NCPayment> payments, double bonuses, NCFuelWallet fuelWallet) {
        paymentsLayout.removeAllViews();

        if (payments != null && !payments.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (NCPayment payment : payments) {
                View rootView = inflater.inflate(R.layout.item_payment_type, paymentsLayout, false);
                TextView nameView = (TextView) rootView.findViewById(R.id.name);

                TextView valueView = (TextView) rootView.findViewById(R.id.value);

                nameView.setText(payment.getDescription(getContext()));

                // Rows of any other type get only the name and click handling, with no icon or
                // value.
                int type = payment.getType().get();
                if (type == NCPayment.Type.BONUSES.get()) {
                    showBonusesWallet(bonuses, nameView, valueView);

                } else if (type == NCPayment.Type.PRIDE.get()) {
                    if (fuelWallet == null) {
                        // A PRIDE entry is skipped without adding a row when no fuel wallet is
                        // known.
                        continue;
                    }
                    showPrideWallet(fuelWallet, nameView, valueView);

                } else if (type == NCPayment.Type.VISA.get()) {
                    UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_visa);

                } else if (type == NCPayment.Type.MASTER_CARD.get()) {
                    UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_master_card);
                }

                if (payment.isRemovable()) {
                    initRemovable(rootView, payment);
                }

                // Tapping anywhere on the row ends the fragment with this payment.
                rootView.setOnClickListener(v -> finishWithResult(payment));

                paymentsLayout.addView(rootView);
            }
        }
        showContent(loaderView, contentView, true);
    }

    private void showBonusesWallet(double bonuses, TextView nameView, TextView valueView) {
        UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_bonuses_wallet);
        valueView.setText(getBonusesSpannable(getContext(), bonuses));
        valueView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: bonuses 12345 becomes "123.45" (always two decimals, with the default locale's
     * separator) and is placed into the nc_uah_bonuses string; its length, 6, marks where the
     * smaller text starts.
     */
    public static SpannableString getBonusesSpannable(Context context, double bonuses) {
        DecimalFormat df = new DecimalFormat("0.00");
        String bonusesStr = df.format(bonuses / 100d);
        String fullStr = context.getResources().getString(R.string.nc_uah_bonuses, bonusesStr);
        return getSpannableString(fullStr, bonusesStr.length());
    }

    private void showPrideWallet(NCFuelWallet fuelWallet, TextView nameView, TextView valueView) {
        if (fuelWallet != null) {
            UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_pride_wallet);
            valueView.setText(getPrideWalletSpannable(getContext(), fuelWallet));
            valueView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * remain is used unformatted and must be non-null, since its length is read.
     */
    public static SpannableString getPrideWalletSpannable(Context context, NCFuelWallet fuelWallet) {
        String remain = fuelWallet.getRemain();
        String fullStr = context.getResources().getString(R.string.nc_liters, remain);
        return getSpannableString(fullStr, remain.length());
    }

    /**
     * Keeps the first valueLength characters at full size and draws the rest at 80%. This lines up
     * only when the value begins the string. Example: with a 10-character string and a 6-character
     * value, characters 6 to 9 are shrunk. Nothing is spanned when the value is empty or fills the
     * whole string.
     */
    private static SpannableString getSpannableString(String full, int valueLength) {
        SpannableString spannable = new SpannableString(full);
        int fullLength = full.length();
        if (valueLength > 0 && fullLength > 0 && fullLength > valueLength) {
            spannable.setSpan(new RelativeSizeSpan(0.80f), valueLength, fullLength, 0);
        }
        return spannable;
    }

    private void initRemovable(View rootView, NCPayment payment) {
        ImageView removeBtn = (ImageView) rootView.findViewById(R.id.remove_btn);
        // The row view is captured so a confirmed removal can take that exact row out of the
        // layout; the button's parent, not just the button, is made visible.
        removeBtn.setOnClickListener(v -> onRemovePaymentMethodButtonClick(payment.getId(), rootView));
        ((View) removeBtn.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * The chosen payment is wrapped with Parceler and handed back under RETURN_PAYMENT_TYPE.
     */
    private void finishWithResult(NCPayment payment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_fuel_wallet", Parcels.wrap(payment));
        finishWithResult(FragmentResult.RETURN_PAYMENT_TYPE, bundle);
    }

    private void onRemovePaymentMethodButtonClick(String paymentId, View rootView) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                getString(R.string.nc_confirm_remove_payment_method));
        // Removal runs only when the dialog's listener fires.
        dialog.setListener(() -> removePaymentMethod(paymentId, rootView));
        DialogLauncher.show(getActivity(), dialog, ConfirmDialog.TAG);
    }

    /**
     * Runs the delete request behind a progress dialog. On success it takes out the row and the
     * matching list entry and notifies the listener, so the screen and the caller stay in step
     * without a refetch.
     */
    private void removePaymentMethod(String paymentId, View rootView) {
        RestApi restApi = RestApi.init();
        Observable<RemovePaymentMethodResponse> observable = restApi.removePaymentMethod(paymentId);

        /*
         * Transformations
         */
        observable = RxUtils.addProgressDialog(restApi.onNewThread(observable), this);

        /*
         * Subscription
         */
        Subscription subscription = observable.subscribe(
                // Response
                response -> {
                    paymentsLayout.removeView(rootView);
                    // Breaking right after remove keeps the for-each loop from using its iterator
                    // again after the list was modified.
                    for (NCPayment payment : payments) {
                        if (paymentId.equals(payment.getId())) {
                            payments.remove(payment);
                            break;
                        }
                    }
                    if (onPaymentsUpdateListener != null) {
                        onPaymentsUpdateListener.onPaymentsUpdated(payments);
                    }
                },
                // Error
                throwable -> {
                    NetworkConnectionChecker
                            connectionChecker = WogApp.get().getConnectionChecker();
                    // A missing host or no connection shows the connection message, a
                    // ResponseException shows its own text, and anything else shows the generic
                    // one.
                    if ((throwable instanceof UnknownHostException)
                            || !connectionChecker.isConnectedNow()) {
                        CustomToast.showTextToast(getString(R.string.err_connect_title));
                    } else {
                        if (throwable instanceof ResponseException) {
                            String message = throwable.getMessage();
                            CustomToast.showTextToast(message);
                        } else {
                            CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                        }
                    }
                });

        addToSubscriptions(subscription);
    }

    /**
     * A failed recheck keeps the current list, hides the loader and tells the user.
     */
    private void getAvailablePaymentsMethods() {
        // No progress dialog here: the fragment's loader view covers the wait, and the result is
        // compared with the current list rather than shown directly.
        RestApi restApi = RestApi.init();
        Observable<GetAvailablePaymentsMethodsResponse> observable =
                restApi.getAvailablePaymentsMethods();

        /*
         * Transformations
         */
        observable = restApi.onNewThread(observable);

        /*
         * Subscription
         */
        Subscription subscription = observable.subscribe(
                // Response
                response -> checkPaymentsMethods(response.getPayments(), payments),
                // Error
                throwable -> {
                    throwable.printStackTrace();
                    showContent(loaderView, contentView, true);
                    CustomToast.showTextToast(throwable instanceof ResponseException
                            ? throwable.getMessage() : getString(R.string.msg_smth_went_wrong));
                });

        addToSubscriptions(subscription);
    }

    /**
     * Compares the two lists by id on the general thread pool and delivers the result on the main
     * thread. It emits the new list when some new id is absent from the old list or some old id is
     * absent from the new list; otherwise it only completes and the rows stay as they are.
     * Example: old A,B and new A,C emit; old A,B and new B,A do not. Entries with the same ids but
     * changed fields are not redrawn.
     */
    private void checkPaymentsMethods(List<NCPayment> newPayments, List<NCPayment> oldPayments) {
        Subscription subscription = Observable.create((Observable.OnSubscribe<List<NCPayment>>) subscriber -> {
            // Null lists count as empty, so a null list compared with an empty server list emits
            // nothing.
            List<NCPayment> innerNewPayments = newPayments != null ? newPayments : new ArrayList<>();
            List<NCPayment> innerOldPayments = oldPayments != null ? oldPayments : new ArrayList<>();
            Map<String, NCPayment> newPaymentsMap = convertToMap(innerNewPayments);
            Map<String, NCPayment> oldPaymentsMap = convertToMap(innerOldPayments);
            // check for new payments
            for (NCPayment newPayment : innerNewPayments) {
                if (!oldPaymentsMap.containsKey(newPayment.getId())) {
                    subscriber.onNext(innerNewPayments);
                    subscriber.onCompleted();
                    break;
                }
            }
            // check for removed payments
            for (NCPayment oldPayment : innerOldPayments) {
                if (!newPaymentsMap.containsKey(oldPayment.getId())) {
                    subscriber.onNext(innerNewPayments);
                    subscriber.onCompleted();
                    break;
                }
            }
            subscriber.onCompleted();
        })
                .subscribeOn(ThreadPoolHolder.get().getGeneralScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkedPayments -> {
                    // Adopts the server list as the current one before drawing it, so later
                    // removals edit this list.
                    payments = checkedPayments;
                    showData(checkedPayments, bonuses, fuelWallet);
                    if (onPaymentsUpdateListener != null) {
                        onPaymentsUpdateListener.onPaymentsUpdated(checkedPayments);
                    }
                }, Throwable::printStackTrace, () -> showContent(loaderView, contentView, true));
        addToSubscriptions(subscription);
    }

    /**
     * Keys entries by id; a repeated id keeps the last entry, which is enough because only key
     * presence is checked.
     */
    private Map<String, NCPayment> convertToMap(List<NCPayment> payments) {
        Map<String, NCPayment> map = new HashMap<>();
        for (NCPayment payment : payments) {
            map.put(payment.getId(), payment);
        }
        return map;
    }

    /**
     * Connectivity is checked before any request, and the same checker is read again in the error
     * handler.
     */
    private void onAddPayCardClick() {
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        if (!connectionChecker.isConnectedNow()) {
            CustomToast.showTextToast(getString(R.string.err_connect_title));
        } else {
            RestApi restApi = RestApi.init();
            Observable<AppPaymentResponse> observable = restApi.addPaymentMethod();

            /*
             * Transformations
             */
            observable = RxUtils.addProgressDialog(restApi.onNewThread(observable), this);

            /*
             * Subscribe
             */
            Subscription subscription = observable.subscribe(
                    // Response
                    response -> {
                        // A reply can arrive without an Rx error yet carry a failed status; its
                        // error message is shown instead of opening the page.
                        if (response.isStatusOk()) {
                            String url = response.data.getUrl();
                            openInWebView(url);
                        } else {
                            String errorMessage = response.getError().getMessage();
                            CustomToast.showTextToast(errorMessage);
                        }
                    },
                    // Error
                    throwable -> {
                        if ((throwable instanceof UnknownHostException)
                                || !connectionChecker.isConnectedNow()) {
                            CustomToast.showTextToast(getString(R.string.err_connect_title));
                        } else {
                            if (throwable instanceof ResponseException) {
                                String message = throwable.getMessage();
                                CustomToast.showTextToast(message);
                            } else {
                                CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                            }
                        }
                    });
            addToSubscriptions(subscription);
        }
    }

    private void openInWebView(String url) {
        // A null or empty URL is ignored and leaves the recheck flag unchanged.
        if (!TextUtils.isEmpty(url)) {
            try {
                WebViewFragment fragment = WebViewFragment.newInstance(url);
                displayFragment(fragment);
                // Set only after displayFragment returns, so coming back from the page triggers a
                // recheck in onResume or onHiddenChanged.
                isNeedCheckAvailablePaymentsMethods = true;
            } catch (ActivityNotFoundException ignored) {
                String message = "No application can handle this request. Please install a WebBrowser";
                CustomToast.showTextToast(getActivity(), message);
            }
        }
    }

    /**
     * Receives the whole current list after a removal or after a changed server list is shown.
     */
    interface OnPaymentsUpdateListener {
        void onPaymentsUpdated(List<NCPayment> payments);
    }

}
