/*
 * Builds a WebView with JavaScript on and loads the URL that newInstance stored in the arguments.
 * An AppWebChromeClient built on this fragment passes loading progress into
 * onProgressChangedInWebView, and the WebViewClient hides the overlay when the page finishes or
 * fails. onDestroyView hides the overlay and tears the WebView down before the base class runs.
 */
package ua.lorroto.ui.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.webview.client.AppWebChromeClient;
import ua.lorroto.ui.webview.client.WebViewCallback;

/**
 * Opens a page (the "add a payment card" page) inside the app. Loading progress is shown on the
 * activity's loading overlay, which is hidden again whenever the page finishes or fails, because
 * MainActivity ignores Back while it is visible.
 */
public class WebViewFragment extends BaseFragment implements WebViewCallback {
    public static final String TAG = WebViewFragment.class.getName();

    private WebView mWebView;
    private TextView mHeaderTitle;

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key must match the one read when the page is loaded in onViewCreated.
        args.putString("bundle_url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_web_view;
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

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new AppWebChromeClient(this));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
                // The check matters because onDestroyView nulls this field.
                if (mHeaderTitle != null) {
                    mHeaderTitle.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onReceivedErrorInWebView();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of images or scripts inside the page don't fail the page itself.
                if (request.isForMainFrame()) {
                    onReceivedErrorInWebView();
                }
            }
        });
        mWebView.loadUrl(getArguments().getString("bundle_url"));
    }

    @Override
    public void onDestroyView() {
        hideProgress();
        // The load is stopped before destroy. The fields are then dropped so the destroyed view is
        // not used again.
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView = null;
        mHeaderTitle = null;
        super.onDestroyView();
    }

    @Override
    public void onProgressChangedInWebView(int newProgress) {
        // For example, 40 shows the overlay at 40, and 100 hides it.
        if (newProgress < 100) {
            showProgress();
            setProgress(newProgress);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onReceivedErrorInWebView() {
        hideProgress();
        // getString needs an attached fragment, so a late error after detach only hides the
        // overlay.
        if (isAttach) {
            showToast(getString(R.string.err_connect_to_service_title));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header's back button is handled, and only when isCanClick(true) allows it.
        if (view.getId() == R.id.header_back_btn && isCanClick(true)) {
            onBackPressed();
        }
    }
}
