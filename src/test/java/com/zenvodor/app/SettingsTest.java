/*
 * Covers the settings and about screens. Cache size is shown for a file of known size, then
 * cleared through a dialog. The update check runs against the server's latest version, which is
 * changed and then restored in finally. A customer-service call goes through a simulated runtime
 * permission request before the call intent is started, and logout empties the stored token and
 * shop id.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvodor.app.activity.AboutActivity;
import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.SettingActivity;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Settings and about: cache, update check, agreement, notification settings, 客服 call, logout. */
public class SettingsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        File cached = new File(app.getCacheDir(), "picture.jpg");
        // 2048 bytes is 2048 / 1024 = 2.00KB, the text asserted below.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity a = start(SettingActivity.class);
        TextView size = a.findViewById(R.id.text_setting_clean);
        assertEquals("2.00KB", size.getText().toString());
        a.findViewById(R.id.layout_setting_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("0.0Byte", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.layout_setting_update).performClick();
        // With the server at version 1, the check reports that no update exists.
        waitFor(() -> "当前已是最新版本，暂无更新".equals(lastToast()));
        server.setLatestVersion(2, "1.1", false);
        try {
            a.findViewById(R.id.layout_setting_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.1"));
        } finally {
            // Restored even when an assert fails, so later tests see version 1 again.
            server.setLatestVersion(1, "1.0", false);
        }
    }

    @Test
    public void aboutShowsTheAgreementAndSettingsOpenNotifications() {
        AboutActivity about = start(AboutActivity.class);
        about.findViewById(R.id.text_about_deal).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // startsWith, because the agreement text continues past its title.
        assertTrue(texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("庄里街用户协议")));

        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.layout_setting_push).performClick();
        assertEquals("请修改应用设置 -- 是否允许通知", lastToast());
        // The push setting sends the user to the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceCallAsksPermissionThenLogoutClearsTheShop() {
        // Logs in through the SMS form, so the main screen opened by the login is the one that
        // logout later finishes.
        LoginOrRegistActivity login = start(LoginOrRegistActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_number)).setText(PHONE);
        login.findViewById(R.id.btn_login_send_code).performClick();
        waitFor(() -> server.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(server.smsCode(PHONE));
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(login::isFinishing);
        Activity main = next(login);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.main_tab_linear5).performClick();

        main.findViewById(R.id.linear_service).performClick(); // 客服
        // Lets the tap issue its permission request before it is read.
        settle(50);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records a permission request as an activity started for a result, with an
        // action ending in REQUEST_PERMISSIONS.
        assertTrue(ask.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        // The permission is granted in the shadow, and then the granted result is delivered with
        // the permission name and result extras, as the system would answer.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        main.findViewById(R.id.linear_setting).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("退出登录成功", lastToast());
        // Logout empties both stored values and opens the login screen; the main screen behind it
        // finishes.
        assertEquals("", MyPreferenceManager.getUserToken(app));
        assertEquals("", MyPreferenceManager.getShopId(app));
        assertEquals(LoginOrRegistActivity.class, next(settings).getClass());
        assertTrue(main.isFinishing());
    }
}
