/*
 * Walks the app from the splash screen through SMS login and across every main tab, touching each
 * control a user would on that path, with Robolectric drawing natively on a fixed 360 by 740 dp
 * screen. Every touch goes through tap, which scrolls the control into view, checks it fits wholly
 * on screen, sends a down and up pair at its centre and checks that this very control took the
 * click. open also asserts which activity was started, and tab lets the pager finish switching
 * pages.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.zenvodor.app.activity.GoodSearchActivity;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.SettingActivity;
import com.zenvodor.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The way in from the start by touch, on a phone of 360 by 740 dp, drawn as the phone draws it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkTest extends AppTest {

    @Test
    public void everyControlOnTheWayHasRoomOnTheScreenAndTakesItsTouch() {
        Activity splash = start(SplashActivity.class);
        // The splash screen finishes itself after starting the next screen, so waiting for that
        // ensures next finds the login intent.
        waitFor(splash::isFinishing);
        Activity login = next(splash);
        type(login, R.id.edit_login_number, PHONE);
        tap(login, R.id.btn_login_send_code);
        // The code exists only once the app's send request reaches the server, so typing it waits
        // for that.
        waitFor(() -> server.smsCode(PHONE) != null);
        type(login, R.id.edit_login_code, server.smsCode(PHONE));
        tap(login, R.id.btn_login_login);
        waitFor(login::isFinishing);
        Activity main = next(login);
        settle(500);

        // 首页: search and its history dialog, messages, the order center
        Activity search = open(main, R.id.layout_main_search, GoodSearchActivity.class);
        tap(search, R.id.image_delete);
        // The dialog read here is the one the delete tap just showed; its cancel button must also
        // pass tap's checks.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_tv_cancle));
        Activity messages = open(main, R.id.layout_main_service, MessageActivity.class);
        tap(messages, R.id.layout_message2);
        tap(messages, R.id.layout_message3);
        Activity orders = open(main, R.id.linear_main_order, OrderCenterActivity.class);
        tap(orders, R.id.layout_purchase2);

        // 商城: a goods row and its quantity
        tab(main, R.id.main_tab_linear2);
        // The goods rows come from a server answer, so the row is absent until it lands;
        // findViewById returns the first matching row.
        waitFor(() -> main.findViewById(R.id.item_list_fragment_shop_content_view) != null);
        Activity goods = open(main, R.id.item_list_fragment_shop_content_view, GoodsDetailActivity.class);
        tap(goods, R.id.text_good_add);
        tap(goods, R.id.text_good_subtract);

        // 数据中心, 采购单, 个人中心 and its settings
        tab(main, R.id.main_tab_linear3);
        tap(main, R.id.layout_data2);
        tab(main, R.id.main_tab_linear4);
        tap(main, R.id.image_is_replace);
        tab(main, R.id.main_tab_linear5);
        Activity setting = open(main, R.id.linear_setting, SettingActivity.class);
        tap(setting, R.id.btn_exit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
    }

    /** Touches a tab and lets the pager slide to its page, drawing the frame that moves it there as a phone does. */
    private static void tab(Activity main, int id) {
        tap(main, id);
        settle(700);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, and createBitmap throws on a width or height of
        // 0, so the window must be laid out by now.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        settle(100);
    }

    private static void type(Activity a, int id, String text) {
        // Tapping first focuses the field by touch and runs tap's checks on it; the text is then
        // set directly, not keyed in.
        tap(a, id);
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Activity open(Activity a, int id, Class<? extends Activity> cls) {
        tap(a, id);
        Activity next = next(a);
        // If the tap started nothing, next is null and getClass throws, which also fails the test.
        assertEquals(cls, next.getClass());
        settle(500);
        return next;
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Scrolls the view into sight as a user would and touches its middle. Fails where the view is 0 px, does not lie
     * whole on the screen, or the touch goes to another view.
     */
    private static void tap(View v) {
        // The entry name labels the failure messages; a view without an id makes this lookup
        // throw.
        String name = v.getResources().getResourceEntryName(v.getId());
        // immediate=true makes scrolling parents jump at once instead of animating, and the settle
        // lets layout follow.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle(100);
        Rect r = new Rect();
        assertTrue(name + " is 0 px or off the screen", v.getGlobalVisibleRect(r));
        // getGlobalVisibleRect gives only the unclipped part, so a 48 px high button showing 30 px
        // gives r.height() 30 and fails here.
        assertTrue(name + " lies partly off the screen: " + r, r.width() == v.getWidth() && r.height() == v.getHeight());
        boolean[] clicked = {false};
        // View.performClick sends TYPE_VIEW_CLICKED, so the flag is set only by a click on this
        // view, not by one on a view covering it; any delegate the view had is replaced.
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                clicked[0] |= type == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        // Both events share down time t; the up comes 50 ms later in event time, well short of a
        // long press.
        long t = SystemClock.uptimeMillis();
        // Dispatching from the root routes the touch by position as real input is; the rect is in
        // the root's coordinates, which is what it expects.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // The click itself is posted to run after the up event, so the looper must run before the
        // flag is read.
        settle(300);
        // Clearing the delegate stops later events on this view from writing to the flag.
        v.setAccessibilityDelegate(null);
        // a first touch on a field gives it the focus instead of a click
        assertTrue(name + " did not get the touch", clicked[0] || v instanceof EditText && v.hasFocus());
    }
}
