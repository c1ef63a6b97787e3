/*
 * Tests the push-message service under Robolectric. Each test fakes the running task list with
 * onTop, hands a RemoteMessage to a newly created FBMessagingService through receive, and then
 * reads back the posted notification or the latest toast. With a launcher on top, a data message
 * posts a notification that opens FullscreenActivity. With FullscreenActivity on top, it shows a
 * toast and posts no notification. Other tests check that notification messages have their
 * '#'-marked letters converted and that a data message without a message key gives an error toast.
 * The last test checks that FBInstanceIDService stores the stub token in Variables.regid.
 */
package com.evbeno.www.eurotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FBMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager; it records each posted notification so tests can
     * read them back by id and count them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Data payload of a plain order message; the assertions expect caption as the notification
     * title and message as its text.
     */
    private final Map<String, String> order = Map.of("message", "Yeni sipariş", "caption", "EuroTrack", "tag", "1");

    /**
     * Makes the given component the top activity of the only running task, which is how these
     * tests put the app in the background or in front.
     */
    private void onTop(ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private void receive(Map<String, String> data, RemoteMessage.Notification notification) {
        Robolectric.buildService(FBMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, notification));
        // Idles the main looper so anything the service queued on the main thread, such as a
        // toast, has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dataMessageInBackgroundPostsNotificationThatOpensPortal() {
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        receive(order, null);

        Notification notification = notifications.getNotification(Variables.NOTIFICATION_ID);
        assertEquals("EuroTrack", shadowOf(notification).getContentTitle());
        assertEquals("Yeni sipariş", shadowOf(notification).getContentText());
        // The notification's pending intent must target FullscreenActivity in this app.
        assertEquals(new ComponentName(context, FullscreenActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void dataMessageWhileAppInFrontShowsToast() {
        // setup takes the activity through create, start and resume before it is made the top
        // activity.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        onTop(activity.getComponentName());
        receive(order, null);

        // Caption and message are joined by CRLF in the toast, and the zero count shows the toast
        // takes the place of the notification.
        assertEquals("EuroTrack\r\nYeni sipariş", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationMessageGetsTurkishLetters() {
        // An empty data map with a notification part; each letter after a '#' is expected in its
        // Turkish form, so G#u#zel becomes Güzel.
        receive(Map.of(), new RemoteMessage.Notification("G#u#zel", "#S#of#o#r #c#a#g#r#i#ld#i#", "2"));

        Notification notification = notifications.getNotification(Variables.NOTIFICATION_ID);
        assertEquals("Güzel", shadowOf(notification).getContentTitle());
        assertEquals("Şoför çağrıldı", shadowOf(notification).getContentText());

        // A second message posted under the same id replaces the first; a null title stays null
        // and only the body is converted.
        receive(Map.of(), new RemoteMessage.Notification(null, "Ara#c# geldi", "3"));
        notification = notifications.getNotification(Variables.NOTIFICATION_ID);
        assertNull(shadowOf(notification).getContentTitle());
        assertEquals("Araç geldi", shadowOf(notification).getContentText());
    }

    @Test
    public void dataMessageWithoutMessageShowsErrorToastEvenWithoutPortalScreen() {
        // Clearing both static fields checks that the error toast does not need the portal screen
        // or a stored app context.
        Variables.mainActivity = null;
        Variables.appContext = null;
        receive(Map.of("caption", "EuroTrack", "tag", "1"), null);

        assertEquals("No value for message", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications.size());
    }

    @Test
    public void tokenRefreshKeepsFirebaseToken() {
        // Cleared first so the assertion proves onTokenRefresh wrote the token; the stub returns
        // the same random token on each call in a run, so both sides match.
        Variables.regid = null;
        Robolectric.buildService(FBInstanceIDService.class).create().get().onTokenRefresh();

        assertEquals(FirebaseInstanceId.getInstance().getToken(), Variables.regid);
    }
}
