/*
 * Exercises the message centre against the test server. The order list loads a first page of ten
 * and a second page on an upward drag. Rows open their targets: order detail, a web page for a
 * promotion, and the foreman screen for a customer application. After all three lists have been
 * shown, the shop's saved unread counters are zero. A second test checks the toast for a message
 * whose order was cancelled and deleted. rows, click and pullUp all work on the
 * PullToRefreshListView's inner ListView, where position 0 is the header row.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.activity.WebviewActivity;
import com.zenvodor.app.domin.OrderMessage;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** Messages: the three lists with paging and unread counters, and where each kind of message leads. */
public class MessagesTest extends AppTest {

    @Test
    public void listsPageClearCountersAndOpenTheirTargets() {
        login();
        Context app = RuntimeEnvironment.getApplication();
        String shop = MyPreferenceManager.getShopId(app);
        // Nonzero unread counts (2, 1, 3) are seeded for the shop, so the zeros read later show
        // that the screen cleared them.
        MapDataSaveUtils.saveDataToSharedPreferences(shop, 2, 1, 3, app);
        MessageActivity a = start(MessageActivity.class);

        PullToRefreshListView orders = a.findViewById(R.id.list_order_message);
        // Ten rows is one page; more appear only after pullUp loads the next page.
        waitFor(() -> rows(orders) == 10);
        pullUp(orders);
        waitFor(() -> rows(orders) > 10);
        // Position 1 is the first message, because position 0 is the header row.
        click(orders, 1);
        Activity detail = next(a);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals(((OrderMessage) orders.getRefreshableView().getItemAtPosition(1)).getOrder_id(),
                detail.getIntent().getStringExtra("orderId"));

        a.findViewById(R.id.layout_message3).performClick();
        PullToRefreshListView promos = a.findViewById(R.id.list_sales_promotion);
        waitFor(() -> rows(promos) == 2);
        assertTrue(texts(promos).contains("夏季建材节，满5000减200"));
        click(promos, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The promotion row opens a web screen whose url extra carries the promotion's id as a
        // query parameter.
        assertTrue(web.getStringExtra("url").contains("/page/promo?id=1"));

        a.findViewById(R.id.layout_message2).performClick();
        PullToRefreshListView system = a.findViewById(R.id.list_system_informs);
        // The counters are read only after the third list has loaded, by which point all three
        // pages have been shown.
        waitFor(() -> rows(system) == 3);
        Map<String, Object> unread = MapDataSaveUtils.readDataFromSharedPreferences(shop, app);
        assertEquals(0, unread.get("ordermessage_num"));
        assertEquals(0, unread.get("salespromotion_num"));
        assertEquals(0, unread.get("systeminforms_num"));
        click(system, 1); // 新的客户申请 (push_type 5)
        assertEquals(ForemanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the foreman screen also finishes the message screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletedOrderMessageShowsToast() throws Exception {
        String token = login();
        post("/cart/add", "goods_id=1101&goods_num=10", token);
        String id = new JSONObject(post("/order/submit", "is_replace=0&consignee_name=张店长&consignee_phone=" + PHONE + "&shipping_id=1", token))
                .getJSONObject("data").getString("order_id");
        // The order is cancelled before it is deleted. Its order message stays in the list, and
        // position 1 is expected to be this newest message.
        post("/order/cancel", "order_id=" + id, token);
        post("/order/delete", "order_id=" + id, token);
        MessageActivity a = start(MessageActivity.class);
        PullToRefreshListView orders = a.findViewById(R.id.list_order_message);
        waitFor(() -> rows(orders) > 0);
        click(orders, 1);
        assertEquals("该订单已删除", lastToast());
    }

    private static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getCount() - 1; // the list's own header row
    }

    private static void click(PullToRefreshListView list, int position) {
        ListView l = list.getRefreshableView();
        // ListView keeps child views only for rows on screen, so the child index is the list
        // position minus the first visible position. The position is also passed as the row id.
        l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, position);
    }

    /** Scrolls to the end and drags the list up past its footer, as a finger does. */
    private static void pullUp(PullToRefreshListView list) {
        ListView l = list.getRefreshableView();
        // Selecting the last row scrolls to the end of the list, and idling the main looper for
        // 100 ms lets it lay out before the drag starts.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the bottom edge and moves up 60 px in each of ten steps, for
        // 600 px in all. It lifts at t + 200 ms.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
