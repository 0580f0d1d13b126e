/*
 * Hosts the profile settings screen: a header, two tab buttons and a child container that shows
 * either the payment settings or the general profile settings fragment. onViewCreated selects the
 * payment tab and loads its fragment, and later tab clicks restyle the buttons through
 * selectTabView and swap the child through showSettingsFragment. Back and logout clicks are
 * skipped while the main activity shows a loading dialog. Confirming logout in LogOutDialog clears
 * sync dates, stored preferences and the database, requests settings, restarts data loading, posts
 * a LOGOUT bus event and steps back.
 */
package ua.lorroto.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.LogOutDialog;
import ua.lorroto.utils.SharedPrefFacade;

public class BaseSettingsFragment extends BaseFragment implements LogOutDialog.OnLogOutListener {
    @Bind(R.id.card_settings_btn)
    protected Button cardSettingsBtn;
    @Bind(R.id.common_settings_btn)
    protected Button commonSettingsBtn;

    @Override
    public String getCBTag() {
        return BaseSettingsFragment.class.getName();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_base_settings;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.profile_settings_text);
        // The payment tab is the starting one, so its button is styled active before its fragment
        // is placed in the child container.
        selectTabView(true);
        showSettingsFragment(new PaymentSettingsFragment());
    }

    /**
     * Active style is green text on the white rounded background; inactive is white text on the
     * green rounded background.
     */
    private void changeTabButtonView(Button button, boolean isActive) {
        if (isActive) {
            button.setTextColor(getResources().getColor(R.color.bg_green));
            button.setBackgroundResource(R.drawable.bg_gas_station_filter_white_rounded);
        } else {
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundResource(R.drawable.bg_gas_station_filter_green_rounded);
        }
    }

    @OnClick({R.id.header_back_btn, R.id.card_settings_btn,
            R.id.common_settings_btn, R.id.logout_btn})
    protected void onViewClick(View view) {
        // Every case below, tab switches included, runs only when isCanClick(true) returns true.
        if (isCanClick(true)) {
            switch (view.getId()) {
                case R.id.header_back_btn:
                    // getMainActivity can return null here; back is skipped then, and also while
                    // its loading dialog is showing.
                    if (getMainActivity() != null && !getMainActivity().isLoadingDialogShowed()) {
                        hideSoftKeyboard(getMainActivity());
                        super.onClick(view);
                    }
                    break;
                case R.id.logout_btn:
                    if (getMainActivity() != null && !getMainActivity().isLoadingDialogShowed()) {
                        onLogoutButtonClick();
                    }
                    break;
                case R.id.card_settings_btn:
                    selectTabView(true);
                    // Each tab click builds a new child fragment, even when that tab is already
                    // the active one.
                    showSettingsFragment(new PaymentSettingsFragment());
                    break;
                case R.id.common_settings_btn:
                    selectTabView(false);
                    showSettingsFragment(new ProfileSettingsFragment());
                    break;
            }
        }
    }

    /**
     * Exactly one button ends up active: true styles the payment button active and the common one
     * inactive, false the reverse.
     */
    private void selectTabView(boolean isPaymentTab) {
        if (isPaymentTab) {
            changeTabButtonView(cardSettingsBtn, true);
            changeTabButtonView(commonSettingsBtn, false);
        } else {
            changeTabButtonView(commonSettingsBtn, true);
            changeTabButtonView(cardSettingsBtn, false);
        }
    }

    private void onLogoutButtonClick() {
        hideSoftKeyboard(getMainActivity());
        LogOutDialog logOutDialog = new LogOutDialog();
        logOutDialog.setOnLogOutListener(this);
        DialogLauncher.show(getActivity(), logOutDialog, LogOutDialog.class.getName());
    }

    /**
     * Progress is shown and hidden around the whole sequence inside this call, and onBackPressed
     * runs last, after every store is cleared and LOGOUT is posted.
     */
    @Override
    public void onLogOutOkButtonClick() {
        showProgress();
        SyncDateFacade.clear();
        SharedPrefFacade.logout();
        DatabaseApi.get().logout();
        NetworkRequester.getSettings(getActivity());
        MainActivity.startLoadData(WogApp.get());
        EventHelper.sendBusEvent(EventType.LOGOUT);
        hideProgress();
        getActivity().onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // pass the hidden state on to the payment settings child fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Only the first child fragment is checked, and only a payment settings fragment receives
        // the call; while the profile tab is showing, nothing is passed on.
        if (fragments != null && !fragments.isEmpty() && fragments.get(0) instanceof PaymentSettingsFragment)
            fragments.get(0).onHiddenChanged(hidden);
    }

    private void showSettingsFragment(BaseFragment settingsFragment) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // With an empty child back stack the fragment is added and recorded under its tag; later
        // calls replace the current child without a new entry. Example: opening adds payment
        // (count 1), then tapping the common tab replaces it and the count stays 1.
        if (childFragmentManager.getBackStackEntryCount() == 0) {
            transaction.add(R.id.child_content, settingsFragment);
            transaction.addToBackStack(settingsFragment.getCBTag());
        } else {
            transaction.replace(R.id.child_content, settingsFragment);
        }
        transaction.commit();
    }
}
