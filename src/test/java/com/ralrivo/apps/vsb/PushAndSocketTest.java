/*
 * Drives the push-message and socket paths end to end under Robolectric. Each push is built as a
 * Bundle and handed straight to a freshly created messaging service. The tests then read three
 * things: the pending message kept in AppSession, the notifications on the shadow
 * NotificationManager, and the banner on a running main screen. The socket test sets the static
 * ServerConfig.protocol to "socket", builds a RequestDispatcher and waits on latches for its open
 * and reply callbacks. It puts "http" back in a finally block so later tests are not affected.
 */
package com.ralrivo.apps.vsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.gcm.MyFirebaseInstanceIDService;
import com.ralrivo.apps.gcm.MyFirebaseMessagingService;
import com.ralrivo.apps.helper.RequestDispatcher;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.network.ServerConfig;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.ManageOrderActivity;
import com.ralrivo.apps.vsb.activities.SplashActivity;
import com.ralrivo.apps.vsb.models.PushMessageModel;
import com.ralrivo.apps.vsb.models.ResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushAndSocketTest {

    /**
     * JSON carried in the "content" extra; its title, message and type 1 are what the tests expect
     * to find parsed into the pending message.
     */
    private static final String ORDER_PUSH = "{\"title\":\"Đơn hàng mới\",\"message\":\"Bạn có 1 đơn cần giao\",\"type\":1}";

    /** Hands the service a push as the push host would: a Bundle of string extras. */
    private static void push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/app_shipper");
        // Extras come in key/value pairs: push("title", "A", "content", "B") makes two putString
        // calls, and an odd count would read past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        // A new service instance is built for every push, so the checks afterwards look at
        // AppSession and the notification manager rather than the service.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void pushWithMainScreenInFrontShowsBannerAndTapOpensOrders() {
        ActivityController<MainActivity> controller = MainScreenTest.mainAfterRealLogin();
        MainActivity main = controller.get();
        // Takes the intro's intent off the started-activity queue so the later read finds the
        // orders screen.
        shadowOf(main).getNextStartedActivity(); // the welcome intro
        View banner = main.findViewById(R.id.notificationLayout);

        push("title", "Thông báo", "description", "Có đơn mới", "content", ORDER_PUSH);
        assertEquals("Đơn hàng mới", AppSession.getInstance().getPendingMessage().getTitle());
        // With the main screen in front, the push is kept as the pending message but no system
        // notification is posted.
        assertEquals(0, notifications().size());
        // The banner shows between 1.9 s and 2.1 s after the push: still GONE after 1900 ms,
        // VISIBLE after another 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Đơn hàng mới", text(main, R.id.lblNotificationTitle));
        assertEquals("Bạn có 1 đơn cần giao", text(main, R.id.lblNotificationMessage));

        // Back on the main screen (the intro closed) the pending message is shown again and can be tapped.
        controller.pause().resume();
        // Waits the same 2 s delay so the pending message is shown again before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        banner.performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Tapping the banner consumes the pending message and hides it.
        assertNull(AppSession.getInstance().getPendingMessage());
        assertEquals(View.GONE, banner.getVisibility());

        // A closed main screen is let go: later pushes no longer reach it.
        controller.pause().stop().destroy();
        // Destroying the activity clears the static MainActivity.instance.
        assertNull(MainActivity.instance);
    }

    @Test
    public void pushInBackgroundPostsNotificationAndNotificationOnlyPushIsKept() {
        // No activity is started here, so the push arrives with the app in the background.
        StubHarness.start();
        push("title", "Thông báo", "description", "Có đơn mới", "content", ORDER_PUSH);
        assertEquals(1, AppSession.getInstance().getPendingMessage().getType());
        List<Notification> posted = notifications().getAllNotifications();
        // One notification: its title comes from the "title" extra and its text from
        // "description", not from the content JSON.
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("Thông báo", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Có đơn mới", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // No description: the title is the text. A content that is no push message is not kept.
        push("title", "Nhắc việc", "content", "xin chào");
        // Notification id 0 now holds the second push, so each push is posted under the same id.
        shown = notifications().getNotification(0);
        assertEquals("Nhắc việc", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending message is still the first push's, because "xin chào" does not parse as a
        // push message.
        assertEquals("Đơn hàng mới", AppSession.getInstance().getPendingMessage().getTitle());

        // Notification only (no data): the body is the push message; nothing is posted by the app.
        Bundle only = new Bundle();
        only.putString("gcm.notification.title", "Hệ thống");
        only.putString("gcm.notification.body", "{\"title\":\"Bảo trì\",\"message\":\"Tối nay 22h\",\"type\":2}");
        // Built without the "from" extra and with only gcm.notification keys, so the message
        // carries a notification part and no data.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(only));
        PushMessageModel pending = AppSession.getInstance().getPendingMessage();
        assertEquals("Bảo trì", pending.getTitle());
        assertEquals(2, pending.getType());
        // Id 0 still shows the previous title, proving this push posted nothing.
        assertEquals("Nhắc việc", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        // The refreshed token (none from the stand-in) is read and left: nothing is stored.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("FreedooAppSharePrefSettings", 0)
                .contains("devie_registration"));
    }

    @Test
    public void socketModeConnectsAndHandsThePingReplyToTheCallback() throws Exception {
        StubHarness.start();
        // Latches and an AtomicReference are used because the callbacks can arrive on other
        // threads.
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<ResponseModel> reply = new AtomicReference<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onOpen() {
                opened.countDown();
            }

            @Override
            public boolean onResponse(ResponseModel response) {
                reply.set(response);
                answered.countDown();
                return true;
            }

            // Errors are not recorded; a failed connection shows up as a latch timeout below.
            @Override
            public void onError(String message) {
            }
        };
        try {
            // Set before the dispatcher is built; the dispatcher connects without any further
            // call, as the open latch shows.
            ServerConfig.protocol = "socket";
            new RequestDispatcher(callback);
            // Each wait is capped at 30 s so a missing callback fails the test instead of hanging
            // it.
            assertTrue(opened.await(30, TimeUnit.SECONDS));
            assertTrue(answered.await(30, TimeUnit.SECONDS));
            assertEquals("ping", reply.get().getType());
            assertEquals(1, reply.get().getStatus().getCode());
            assertEquals("pong", reply.get().getStatus().getMsg());
        } finally {
            // The protocol field is static, so it is restored even when an assertion above fails.
            ServerConfig.protocol = "http";
        }
    }
}
