package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.domin.OrderMessage;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The lists the app's pages rest on: the message centre's ViewPager of base.BaseFragment pages (lazyLoad when first
 * shown, refreshLoad when shown again) and its PullToRefreshListView (one header row before the items; pulling down
 * calls the refresh listener). The shop tab's HeaderAndFooterRecyclerViewAdapter is tested with its paging in ShopTest.
 */
public class ListsTest extends AppTest {

    @Test
    public void pageLoadsWhenFirstShownAndRefreshesWhenShownAgain() throws Exception {
        String token = login();
        MessageActivity a = start(MessageActivity.class);
        ListView orders = list(a, R.id.list_order_message);
        ListView system = list(a, R.id.list_system_informs);
        // More than 1, because row 0 is the list's header.
        waitFor(() -> orders.getCount() > 1);
        settle(300);
        assertEquals(1, system.getCount()); // the next page is built beside it but loads nothing while hidden

        // Showing the system page for the first time triggers its lazyLoad.
        a.findViewById(R.id.layout_message2).performClick();
        waitFor(() -> system.getCount() > 1);
        assertTrue(texts(system).contains("系统维护通知"));

        // a new order makes a new order message; showing the order page again reloads it
        post("/cart/add", "goods_id=1101&goods_num=1", token);
        String id = new JSONObject(post("/order/submit", "consignee_name=张店长&consignee_phone=" + PHONE + "&shipping_id=1", token))
                .getJSONObject("data").getString("order_id");
        // Returning to the order page is a second showing, so refreshLoad runs. The new order's
        // message is expected at position 1, the first item after the header.
        a.findViewById(R.id.layout_message1).performClick();
        waitFor(() -> orders.getCount() > 1 && id.equals(((OrderMessage) orders.getItemAtPosition(1)).getOrder_id()));
    }

    @Test
    public void rowClickSkipsHeaderRowAndPullDownRefreshes() throws Exception {
        String token = login();
        MessageActivity a = start(MessageActivity.class);
        PullToRefreshListView pull = a.findViewById(R.id.list_order_message);
        ListView orders = pull.getRefreshableView();
        waitFor(() -> orders.getChildCount() > 1);
        // The row is matched by its text because child indexes and adapter positions are offset by
        // the header.
        JSONObject first = new JSONObject(post("/message/order", "page=1", token)).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0);
        View row = orders.getChildAt(0);
        for (int i = 0; i < orders.getChildCount(); i++) {
            if (texts(orders.getChildAt(i)).contains(first.getString("order_note"))) row = orders.getChildAt(i);
        }
        // This position counts the header, so the click checks that the handler maps it to the
        // right message.
        int position = orders.getPositionForView(row);
        orders.performItemClick(row, position, orders.getItemIdAtPosition(position));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getString("order_id"), detail.getStringExtra("orderId"));

        // 20 to 500 is 480 px down, in ten moves of 48 px.
        drag(pull, 20, 500);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing()); // the listener reloaded page 1 and completed the refresh
        assertTrue(orders.getCount() > 1);
    }

    private static ListView list(MessageActivity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** A finger put down at fromY and moved to toY in steps, then lifted. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Centre of the view. It is 0 if the view has not been laid out.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i sits at fromY + (toY − fromY)·i/10, 300 ms apart. For 20→500 that is 68, 116,
            // … 500. The lift at t+3300 comes after the last move at t+3000.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
