/*
 * Drives FullscreenActivity under Robolectric through start, which runs setup, and inspects its
 * WebView through the shadow. The tests check the first portal URL with the Firebase token and
 * version, and which links the WebViewClient hands to other apps. They check how the
 * WebChromeClient turns a JavaScript alert into a dialog and shows a loading dialog by progress.
 * They also check when back navigates inside the page and when it finishes the activity. The tests
 * read webview and mProgressDialog directly as fields of the activity.
 */
package com.evbeno.www.eurotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    private FullscreenActivity start() {
        return Robolectric.buildActivity(FullscreenActivity.class).setup().get();
    }

    @Test
    public void startLoadsPortalWithTokenAndVersion() {
        WebView webview = start().webview;

        // The token part matches because the stub keeps one token for the whole run; Ver=10 is the
        // version the activity is expected to append.
        assertEquals("https://portal.example/Mobile_Login?App=true&Pt=1&Rid="
                + FirebaseInstanceId.getInstance().getToken() + "&Ver=10", shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void mapsAndWhatsAppLinksOpenAnotherAppOtherLinksLoadInWebView() {
        FullscreenActivity activity = start();
        WebView webview = activity.webview;

        // A maps.google.com link, a wa.me link and a whatsapp: scheme link must each return true
        // and start an ACTION_VIEW intent for the exact URL.
        for (String url : new String[] {"http://maps.google.com/?q=1,2", "https://wa.me/905550000000", "whatsapp://send?text=a"}) {
            assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent for its own URL.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // Any other URL is loaded into the same WebView instead of leaving the app.
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://portal.example/Siparis");
        assertEquals("http://portal.example/Siparis", shadowOf(webview).getLastLoadedUrl());
        // The loop drained the queue, so null shows the portal link started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void javaScriptAlertShowsDikkatDialogAndIsConfirmed() {
        WebView webview = start().webview;
        // JsResult with an empty receiver; getResult reports whether confirm was called.
        JsResult result = new JsResult(r -> { });

        assertTrue(shadowOf(webview).getWebChromeClient().onJsAlert(webview, "http://portal.example/", "Kayıt yok", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dikkat", shadowOf(dialog).getTitle());
        assertEquals("Kayıt yok", shadowOf(dialog).getMessage());
        assertEquals("Tamam", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The test never presses Tamam, so the client must confirm the result when it shows the
        // dialog.
        assertTrue(result.getResult());
    }

    @Test
    public void loadingDialogShowsWhileLoadingAndClosesAt100() {
        FullscreenActivity activity = start();

        // A progress below 100, here 30, shows the loading dialog; reaching 100 dismisses it.
        shadowOf(activity.webview).getWebChromeClient().onProgressChanged(activity.webview, 30);
        assertTrue(activity.mProgressDialog.isShowing());
        assertEquals("Yükleniyor...", shadowOf(activity.mProgressDialog).getMessage());
        shadowOf(activity.webview).getWebChromeClient().onProgressChanged(activity.webview, 100);
        assertFalse(activity.mProgressDialog.isShowing());
    }

    @Test
    public void backGoesBackInPortalAndLeavesOnLoginOrWithoutHistory() {
        FullscreenActivity activity = start();
        ShadowWebView page = shadowOf(activity.webview);
        // History is the start URL and then a portal page, so back has a page to return to; it
        // calls goBack once and does not finish.
        page.pushEntryToHistory(Variables.mUrl);
        page.pushEntryToHistory("http://portal.example/Siparis");

        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Once the current page is Mobile_Login, back finishes the activity instead of going back.
        page.pushEntryToHistory("http://portal.example/Mobile_Login");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second activity with no entries pushed by the test also finishes on back.
        FullscreenActivity fresh = start();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }
}
