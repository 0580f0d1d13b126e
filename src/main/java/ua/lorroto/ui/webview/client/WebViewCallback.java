/*
 * A listener for web view load progress and load errors.
 */
package ua.lorroto.ui.webview.client;

public interface WebViewCallback {
    void onProgressChangedInWebView(int newProgress);

    void onReceivedErrorInWebView();
}
