/*
 * Sends JPush broadcasts to the app and checks their effects. The stored registration id reaches
 * the server during SMS login. Received notifications raise per-type counters saved under the
 * current shop id and show the home badge. Opened notifications start the message screen at a tab,
 * or the splash screen when the user token is empty. push() imitates the push service with a
 * broadcast limited to the app's package, whose JPush extra is a JSON object with a type field.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.SplashActivity;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Push: the registration id reaches the backend at login; notifications bump counters and open messages. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIdIsKeptAndSentAtLogin() {
        settle(100); // the push service's registration broadcast
        String regId = MyPreferenceManager.getJpush_registration_id(app);
        assertNotNull(regId);
        LoginOrRegistActivity login = start(LoginOrRegistActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_number)).setText(PHONE);
        login.findViewById(R.id.btn_login_send_code).performClick();
        waitFor(() -> server.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(server.smsCode(PHONE));
        login.findViewById(R.id.btn_login_login).performClick();
        // Waits until the server has stored, for this phone, the same id the app kept.
        waitFor(() -> regId.equals(server.pushRegistrationId(PHONE)));
    }

    @Test
    public void receivedNotificationsBumpCountersAndHomeBadge() {
        login();
        MainActivity main = start(MainActivity.class);
        View badge = main.findViewById(R.id.text_message_num);
        assertEquals(View.GONE, badge.getVisibility());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "1");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3");
        // Type 3 is sent twice, so its counter reaches 2; the TreeMap sorts the keys so the string
        // comparison does not depend on map order.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3");
        assertEquals("{ordermessage_num=1, salespromotion_num=1, systeminforms_num=2}",
                String.valueOf(new java.util.TreeMap<>(MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getShopId(app), app))));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void openedNotificationStartsItsMessageTabOrTheLauncher() {
        login();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
        // Robolectric hands back started activities newest first; the second call below yields the
        // main screen that was started before the message screen.
        Intent tab = shadowOf(app).getNextStartedActivity(); // the last one started: on top of the main screen
        assertEquals(MessageActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(2, tab.getIntExtra("position", -1));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the type-2 notification resets salespromotion_num to 0, so type 2 counts under
        // salespromotion_num and type 1 under ordermessage_num.
        assertEquals(0, MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getShopId(app), app).get("salespromotion_num"));

        // With an empty token, opening a notification starts the splash screen instead.
        MyPreferenceManager.setUserToken(app, "");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Broadcasts what the push service sends for a notification of this type. */
    private void push(String action, String type) {
        // The JSON is built by concatenation, so a type that contains a quote would break it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
        // Gives the receivers time to run before the caller asserts.
        settle(50);
    }
}
