/*
 * Drives the SMS-code login screen against the test server and checks what follows from it. A good
 * code saves the token, shop id and title; a wrong code is refused with the server's message; an
 * empty phone number is stopped without a request; the five main tabs show server data; and a
 * stored token the server rejects leads back to login. askCode, tapLogin and uiLogin build on each
 * other, so a test can start from the filled login screen or from the opened main screen.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Log in by SMS code, the five tabs of the main screen, and the way back to login. */
public class LoginTest extends AppTest {

    /** Types the phone on the login screen and taps 获取验证码, waiting for the stand-in's answer. */
    private static LoginOrRegistActivity askCode(String phone) {
        LoginOrRegistActivity a = start(LoginOrRegistActivity.class);
        ((EditText) a.findViewById(R.id.edit_login_number)).setText(phone);
        a.findViewById(R.id.btn_login_send_code).performClick();
        return a;
    }

    private static void tapLogin(Activity a, String code) {
        ((EditText) a.findViewById(R.id.edit_login_code)).setText(code);
        a.findViewById(R.id.btn_login_login).performClick();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    private static Activity uiLogin() {
        LoginOrRegistActivity a = askCode(PHONE);
        // The code the server issued for PHONE is read back from the server object, so the login
        // below uses a valid code; waitFor holds until that code exists.
        waitFor(() -> server.smsCode(PHONE) != null);
        tapLogin(a, server.smsCode(PHONE));
        // On success the login screen finishes itself, and next(a) yields the activity it started.
        waitFor(a::isFinishing);
        return next(a);
    }

    @Test
    public void loginSavesTokenAndShopAndOpensMain() {
        Activity main = uiLogin();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(MyPreferenceManager.getUserToken(main).length() > 0);
        assertEquals("1", MyPreferenceManager.getShopId(main));
        assertEquals("庄里街建材(长安店)", MyPreferenceManager.getTITLE(main));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        LoginOrRegistActivity a = askCode(PHONE);
        // Waiting for the sent toast first ensures a code was requested, so the refusal below
        // comes from the wrong code rather than a missing one.
        waitFor(() -> "验证码已发送".equals(lastToast()));
        tapLogin(a, "000000"); // the stand-in's codes run from 100000
        waitFor(() -> "验证码错误".equals(lastToast()));
        // A refused login leaves the login screen open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void emptyPhoneIsStoppedBeforeAnythingIsSent() {
        LoginOrRegistActivity a = askCode("");
        // settle(300) gives a request, had one been sent, time to answer and toast before the
        // checks.
        settle(300);
        // no toast: every answer to /sms is toasted
        assertEquals("请输入正确手机号", ((EditText) a.findViewById(R.id.edit_login_number)).getError().toString());
        assertNull(lastToast());
    }

    @Test
    public void theFiveTabsShowWhatTheServerHolds() throws Exception {
        Activity main = uiLogin();
        String token = MyPreferenceManager.getUserToken(main);
        // Three of goods 2102 are put in the cart so the fourth tab has an item to show; the last
        // post of this test sets the quantity back to 0.
        post("/cart/add", "goods_id=2102&goods_num=3", token);
        ViewPager vp = main.findViewById(R.id.vp);
        int[] tabs = {R.id.main_tab_linear1, R.id.main_tab_linear2, R.id.main_tab_linear3, R.id.main_tab_linear4, R.id.main_tab_linear5};
        // expect[i] holds texts that the page of tabs[i] must contain, so both arrays keep the
        // same order.
        String[][] expect = {{"本周特价", "瓷砖"}, {"瓷砖", "卫浴", "地砖"}, {"经营数据", "客户数据", "其他数据"},
                {"箭牌分体马桶"}, {"庄里街建材(长安店)", "13800000001"}};
        for (int i = 0; i < 5; i++) {
            main.findViewById(tabs[i]).performClick();
            // The page is the view of the adapter's fragment at the current item, which the tab
            // click has just switched to.
            View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
            List<String> want = Arrays.asList(expect[i]);
            try {
                waitFor(() -> texts(page).containsAll(want));
            } catch (AssertionError e) {
                throw new AssertionError("tab " + i + ": " + texts(page));
            }
        }
        post("/cart/add", "goods_id=2102&goods_num=0", token);
    }

    @Test
    public void unknownTokenSendsBackToLogin() {
        // is_login is a static field, so a value set by an earlier test in the same process would
        // otherwise carry over.
        HttpLogin.is_login = false; // as in a fresh start of the app
        MyPreferenceManager.setUserToken(RuntimeEnvironment.getApplication(), "bad");
        Activity main = start(MainActivity.class);
        // The rejected token makes MainActivity finish, open the login screen and clear the stored
        // token to an empty string.
        waitFor(() -> main.isFinishing());
        assertEquals(LoginOrRegistActivity.class, next(main).getClass());
        assertEquals("", MyPreferenceManager.getUserToken(main));
    }
}
