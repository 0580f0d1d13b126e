/*
 * Lists the user's payment methods and lets them add a card or remove one. The first list comes
 * from the fragment arguments. After a pause, or when the list is empty, the available methods are
 * fetched again over REST. The fetched ids are compared with the shown ones on a background
 * scheduler, and the rows are redrawn only when the id sets differ. Adding a card asks the server
 * for a URL and opens it in a web view fragment. Removing one asks for confirmation, calls the
 * server, then drops the row and the list entry. Every Rx subscription is handed to
 * addToSubscriptions, and showContent switches between the loader and the content.
 */
package ua.lorroto.ui.settings;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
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

public class PaymentSettingsFragment extends BaseFragment {
    @Bind(R.id.loader_view)
    protected View loaderView;
    @Bind(R.id.content_view_settings)
    protected View contentViewSettings;
    @Bind(R.id.payments_layout_s)
    protected LinearLayout paymentsLayout;

    /**
     * This list is null when the arguments carried none. A successful comparison replaces it with
     * the server list, and a successful removal shrinks it in place.
     */
    private List<NCPayment> payments;
    /**
     * This flag is set by every pause and by opening the web view. The shown code never sets it
     * back to false, so after the first pause every resume and every unhide starts a fetch.
     */
    private boolean isNeedCheckAvailablePaymentsMethods = false;
    @SuppressWarnings("UnusedDeclaration")
    private NCFuelWallet fuelWallet;
    @SuppressWarnings("UnusedDeclaration")
    private double bonuses;

    @Override
    public String getCBTag() {
        return PaymentSettingsFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_payment_settings;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getCBTag();
    }

    /**
     * A null list is not put in the bundle, so onViewCreated takes its else branch and calls
     * showContent with false, which the fetch callbacks later switch to true.
     */
    public static PaymentSettingsFragment newInstance(List<NCPayment> payments) {
        Bundle args = new Bundle();
        if (payments != null)
            args.putParcelable("bundle_payments", Parcels.wrap(payments));
        PaymentSettingsFragment fragment = new PaymentSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // If the key exists but unwraps to null, neither showData nor showContent runs here. The
        // onResume fetch, which sees payments == null, then decides what is shown.
        if (args != null && args.containsKey("bundle_payments")) {
            payments = Parcels.unwrap(args.getParcelable("bundle_payments"));
            if (payments != null)
                showData(payments);
        } else {
            showContent(loaderView, contentViewSettings, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume with two payments from the arguments and the flag still false
        // starts no request. With a null or empty list it always fetches.
        if (isNeedCheckAvailablePaymentsMethods || payments==null || payments.isEmpty()) {
            getAvailablePaymentsMethods();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isNeedCheckAvailablePaymentsMethods = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Views can be null before binding or after unbind, so the loader switch is skipped in
        // that case while the fetch still starts.
        if (!hidden && isNeedCheckAvailablePaymentsMethods) {
            if (loaderView != null && contentViewSettings != null) {
                showContent(loaderView, contentViewSettings, false);
            }
            getAvailablePaymentsMethods();
        }
    }

    // --------------------------- ONCLICKS -------------------------------------

    @SuppressWarnings("ConstantConditions")
    @OnClick(R.id.add_pay_card_btn)
    protected void onViewClick(View v) {
        // The click is dropped when the base class's isCanClick(true) refuses it.
        if (!isCanClick(true))
            return;
        switch (v.getId()) {
            case R.id.add_pay_card_btn:
                onAddPayCardClick();
                break;
        }
    }

    private void showData(List<NCPayment> payments) {
        // Clearing first keeps repeated calls, such as those after each fetch, from stacking
        // duplicate rows.
        paymentsLayout.removeAllViews();
        if (payments != null && !payments.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (NCPayment payment : payments) {
                View rootView = inflater.inflate(R.layout.item_payment_type, paymentsLayout, false);
                TextView nameView = (TextView) rootView.findViewById(R.id.name);
                TextView view = (TextView) rootView.findViewById(R.id.value);
                nameView.setText(payment.getDescription(getContext()));
                // At this point the row has already been inflated and named. For the skipped types
                // below, it is discarded without being added to the layout.
                int type = payment.getType().get();
                if (type == NCPayment.Type.BONUSES.get() || type == NCPayment.Type.PRIDE.get()) {
                    // bonus and fuel wallet entries are not listed here
                    continue;
                }
                // Only VISA and MASTER_CARD get a brand icon. Any other listed type is shown with
                // its name alone.
                if (type == NCPayment.Type.VISA.get()) {
                    UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_visa);
                } else if (type == NCPayment.Type.MASTER_CARD.get()) {
                    UiHelper.setLeftDrawable(getContext(), nameView, R.drawable.ic_master_card);
                }
                if (payment.isRemovable()) {
                    initRemovable(rootView, payment);
                }
                paymentsLayout.addView(rootView);
            }
        }
        // Content is revealed even when the list is empty, so the loader never stays up after a
        // render.
        showContent(loaderView, contentViewSettings, true);
    }

    /**
     * The liters string is built from remain, and every character after the first remain.length()
     * is shrunk. This assumes the value comes first in the text. Example: remain "12.5" is 4
     * chars, so if the text were "12.5 l", indices 4 to 6 get the smaller size.
     */
    public static SpannableString getPrideWalletSpannable(Context context, NCFuelWallet fuelWallet) {
        String remain = fuelWallet.getRemain();
        String fullStr = context.getResources().getString(R.string.nc_liters, remain);
        return getSpannableString(fullStr, remain.length());
    }

    private static SpannableString getSpannableString(String full, int valueLength) {
        SpannableString spannable = new SpannableString(full);
        int fullLength = full.length();
        // No span is set when the value is empty, or when it fills the whole string, since nothing
        // would follow it. Otherwise the tail is drawn at 0.8 of normal size.
        if (valueLength > 0 && fullLength > 0 && fullLength > valueLength) {
            spannable.setSpan(new RelativeSizeSpan(0.8f), valueLength, fullLength, 0);
        }
        return spannable;
    }

    private void initRemovable(View rootView, NCPayment payment) {
        ImageView removeBtn = (ImageView) rootView.findViewById(R.id.remove_btn);
        // The lambda captures this payment's id and this row, so the confirmation later removes
        // exactly this row even if others change.
        removeBtn.setOnClickListener(view -> onRemovePaymentMethodButtonClick(payment.getId(), rootView));
        ((View) removeBtn.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * The payment is wrapped under the "bundle_fuel_wallet" key and returned to the caller with
     * the RETURN_PAYMENT_TYPE result code.
     */
    private void finishWithResult(NCPayment payment) {
        Bundle args = new Bundle();
        args.putParcelable("bundle_fuel_wallet", Parcels.wrap(payment));
        finishWithResult(FragmentResult.RETURN_PAYMENT_TYPE, args);
    }

    private void onRemovePaymentMethodButtonClick(String paymentId, View rootView) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.nc_confirm_remove_payment_method));
        // The server call runs only when the dialog is confirmed. Dismissing it does nothing.
        dialog.setListener(() -> removePaymentMethod(paymentId, rootView));
        DialogLauncher.show(getActivity(), dialog, ConfirmDialog.TAG);
    }

    private void removePaymentMethod(String paymentId, View rootView) {
        RestApi restApi = RestApi.init();
        Observable<RemovePaymentMethodResponse> observable = restApi.removePaymentMethod(paymentId);
        // The request is wrapped by RestApi.onNewThread and then RxUtils.addProgressDialog before
        // subscribing.
        observable = restApi.onNewThread(observable);
        observable = RxUtils.addProgressDialog(observable, this);
        Subscription subscription = observable.subscribe(
                response -> {
                    // The captured row is removed first. Then the first payment with a matching id
                    // is taken out of payments. The break right after the removal ends the
                    // for-each before it can advance over the just-modified list, which would
                    // throw ConcurrentModificationException.
                    paymentsLayout.removeView(rootView);
                    for (NCPayment payment : payments) {
                        if (paymentId.equals(payment.getId())) {
                            payments.remove(payment);
                            break;
                        }
                    }
                },
                throwable -> {
                    NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
                    // Errors are sorted in order: an unknown host or no connection shows the
                    // connection message, a ResponseException shows its own message, and anything
                    // else shows a generic one. The other two requests use the same chain.
                    if (throwable instanceof UnknownHostException || !connectionChecker.isConnectedNow()) {
                        CustomToast.showTextToast(getString(R.string.err_connect_title));
                    } else if (throwable instanceof ResponseException) {
                        String message = throwable.getMessage();
                        CustomToast.showTextToast(message);
                    } else {
                        CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                    }
                }
        );
        addToSubscriptions(subscription);
    }

    private void getAvailablePaymentsMethods() {
        RestApi restApi = RestApi.init();
        Observable<GetAvailablePaymentsMethodsResponse> observable = restApi.getAvailablePaymentsMethods();
        observable = restApi.onNewThread(observable);
        // The server list and the current list go to checkPaymentsMethods, which decides whether
        // anything is redrawn.
        Subscription subscription = observable.subscribe(
                response -> checkPaymentsMethods(response.getPayments(), payments),
                throwable -> {
                    if (throwable instanceof UnknownHostException || !WogApp.get().getConnectionChecker().isConnectedNow()) {
                        CustomToast.showTextToast(getString(R.string.err_connect_title));
                    } else if (throwable instanceof ResponseException) {
                        String message = throwable.getMessage();
                        CustomToast.showTextToast(message);
                    } else {
                        CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                    }
                    // Unlike the removal and add-card handlers, this error path also reveals the
                    // content, so a failed fetch does not leave the loader spinning.
                    showContent(loaderView, contentViewSettings, true);
                }
        );
        addToSubscriptions(subscription);
    }

    /**
     * Emits the new list only when it differs from the old one by payment ids.
     */
    private void checkPaymentsMethods(List<NCPayment> newPayments, List<NCPayment> oldPayments) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<NCPayment>>() {
            @Override
            public void call(Subscriber<? super List<NCPayment>> subscriber) {
                // A null list counts as empty. So with no old list, any non-empty server list
                // differs and is emitted. If both are null, nothing is emitted and only completion
                // runs.
                List<NCPayment> innerNewPayments = newPayments != null ? newPayments : new ArrayList<>();
                List<NCPayment> oldTemp = oldPayments != null ? oldPayments : new ArrayList<>();

                // Lists are compared only by id sets, so order is ignored. Example: old {a, b}
                // against new {b, a} emits nothing. Old {a, b} against new {a, c} emits at c, in
                // the first loop.
                Map<String, NCPayment> newPaymentsMap = convertToMap(innerNewPayments);
                Map<String, NCPayment> oldPaymentsMap = convertToMap(oldTemp);
                for (NCPayment payment : innerNewPayments) {
                    if (!oldPaymentsMap.containsKey(payment.getId())) {
                        subscriber.onNext(innerNewPayments);
                        subscriber.onCompleted();
                        break;
                    }
                }
                // This second pass catches removals that the first pass misses. Example: old {a,
                // b} against new {a} finds b missing from the new map.
                for (NCPayment payment : oldTemp) {
                    if (!newPaymentsMap.containsKey(payment.getId())) {
                        subscriber.onNext(innerNewPayments);
                        subscriber.onCompleted();
                        break;
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolHolder.get().getGeneralScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // The server list becomes the current one, so later removals and
                            // comparisons work against what is on screen.
                            payments = result;
                            showData(result);
                        },
                        Throwable::printStackTrace,
                        () -> {
                            // Completion runs whether or not a list was emitted, so an unchanged
                            // list still replaces the loader with the existing rows.
                            showContent(loaderView, contentViewSettings, true);
                        }
                );
        addToSubscriptions(subscription);
    }

    /**
     * Ids are the keys: a later payment with a duplicate id overwrites the earlier one. The list
     * must not be null, which is why checkPaymentsMethods substitutes empty lists first.
     */
    private Map<String, NCPayment> convertToMap(List<NCPayment> payments) {
        Map<String, NCPayment> map = new HashMap<>();
        for (NCPayment payment : payments) {
            map.put(payment.getId(), payment);
        }
        return map;
    }

    private void onAddPayCardClick() {
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        // Connectivity is checked before any request, so when offline no progress dialog appears
        // and only the toast shows.
        if (!connectionChecker.isConnectedNow()) {
            CustomToast.showTextToast(getString(R.string.err_connect_title));
            return;
        }

        RestApi restApi = RestApi.init();
        Observable<AppPaymentResponse> observable = restApi.addPaymentMethod();
        observable = restApi.onNewThread(observable);
        observable = RxUtils.addProgressDialog(observable, this);
        Subscription subscription = observable.subscribe(
                response -> {
                    // A successful call can still carry an error status. In that case the server's
                    // error message is toasted instead of opening a page.
                    if (response.isStatusOk()) {
                        String url = response.data.getUrl();
                        openInWebView(url);
                    } else {
                        String errorMessage = response.getError().getMessage();
                        CustomToast.showTextToast(errorMessage);
                    }
                },
                throwable -> {
                    if (throwable instanceof UnknownHostException || !connectionChecker.isConnectedNow()) {
                        CustomToast.showTextToast(getString(R.string.err_connect_title));
                    } else if (throwable instanceof ResponseException) {
                        String message = throwable.getMessage();
                        CustomToast.showTextToast(message);
                    } else {
                        CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
                    }
                }
        );
        addToSubscriptions(subscription);
    }

    private void openInWebView(String url) {
        // A null or empty URL is ignored: no page opens, no flag is set and no message is shown.
        if (!TextUtils.isEmpty(url)) {
            try {
                displayFragment(WebViewFragment.newInstance(url));
                // The flag makes the next resume or unhide refetch the methods, so a card added in
                // the web view appears when the user comes back.
                isNeedCheckAvailablePaymentsMethods = true;
            } catch (ActivityNotFoundException ex) {
                String message = "No application can handle this request."
                        + " Please install a WebBrowser";
                CustomToast.showTextToast(getActivity(), message);
            }
        }
    }

}
