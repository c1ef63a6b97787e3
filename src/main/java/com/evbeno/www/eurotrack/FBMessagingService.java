/*
 * Turns incoming Firebase push messages into alerts the user sees. A data payload with a usable
 * message field takes priority. Otherwise the notification payload is used, after its placeholder
 * tokens are turned into Turkish letters. ShowMessage then posts a system notification when
 * another app is in front, or a toast when this app is. Any exception during handling is shown as
 * a toast of its message.
 */
package com.evbeno.www.eurotrack;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FBMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try
        {
            String NotifyMsg = "";
            String NotifyCap = "";
            String NotifyTag = "";

            if (remoteMessage.getData().size() > 0)
            {
                Map<String, String> params = remoteMessage.getData();
                JSONObject json = new JSONObject(params);
                // getString throws when the data has no message key, so such a payload jumps to
                // the catch block and the notification payload is never read.
                NotifyMsg = json.getString("message");
                // A missing caption gives null, which ShowMessage treats as having no title.
                NotifyCap = json.optString("caption", null);
                NotifyTag = json.optString("tag");

                // Only messages longer than one character count; a data message of just "A" falls
                // through to the notification payload check.
                if (NotifyMsg != null)
                    if (NotifyMsg.length() > 1)
                    {
                        ShowMessage(NotifyCap, NotifyMsg);
                        return;
                    }
            }

            if (remoteMessage.getNotification() != null)
            {
                // Only notification payload text goes through ReplaceTurkish; data payload text is
                // shown exactly as sent.
                NotifyMsg = ReplaceTurkish(remoteMessage.getNotification().getBody());
                NotifyCap = ReplaceTurkish(remoteMessage.getNotification().getTitle());
                NotifyTag = remoteMessage.getNotification().getTag();

                ShowMessage(NotifyCap, NotifyMsg);
            }
        }
        catch (Exception ex)
        {
            ShowToast(ex.getMessage());
        }
    }

    private void ShowMessage(String NotifyCap, String NotifyMsg)
    {
        if (IsNotActiveApp())
            ShowNotification(NotifyCap, NotifyMsg);
        else
        {
            // The toast text is the caption and message joined by CRLF, or the message alone when
            // there is no caption.
            NotifyCap = (NotifyCap == null)? NotifyMsg: NotifyCap + "\r\n" + NotifyMsg;
            ShowToast(NotifyCap);
        }
    }

    private void ShowToast(final String Msg)
    {
        Variables._tMessage = Msg;

        // Messaging callbacks run off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),
                        Msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowNotification(String NotifyCap, String NotifyMsg)
    {
        Intent notificationIntent = new Intent(this, FullscreenActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates one-second pauses and buzzes, and the light blinks 1000
        // ms on and 3000 ms off.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(NotifyMsg))
                        .setAutoCancel(true)
                        .setContentText(NotifyMsg)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setLights(Color.rgb(0, 153, 255), 1000, 3000); // set blue color for notification;

        if (NotifyCap != null)
            mBuilder.setContentTitle(NotifyCap);

        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification reuses Variables.NOTIFICATION_ID, so each new one replaces the one
        // before it.
        mNotificationManager.notify(Variables.NOTIFICATION_ID, mBuilder.build());
    }

    private boolean IsNotActiveApp()
    {
        try
        {
            ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top running task is checked; the app counts as active when that task's top
            // activity belongs to this package.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);

            if (!taskInfo.isEmpty())
                return !taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(this.getPackageName());
            return true;
        }
        catch (Exception e) { }
        // Any exception, like an empty task list above, counts as not active, so the caller falls
        // back to a notification.
        return true;
    }


    /**
     * Replaces each #x# placeholder with its Turkish letter, keeping the case of the letter inside
     * the hashes; for example "#s#eker" becomes "şeker". The patterns hold no regex
     * metacharacters, so replaceAll matches them literally, and null input returns null.
     */
    private String ReplaceTurkish(String inputStr)
    {
        String rtnStr = inputStr;
        if (rtnStr == null)
            return null;
        rtnStr = rtnStr.replaceAll("#g#","ğ");
        rtnStr = rtnStr.replaceAll("#G#","Ğ");
        rtnStr = rtnStr.replaceAll("#u#","ü");
        rtnStr = rtnStr.replaceAll("#U#","Ü");
        rtnStr = rtnStr.replaceAll("#s#","ş");
        rtnStr = rtnStr.replaceAll("#S#","Ş");
        rtnStr = rtnStr.replaceAll("#i#","ı");
        rtnStr = rtnStr.replaceAll("#I#","İ");
        rtnStr = rtnStr.replaceAll("#o#","ö");
        rtnStr = rtnStr.replaceAll("#O#","Ö");
        rtnStr = rtnStr.replaceAll("#c#","ç");
        rtnStr = rtnStr.replaceAll("#C#","Ç");

        return rtnStr;
    }
}
