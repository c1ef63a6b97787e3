/*
 * Holds static state shared by the activity and the Firebase services: the push token, the start
 * URL, the last toast text, the notification id and the main activity.
 */
package com.evbeno.www.eurotrack;

import android.app.Activity;
import android.content.Context;

public class Variables {

    public static String TAG;
    public static int NOTIFICATION_ID = 0;

    public static String regid;
    public static String mUrl;

    /*
        Toast Message
     */
    public static String _tMessage;

    /*
        MainActivity
     */
    public static Context appContext;
    public static Activity mainActivity;
}
