/*
 * Forwards WebView loading progress to the WebViewCallback given at construction, which must not
 * be null, and then lets the base client handle it.
 */
package ua.lorroto.ui.webview.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AppWebChromeClient extends WebChromeClient {

    private WebViewCallback webViewCallback;

    public AppWebChromeClient(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewCallback.onProgressChangedInWebView(newProgress);

        super.onProgressChanged(view, newProgress);
    }
}
