/*
 * Runs the order center screen against the test server. Orders are made directly through HTTP
 * endpoints. The test then finds each order's row by building views from the list adapter, clicks
 * row actions, and checks the order's status type on the server with /order/info. Tabs are
 * switched by clicking their layouts. Each status tab has its own PullToRefreshListView, whose
 * inner ListView has the header row at position 0. The search test goes through the search screen,
 * the foreman picker and a date popup, feeding each activity result back by hand. Afterwards it
 * resets the static OrderCenterActivity.orderSearch, which a static field keeps beyond the
 * activity.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

/** Order center: the five status tabs with paging, the row actions, and the search that filters the lists. */
public class OrderCenterTest extends AppTest {

    /** A 待付款 store order made straight on the stand-in (pickup), optionally paid cash on delivery (待发货). */
    private static String order(String token, boolean cod) throws Exception {
        // The cart is emptied first by setting every leftover goods entry to quantity 0, so the
        // order holds only one of goods 1101.
        JSONArray left = new JSONObject(post("/cart/list", "", token)).getJSONObject("data").getJSONArray("goods");
        for (int i = 0; i < left.length(); i++) post("/cart/add", "goods_num=0&goods_id=" + left.getJSONObject(i).get("goods_id"), token);
        post("/cart/add", "goods_id=1101&goods_num=1", token);
        String id = new JSONObject(post("/order/submit", "is_replace=0&consignee_name=列表测试&consignee_phone=13900000888&shipping_id=1", token))
                .getJSONObject("data").getString("order_id");
        if (cod) post("/pay/cod", "order_id=" + id, token);
        return id;
    }

    private static String type(String id, String token) throws Exception {
        JSONObject r = new JSONObject(post("/order/info", "order_id=" + id, token));
        // ret 30021 marks a found order and returns its status type. Otherwise the server's msg is
        // returned, for example after the order has been deleted.
        return r.getInt("ret") == 30021 ? r.getJSONObject("data").getString("type") : r.getString("msg");
    }

    private static ListView list(Activity c, int id) {
        return ((PullToRefreshListView) c.findViewById(id)).getRefreshableView();
    }

    /** The row the list shows for the order, as its adapter makes it (with its click listeners); null if absent. */
    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // getView with a null convertView builds a fresh row with the adapter's click
            // listeners attached, whether or not that row is on screen.
            if (o instanceof Order && ((Order) o).getId().equals(id)) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    /** The row of the list whose texts include the given one (-1 while absent). */
    private static int rowWith(ListView l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row is built afresh to read its texts, so rows that are off screen are found
            // too.
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) return i;
        }
        return -1;
    }

    private static View waitRow(ListView list, String id) {
        waitFor(() -> row(list, id) != null);
        // The row is built again after the wait, because the view made inside the condition is
        // discarded.
        return row(list, id);
    }

    /** Scrolls the list to its end and drags it up past the footer, as a finger would. */
    private static void pullUp(PullToRefreshListView v) {
        ListView l = v.getRefreshableView();
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - 40, y - 400, y - 400};
        // All four events share time t and x = 10: down at mid-height, moves 40 px and then 400 px
        // up, and lifts at the last point.
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough for the last row to show whole at the end of the list
    public void listsByStatusWithPaging() throws Exception {
        String token = login();
        // Eleven new to-pay orders fill more than one page of 10.
        for (int i = 0; i < 11; i++) order(token, false);
        OrderCenterActivity c = start(OrderCenterActivity.class);
        PullToRefreshListView toPay = c.findViewById(R.id.list_purchase_to_pay);
        ListView l = toPay.getRefreshableView();
        waitFor(() -> l.getCount() == 11); // a page of 10 and the header row
        pullUp(toPay);
        // A count above 11 shows that a second page was appended after the first.
        waitFor(() -> l.getCount() > 11);

        int[] tabs = {R.id.layout_purchase2, R.id.layout_purchase3, R.id.layout_purchase4, R.id.layout_purchase5};
        int[] lists = {R.id.list_purchase_send, R.id.list_purchase_receive, R.id.list_purchase_complete, R.id.list_purchase_cancel};
        String[] seeded = {"2", "3", "4", "6"}; // one seeded order of each status
        for (int i = 0; i < 4; i++) {
            c.findViewById(tabs[i]).performClick();
            // seeded[i] is an order id that must appear in the list behind tabs[i].
            assertNotNull(waitRow(list(c, lists[i]), seeded[i]));
        }
    }

    @Test
    public void cancelDeleteAndConfirmReceipt() throws Exception {
        String token = login();
        String id = order(token, false);
        OrderCenterActivity c = start(OrderCenterActivity.class);
        // Cancelling removes the row from the to-pay list. The server then reports type 5 for the
        // order.
        waitRow(list(c, R.id.list_purchase_to_pay), id).findViewById(R.id.text_order_cancel).performClick();
        waitFor(() -> row(list(c, R.id.list_purchase_to_pay), id) == null);
        assertEquals("5", type(id, token));

        c.findViewById(R.id.layout_purchase5).performClick();
        waitRow(list(c, R.id.list_purchase_cancel), id).findViewById(R.id.text_order_del).performClick();
        waitFor(() -> row(list(c, R.id.list_purchase_cancel), id) == null);
        assertEquals("订单已删除", lastToast());
        // After deletion /order/info no longer finds the order, so type returns the server's msg.
        assertEquals("订单不存在", type(id, token));

        c.findViewById(R.id.layout_purchase3).performClick();
        // Seeded order 7 sits in the to-receive tab; confirming receipt removes its row, and the
        // server reports type 4.
        waitRow(list(c, R.id.list_purchase_receive), "7").findViewById(R.id.text_order_confirm).performClick();
        waitFor(() -> row(list(c, R.id.list_purchase_receive), "7") == null);
        assertEquals("4", type("7", token));
    }

    @Test
    public void editAndBuyAgainRefillTheCartAndOpenTheShop() throws Exception {
        String token = login();
        // A cash-on-delivery order sits in the to-send tab, which is where the edit action is.
        String id = order(token, true);
        // MainActivity is started first so that its ViewPager can be checked after the order
        // screen finishes.
        MainActivity main = start(MainActivity.class);
        ViewPager tabs = main.findViewById(R.id.vp);
        OrderCenterActivity c = start(OrderCenterActivity.class);
        c.findViewById(R.id.layout_purchase2).performClick();
        waitRow(list(c, R.id.list_purchase_send), id).findViewById(R.id.linear_order_edit).performClick();
        waitFor(c::isFinishing);
        assertEquals(1, tabs.getCurrentItem());
        // The local cart read through ReadShoppingCat now holds the order's goods 1101.
        assertEquals("1101", ReadShoppingCat.readGoods().get(0).getGoods_id());
        assertEquals("5", type(id, token)); // withdrawn for editing

        // Resetting the pager to item 0 means the next check shows that buy-again switched it to
        // item 1 by itself.
        tabs.setCurrentItem(0);
        OrderCenterActivity again = start(OrderCenterActivity.class);
        again.findViewById(R.id.layout_purchase4).performClick();
        waitRow(list(again, R.id.list_purchase_complete), "4").findViewById(R.id.text_order_again).performClick();
        waitFor(again::isFinishing);
        assertEquals(1, tabs.getCurrentItem());
        StringBuilder ids = new StringBuilder();
        for (Goods g : ReadShoppingCat.readGoods()) ids.append(g.getGoods_id()).append(' ');
        // The assertion expects seeded order 4's goods 2201 and 3101 in that order, with the 1101
        // left by the edit no longer in the cart.
        assertEquals("2201 3101 ", ids.toString());
    }

    @Test
    public void searchFiltersTheLists() throws Exception {
        String token = login();
        String store = order(token, true);
        OrderCenterActivity c = start(OrderCenterActivity.class);
        // try/finally resets the static search filter even when an assertion fails, so a later
        // test does not open an already filtered order center.
        try {
            c.findViewById(R.id.image_title_right).performClick();
            Activity search = next(c);
            search.findViewById(R.id.text_customer_import).performClick();
            Activity foremen = next(search);
            ListView fl = foremen.findViewById(R.id.recycler_foreman);
            waitFor(() -> rowWith(fl, "王师傅") >= 0);
            fl.performItemClick(null, rowWith(fl, "王师傅"), 0);
            // The picker's result is delivered to the search screen by hand with receiveResult and
            // result code 2.
            shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, 2, shadowOf(foremen).getResultIntent());
            assertEquals("王师傅", ((TextView) search.findViewById(R.id.edit_customer_name)).getText().toString());

            search.findViewById(R.id.linear_order_start).performClick();
            // The date picker is a PopupWindow, read back as the latest one shown.
            PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
            ((NumberPicker) date.getContentView().findViewById(R.id.picker_year)).setValue(year);
            date.getContentView().findViewById(R.id.text_change_date_sure).performClick();
            // Last year is picked, so the start date text must begin with that year followed by
            // '/'.
            assertTrue(((TextView) search.findViewById(R.id.text_order_start)).getText().toString().startsWith(year + "/"));

            search.findViewById(R.id.linear_pay_object_foreman).performClick(); // paid by the shop only
            search.findViewById(R.id.linear_pay_type_online).performClick(); // cash on delivery only
            search.findViewById(R.id.linear_order_type_store).performClick(); // no 门店进货
            search.findViewById(R.id.text_search).performClick();
            // The search screen's result, with code 2, is handed to the order center, which then
            // filters its lists by it.
            shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 2, shadowOf(search).getResultIntent());

            c.findViewById(R.id.layout_purchase2).performClick();
            ListView send = list(c, R.id.list_purchase_send);
            assertNotNull(waitRow(send, "2"));
            assertNull(row(send, store));
            // The loop starts at 1 to skip the header row; every order left must belong to 王师傅.
            for (int i = 1; i < send.getAdapter().getCount(); i++) {
                assertEquals("王师傅", ((Order) send.getAdapter().getItem(i)).getCustomer_name());
            }
        } finally {
            OrderCenterActivity.orderSearch = null; // the screen clears it when destroyed
        }
    }
}
