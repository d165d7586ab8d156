/*
 * Exercises the ShowPayPop payment popup from two entry points: submitting a store order on the
 * confirmation screen, and the pay button on a row of the order center's to-pay list. A payment is
 * chosen by clicking its row in the popup's list, after which the pay button is clicked. Results
 * are checked by the toast, by which order center page comes up, and by the pay_type and type that
 * /order/info returns. For orders submitted through the popup, the order id comes from the static
 * field ShowPayPop.order_id_pop, read after payment.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.domin.SubmitCar;
import com.zenvodor.app.popupwindow.ShowPayPop;
import com.zenvodor.app.views.PullToRefreshListView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Payment (ShowPayPop): the payment list; COD and balance move the order on; Alipay and WeChat answer unpaid. */
public class PaymentTest extends AppTest {

    /**
     * Waits until any popup exists, then returns the content of the most recent one.
     */
    private static View payPopup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Pays with the payment at the given row of the popup's list. */
    private static void pay(View popup, int row) {
        ((ListView) popup.findViewById(R.id.list_pay)).performItemClick(null, row, row);
        // The row is clicked before the pay button, so a payment has been chosen when paying
        // starts.
        popup.findViewById(R.id.text_pay).performClick();
    }

    /**
     * Each goods is set to quantity 0, leaving the cart empty.
     */
    private static void emptyCart(String token) throws Exception {
        JSONArray left = new JSONObject(post("/cart/list", "", token)).getJSONObject("data").getJSONArray("goods");
        for (int i = 0; i < left.length(); i++) post("/cart/add", "goods_num=0&goods_id=" + left.getJSONObject(i).get("goods_id"), token);
    }

    /** A store order submitted on the confirmation screen (main screen behind it): the payment popup is up. */
    private static SubmitOrderActivity submitted(String token) throws Exception {
        emptyCart(token);
        // Exactly two of goods 1101 are in the cart, so the popup amount is the fixed 45.00
        // asserted below.
        post("/cart/add", "goods_id=1101&goods_num=2", token);
        start(MainActivity.class);
        SubmitCar car = new SubmitCar();
        car.setRepalce("0");
        SubmitOrderActivity s = start(SubmitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("submitCar", car));
        // Waits for the total to load before submitting, so the click acts on a screen that has
        // its data.
        waitFor(() -> ((TextView) s.findViewById(R.id.text_total_money)).getText().length() > 0);
        s.findViewById(R.id.text_go_car).performClick();
        return s;
    }

    private static JSONObject info(String id, String token) throws Exception {
        return new JSONObject(post("/order/info", "order_id=" + id, token)).getJSONObject("data");
    }

    @Test
    public void cashOnDeliveryOpensWaitSend() throws Exception {
        String token = login();
        SubmitOrderActivity s = submitted(token);
        View popup = payPopup();
        ListView list = popup.findViewById(R.id.list_pay);
        // The popup offers four payments; rows 0 to 3 are used by index in the tests.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("45.00", ((TextView) popup.findViewById(R.id.text_money)).getText().toString());
        pay(popup, 2); // 货到付款
        waitFor(s::isFinishing);
        assertEquals("支付成功", lastToast());
        // A successful payment finishes the confirmation screen and opens the order center on page
        // 1; the failed payment below opens page 0.
        OrderCenterActivity c = (OrderCenterActivity) next(s);
        assertEquals(1, c.viewPager.getCurrentItem());
        assertEquals("货到付款", info(popupOrder(), token).getString("pay_type"));
        assertEquals("2", info(popupOrder(), token).getString("type"));
    }

    private static String popupOrder() {
        return ShowPayPop.order_id_pop;
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() throws Exception {
        String token = login();
        SubmitOrderActivity s = submitted(token);
        View popup = payPopup();
        // The WeChat row only shows a toast and leaves the popup open, so the same popup is reused
        // for Alipay.
        pay(popup, 1); // 微信支付: no WeChat here
        assertEquals("请安装微信以使用微信支付", lastToast());
        pay(popup, 0); // 支付宝: the SDK answers unpaid
        waitFor(s::isFinishing);
        assertEquals("支付失败", lastToast());
        assertEquals(0, ((OrderCenterActivity) next(s)).viewPager.getCurrentItem());
        // The unpaid order keeps backend type "1".
        assertEquals("1", info(popupOrder(), token).getString("type"));
    }

    @Test
    public void balanceFromTheListMovesToWaitSend() throws Exception {
        String token = login();
        emptyCart(token);
        post("/cart/add", "goods_id=1101&goods_num=1", token);
        // The order is submitted directly through the API, so it is waiting in the to-pay list
        // when the order center opens.
        String id = new JSONObject(post("/order/submit", "is_replace=0&consignee_name=付款测试&consignee_phone=13900000999&shipping_id=1", token))
                .getJSONObject("data").getString("order_id");
        OrderCenterActivity c = start(OrderCenterActivity.class);
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.list_purchase_to_pay)).getRefreshableView();
        waitFor(() -> row(list, id) != null);
        // The row's own pay button, which exists only on the view the adapter builds.
        row(list, id).findViewById(R.id.text_order_pay).performClick();
        pay(payPopup(), 3); // 余额支付
        // A move to page 1 is the sign that the balance payment succeeded.
        waitFor(() -> c.viewPager.getCurrentItem() == 1);
        assertEquals("支付成功", lastToast());
        assertEquals("余额支付", info(id, token).getString("pay_type"));
    }

    /** The row the order list shows for the order, as its adapter makes it (with its click listeners). */
    private static View row(ListView list, String id) {
        // instanceof skips any item that is not an Order; null means the order is not listed yet,
        // which keeps the wait polling. Each call builds a fresh view, not the one on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Order && ((Order) o).getId().equals(id)) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }
}
