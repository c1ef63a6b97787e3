package com.evbeno.www.eurotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void startLoadsPortalWithTokenAndVersion() {
        WebView webview = Robolectric.buildActivity(FullscreenActivity.class).setup().get().webview;

        assertEquals("http://portal.example/Mobile_Login?App=true&Pt=1&Rid="
                + FirebaseInstanceId.getInstance().getToken() + "&Ver=10", shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
    }
}
