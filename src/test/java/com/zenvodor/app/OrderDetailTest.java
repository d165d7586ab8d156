/*
 * Drives the order detail screen from two entry points: a row for order 8 in the order center's
 * receive list, and an order message for an order the test submits itself. Each test waits for
 * views that load asynchronously, then checks which action buttons the order's status offers. It
 * performs one action and reads the order back through /order/info to confirm that its backend
 * type changed. The second test builds its own state first by emptying the cart, adding three of
 * goods 1101 and submitting, so it does not depend on what other tests left in the cart.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.domin.OrderMessage;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Order detail: logistics, order data with money rows, goods; the actions of the order's status; from a list row or a message. */
public class OrderDetailTest extends AppTest {

    /**
     * Casts the view to TextView, so an id that belongs to another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the status straight from the backend, so assertions do not depend on what the screen
     * shows.
     */
    private static String type(String id, String token) throws Exception {
        return new JSONObject(post("/order/info", "order_id=" + id, token)).getJSONObject("data").getString("type");
    }

    @Test
    public void fromTheListShowsTheOrderAndConfirmsReceipt() throws Exception {
        String token = login();
        OrderCenterActivity c = start(OrderCenterActivity.class);
        // Switches the order center to the page that holds list_purchase_receive, which the search
        // below reads.
        c.findViewById(R.id.layout_purchase3).performClick();
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.list_purchase_receive)).getRefreshableView();
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to record the position it finds.
        int[] at = {-1};
        waitFor(() -> {
            // Starts at 1, so position 0 is never cast to Order; the wait ends once any position
            // above 0 holds order 8.
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                if (((Order) list.getAdapter().getItem(i)).getId().equals("8")) at[0] = i;
            }
            return at[0] > 0;
        });
        // Builds the row through the adapter so the click reaches the adapter's own listener;
        // next(c) then returns the screen that this click started.
        list.getAdapter().getView(at[0], null, list).performClick();
        OrderDetailActivity d = (OrderDetailActivity) next(c);
        View root = d.getWindow().getDecorView();

        // the logistics page and the order's actions come from two requests answered in either order
        waitFor(() -> texts(root).contains("【订单发货】商品已从庄里街总仓发出") && !text(d, R.id.text_operation_order1).isEmpty());
        assertEquals("确认收货", text(d, R.id.text_operation_order1));
        assertEquals(View.GONE, d.findViewById(R.id.text_operation_order2).getVisibility());

        // Opens the order data page; its total loads on its own, so the test waits for it before
        // checking the money rows.
        d.findViewById(R.id.layout_order2).performClick();
        waitFor(() -> text(d, R.id.text_total_money).equals("445.00")); // 50 x 8.50 + 20.00 freight
        assertEquals("425.00", text(d, R.id.text_good_money));
        assertEquals("20.00", text(d, R.id.text_send_money));
        assertEquals("余额支付", text(d, R.id.text_pay_type));
        // Only the prefix is asserted, so the rest of the order number can vary between runs.
        assertTrue(text(d, R.id.text_frag_order_msg_order_id).startsWith("ZL"));

        d.findViewById(R.id.layout_order3).performClick();
        waitFor(() -> texts(root).contains("雅洁不锈钢合页"));

        // Confirming receipt closes the screen, and the backend type of order 8 then reads "4".
        d.findViewById(R.id.text_operation_order1).performClick();
        waitFor(d::isFinishing);
        assertEquals("4", type("8", token));
    }

    @Test
    public void fromAMessagePayThenEdit() throws Exception {
        String token = login();
        // Each goods still in the cart is set to quantity 0, which empties the cart before the
        // test adds its own goods.
        JSONArray left = new JSONObject(post("/cart/list", "", token)).getJSONObject("data").getJSONArray("goods");
        for (int i = 0; i < left.length(); i++) post("/cart/add", "goods_num=0&goods_id=" + left.getJSONObject(i).get("goods_id"), token);
        post("/cart/add", "goods_id=1101&goods_num=3", token);
        String id = new JSONObject(post("/order/submit", "is_replace=0&consignee_name=消息测试&consignee_phone=13900000777&shipping_id=1", token))
                .getJSONObject("data").getString("order_id");
        MainActivity main = start(MainActivity.class);
        OrderCenterActivity.handler = null; // the order center was never opened in this run of the app

        // The position extra 0 opens the message screen on its first tab.
        MessageActivity m = start(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("position", 0));
        ListView messages = ((PullToRefreshListView) m.findViewById(R.id.list_order_message)).getRefreshableView();
        waitFor(() -> messages.getAdapter().getCount() > 1
                && ((OrderMessage) messages.getAdapter().getItem(1)).getOrder_id().equals(id)); // newest first
        messages.performItemClick(null, 1, 1);
        OrderDetailActivity d = (OrderDetailActivity) next(m);
        // An unpaid order offers payment in the second slot and cancellation in the first.
        waitFor(() -> text(d, R.id.text_operation_order2).equals("支付订单"));
        assertEquals("取消订单", text(d, R.id.text_operation_order1));
        d.findViewById(R.id.text_operation_order2).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("37.50", ((TextView) pay.findViewById(R.id.text_money)).getText().toString());
        ((ListView) pay.findViewById(R.id.list_pay)).performItemClick(null, 2, 2); // 货到付款
        pay.findViewById(R.id.text_pay).performClick();
        waitFor(() -> "支付成功".equals(lastToast()));
        // Once payment succeeds, the backend type reads "2".
        assertEquals("2", type(id, token));

        // Clicking the same message again starts a new detail screen, whose buttons reflect the
        // new status.
        messages.performItemClick(null, 1, 1);
        OrderDetailActivity again = (OrderDetailActivity) next(m);
        waitFor(() -> text(again, R.id.text_operation_order2).equals("编辑订单"));
        again.findViewById(R.id.text_operation_order2).performClick();
        waitFor(again::isFinishing);
        // Editing switches the main screen's pager to page 1 and puts the order's three goods back
        // in the cart count; the backend type becomes "5".
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(3, ReadShoppingCat.readNumInt());
        assertEquals("5", type(id, token));
    }
}
