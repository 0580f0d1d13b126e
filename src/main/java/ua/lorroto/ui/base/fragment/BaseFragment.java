/*
 * Base class for the app's screens. Each subclass supplies a layout id, an analytics screen name
 * and a result tag. In return it gets view inflation with ButterKnife binding, EventBus delivery
 * while resumed, and Rx subscriptions tied to the view's lifetime. It also gets helpers for
 * loaders, progress dialogs, the keyboard, input feedback and click throttling. Results go back
 * through finishWithResult to the host activity, tagged with getCBTag, and the progress and
 * navigation helpers act only when the host is MainActivity.
 */
package ua.lorroto.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ua.lorroto.R;
import ua.lorroto.interfaces.OnFragmentResult;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.SoftKeyboardHelper;
import ua.lorroto.utils.rx.RxUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted clicks, checked by isCanClick against
     * lastClickTime.
     */
    protected static final long MIN_CLICK_INTERVAL = 450;
    protected View mRootView;
    /**
     * Starting at 0 lets the first click pass, since the current time minus 0 is far above 450.
     */
    protected long lastClickTime = 0;
    protected boolean isStopped = false;
    protected boolean isAttach = false;
    protected boolean isDestroyView = false;
    /**
     * Recreated on every onCreateView for subclasses to add to directly, and unsubscribed in
     * onDestroyView.
     */
    protected CompositeSubscription mCompositeSubscription;
    /**
     * Reused across view recreations unless already unsubscribed; filled only through
     * addToSubscriptions.
     */
    private CompositeSubscription subscriptions;

    /**
     * A null or empty name makes sendScreenName skip the analytics hit.
     */
    protected abstract String getAnalyticsScreenName();

    /**
     * Sent to the host activity with every finishWithResult call so it can tell which screen
     * produced the result.
     */
    public abstract String getCBTag();

    protected abstract
    @LayoutRes
    int onLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // onDestroyView unsubscribes this set, and an unsubscribed RxJava CompositeSubscription
        // cancels anything added later, so a view recreated from the back stack needs a live one
        // here.
        subscriptions = RxUtils.getNewCompositeSubIfUnsubscribed(subscriptions);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(onLayoutId(), container, false);
        // Binding must follow inflation, since ButterKnife looks the annotated views up inside
        // mRootView.
        ButterKnife.bind(this, mRootView);
        mCompositeSubscription = new CompositeSubscription();
        return mRootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
        // Both subscription sets are cancelled with the view, so their work ends when the view
        // goes, not when the fragment is destroyed.
        RxUtils.unsubscribeIfNotNull(subscriptions);
        if (mCompositeSubscription != null)
            mCompositeSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttach = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dismisses any MainActivity loading dialog still showing when this view appears.
        hideProgress();

        // Empty listener: the root view consumes clicks so they don't reach views underneath it.
        mRootView.setOnClickListener(v -> {
        });
        // Runs on every view creation, so returning to this screen from the back stack sends
        // another screen hit.
        sendScreenName(getAnalyticsScreenName());
    }

    protected void sendScreenName(String screenName) {
        if (!TextUtils.isEmpty(screenName)) {
            Tracker t = WogApp.get().getTracker();
            t.setScreenName(screenName);
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Returns the text after the last dot, for example "ua.lorroto.ui.MainFragment" gives
     * "MainFragment" and "a.b." gives an empty string. Null, empty or dotless input comes back
     * unchanged.
     */
    protected String getScreenName(String simpleName) {
        if (simpleName != null && simpleName.length() > 0) {
            int endIndex = simpleName.lastIndexOf(".");
            if (endIndex != -1) {
                try {
                    return simpleName.substring(endIndex + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return simpleName;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onResume() {
        // Registered in onResume and unregistered in onPause, so events reach the fragment only
        // while it is resumed; the two calls must stay paired.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.gc();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two back buttons are handled here; subclasses that override onClick should call
        // super to keep that behaviour.
        switch (id) {
            case R.id.header_back_btn:
            case R.id.back_btn:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
        }
    }

    /**
     * With an Object parameter, EventBus delivers every posted event here. Subclasses add typed
     * onEvent overloads for the events they handle.
     */
    public void onEvent(java.lang.Object eventObject) {
    }

    public void showToast(String s) {
        if (!TextUtils.isEmpty(s)) CustomToast.showTextToast(WogApp.get(), s);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
     * assignment, and calling before onCreateView finds mRootView null.
     */
    public <T extends View> T findViewById(int resId) {
        return (T) mRootView.findViewById(resId);
    }

    public <T extends View> T findViewById(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    /**
     * Any loader already under this id is abandoned and destroyed first, so initLoader builds a
     * new one with the new arguments instead of reusing the old one. forceLoad starts it at once.
     * Ids belong to this fragment's own LoaderManager, so other fragments may use the same ids.
     * When the fragment is detached, the exception is caught and nothing loads.
     */
    public <T> void startLoader(int loaderID, @Nullable Bundle args, LoaderManager.LoaderCallbacks<T> callbacks) {
        try {
            LoaderManager supportLM = getLoaderManager();
            if (supportLM.getLoader(loaderID) != null) {
                supportLM.getLoader(loaderID).abandon();
                supportLM.destroyLoader(loaderID);
            }
            Loader<T> loader = supportLM.initLoader(loaderID, args, callbacks);
            if (loader != null) loader.forceLoad();
        } catch (NullPointerException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public void finishWithResult(int resultCode) {
        finishWithResult(resultCode, null);
    }

    /**
     * The host activity must implement OnFragmentResult or the cast throws ClassCastException;
     * when detached, nothing is sent.
     */
    public void finishWithResult(int resultCode, Bundle bundle) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            ((OnFragmentResult) activity).onFragmentResult(resultCode, bundle, getCBTag());
    }

    public void showProgress() {
        // An empty title is passed, so the dialog opens without one.
        showProgress("");
    }

    public void showProgress(String title) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null)
            mainActivity.showLoadingDialog(title);
    }

    public void hideProgress() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null)
            mainActivity.hideLoadingDialog();
    }

    public void setProgress(int progress) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null)
            mainActivity.setProgressInLoadingDialog(progress);
    }

    public void onFragmentResult(int resultCode, Bundle bundle) {

    }

    /**
     * Colours only the last character yellow, for example the "*" in "Phone*". An empty string
     * gives span bounds of -1 to 0, which setSpan rejects with an exception.
     */
    protected SpannableString getCustomText(String text) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        ss.setSpan(fcs, text.length() - 1, text.length(), 0);
        return ss;
    }

    /**
     * Each view's window token is used to hide the keyboard; null views are skipped, and nothing
     * happens while detached.
     */
    protected void hideSoftKeyboard(View... views) {
        Context context = getActivity();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            for (View view : views)
                if (view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Resets the editor, its underline and the optional mask to the normal bg_color after valid
     * input.
     */
    protected void confirmEditor(EditText editor, View underline, TextView mask) {
        editor.setTextColor(getResources().getColor(R.color.bg_color));
        underline.setBackgroundColor(getResources().getColor(R.color.bg_color));
        if (mask != null) mask.setTextColor(getResources().getColor(R.color.bg_color));
    }

    /**
     * Marks invalid input by turning the editor, underline and optional mask red and shaking each
     * of them.
     */
    protected void rejectEditor(EditText editor, View underline, TextView mask) {
        editor.setTextColor(Color.RED);
        underline.setBackgroundColor(Color.RED);
        shake(editor);
        shake(underline);
        if (mask != null) {
            mask.setTextColor(Color.RED);
            shake(mask);
        }
    }

    /**
     * Plays a 700 ms shake animation on the view.
     */
    protected void shake(View v) {
        YoYo.with(Techniques.Shake)
                .duration(700)
                .playOn(v);
    }

    /**
     * true shows the content and hides the progress view, false does the reverse; GONE means the
     * hidden one takes no layout space.
     */
    public void showContent(View progressView, View contentView, boolean isVisible) {
        if (isVisible) {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    protected MainActivity getMainActivity() {
        // Null when the host is another activity or the fragment is detached; every caller here
        // treats null as "do nothing".
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    protected void displayFragment(BaseFragment baseFragment) {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null)
            mainActivity.displayFragment(baseFragment);
    }

    protected void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null)
            activity.onBackPressed();
    }

    /**
     * Static variant for callers without a fragment; a null activity is ignored.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null)
            SoftKeyboardHelper.hideSoftKeyboard(activity);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Example: with lastClickTime 1000, a click at 1400 gives 400, which is not above 450, so it
     * is rejected; a click at 1500 gives 500 and passes. Exactly 450 is rejected. Rejected clicks
     * leave lastClickTime unchanged, and passing false tests the gap without recording the click.
     */
    public boolean isCanClick(boolean isSetNewLastClickTime) {
        long newClickTime = System.currentTimeMillis();
        boolean isCanClick = newClickTime - lastClickTime > MIN_CLICK_INTERVAL;
        if (isCanClick && isSetNewLastClickTime)
            setLastClickTime();
        return isCanClick;
    }

    protected void setLastClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Before onCreateView (null set) or after onDestroyView (unsubscribed set), the subscription
     * is cancelled at once instead of outliving the view.
     */
    protected void addToSubscriptions(@NonNull Subscription subscription) {
        if (subscriptions != null && !subscriptions.isUnsubscribed())
            subscriptions.add(subscription);
        else
            RxUtils.unsubscribe(subscription);
    }

}
