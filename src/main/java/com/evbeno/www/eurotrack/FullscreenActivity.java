/*
 * Shows the web portal full screen in a WebView and keeps the screen on. onCreate builds the start
 * URL from the push token and the app version code and records the activity and application
 * context in Variables. LoadPage then sets up the clients and loads that URL. Map and WhatsApp
 * links open in outside apps, page loads show a progress dialog, and JavaScript alerts become
 * native dialogs.
 */
package com.evbeno.www.eurotrack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

public class FullscreenActivity extends AppCompatActivity {
    WebView webview;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = this.getLayoutInflater();
        View mc = inflater.inflate(R.layout.activity_fullscreen, null);
        mc.setKeepScreenOn(true);
        setContentView(R.layout.activity_fullscreen);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Yükleniyor...");

        // These are shared with the messaging code through Variables; onDestroy clears
        // mainActivity again.
        Variables.mainActivity = this;
        Variables.appContext = this.getApplicationContext();
        Variables.TAG = Variables.appContext.getResources().getString(R.string.app_name);

        Variables.mUrl = "https://portal.example/Mobile_Login?App=true&Pt=1";
        // The token can be null before Firebase issues one, and then no Rid parameter is added; a
        // later refresh only updates Variables.regid, not this URL.
        Variables.regid = FirebaseInstanceId.getInstance().getToken();

        if (Variables.regid != null && !Variables.regid.isEmpty())  {
            Variables.mUrl = Variables.mUrl + "&Rid=" + Variables.regid;
        }

        // With versionCode 10 the URL ends in "&Ver=10"; the fallback of 5 from getAppVersion also
        // passes the positive check.
        int v = getAppVersion(Variables.appContext);
        if (v > 0)
            Variables.mUrl += "&Ver=" + v;

        LoadPage();
    }

    public void LoadPage()
    {
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);

        webview.setWebViewClient(new WebViewClient()  {

            // Returning true for every URL keeps the default WebView handling out. Map and
            // WhatsApp links are opened with an ACTION_VIEW intent, all others load in this same
            // view, and a null URL is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null)  {
                    if (url.startsWith("http://maps.google.com")
                    ||  url.startsWith("https://wa.me/")
                    ||  url.startsWith("whatsapp://"))   {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }  else  {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient()  {
            public void onProgressChanged(WebView view, int progress) {

                // The dialog is shown on any progress update while it is hidden and closed once
                // progress reaches 100, so a load that reports only 100 shows and dismisses it at
                // once.
                if (!mProgressDialog.isShowing())
                    mProgressDialog.show();

                if ((progress > 99) && (mProgressDialog.isShowing()))
                    mProgressDialog.dismiss();
            }

            // Confirms the alert at once, so page script resumes without waiting for the Tamam
            // button; returning true stops the WebView from showing its own dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Dikkat")
                        .setMessage(message)
                        .setPositiveButton("Tamam", new DialogInterface.OnClickListener()   {
                            public void onClick(DialogInterface dialog, int which) {
                                // the dialog closes itself
                            }
                        })
                        .create()
                        .show();

                //Required for javascript alert.
                result.confirm();

                return true;
            }
        });

        webview.loadUrl(Variables.mUrl);
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            // On any page whose URL contains "Login", the back key leaves the activity instead of
            // stepping back through web history.
            if (webview.getUrl().contains("Login"))   {
                super.onBackPressed();
            }   else   {
                webview.goBack();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        Variables.mainActivity = null;
        super.onDestroy();
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 5;
        }
    }

}
