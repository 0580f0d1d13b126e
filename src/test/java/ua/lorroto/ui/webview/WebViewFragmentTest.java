package ua.lorroto.ui.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.settings.BaseSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTestCase {

    @Test
    public void theAddCardPageOpensFromSettingsAndTheOverlayGoesWhenItHasLoaded() throws Exception {
        signIn();
        MainActivity activity = startApp();
        runServices();
        activity.findViewById(R.id.profile_btn).performClick();
        waitFor(() -> visibleTexts(activity).contains("VISA *1111"));
        activity.findViewById(R.id.add_pay_card_btn).performClick();
        waitFor(() -> WebViewFragment.TAG.equals(activity.getCurrentCBTag()));

        View screen = activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG).getView();
        WebView webView = screen.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/payment/addcard?session="));

        // What the WebView does with the page: fetch it while reporting progress, then finish.
        shadow.getWebChromeClient().onProgressChanged(webView, 30);
        assertTrue(activity.isLoadingDialogShowed());
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page, page.contains("Card added"));
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertFalse(activity.isLoadingDialogShowed());

        // Back is possible again and the settings list shows the new card.
        screen.findViewById(R.id.header_back_btn).performClick();
        idle(0);
        assertEquals(BaseSettingsFragment.class.getName(), activity.getCurrentCBTag());
        waitFor(() -> visibleTexts(activity).stream().filter(t -> t.startsWith("VISA *")).count() == 2);
    }

    @Test
    public void aPageThatFailsAlsoHidesTheOverlaySoBackLeaves() {
        MainActivity activity = openWebView();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);

        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        activity.onBackPressed();
        assertEquals(WebViewFragment.TAG, activity.getCurrentCBTag());

        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", shadow.getLastLoadedUrl());
        assertFalse(activity.isLoadingDialogShowed());
        activity.onBackPressed();
        idle(0);
        assertFalse(WebViewFragment.TAG.equals(activity.getCurrentCBTag()));
    }

    @Test
    public void hardwareBackStepsBackInsideThePageFirst() {
        MainActivity activity = openWebView();
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.web_view));
        shadow.setCanGoBack(true);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(WebViewFragment.TAG, activity.getCurrentCBTag());
    }

    private MainActivity openWebView() {
        MainActivity activity = startApp();
        activity.displayFragment(WebViewFragment.newInstance(server.url() + "/payment/addcard?session=none"));
        idle(0);
        return activity;
    }
}
