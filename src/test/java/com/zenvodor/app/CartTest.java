/*
 * Robolectric tests of the cart tab in MainActivity. Each test logs in, empties the server cart,
 * adds goods 1001 × 2 and 2101 × 1, opens tab 4 and waits for the rows to appear. The first test
 * checks the item count and the total, shown as an integer part and a two-digit decimal part. It
 * then raises a quantity and deletes a line in edit mode, checking the server cart through
 * ShopTest.cartLine. The second test covers ordering on a customer's behalf: the empty-customer
 * toast, the eye toggle, picking a customer in ForemanActivity, and the SubmitCar passed to
 * SubmitOrderActivity. The tall h2400dp screen lets every cart row be laid out as a child view.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.domin.SubmitCar;
import com.zenvodor.app.fragment.MainCarFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Cart tab: the cart from /cart/list, quantities, removal, totals, 代客下单 with a picked customer, the eye. */
@Config(qualifiers = "h2400dp")
public class CartTest extends AppTest {

    /**
     * Set by openCart so the tests can query the same user's cart on the server.
     */
    private String token;

    @Test
    public void cartShowsChangesAndRemovesLinesWithTheirTotals() throws Exception {
        View cart = openCart();
        ViewGroup list = cart.findViewById(R.id.list_car);
        // The count is the sum of quantities: 2 + 1 = 3.
        assertEquals("3", text(cart, R.id.text_car_num));
        assertEquals("964", text(cart, R.id.text_car_money)); // 2 × 32.50 + 899.00
        // 2 × 32.50 + 899.00 = 964.00, so the integer view shows "964" and the decimal view "00".
        assertEquals("00", text(cart, R.id.text_car_money_decimal));

        // One more of 1001 makes 3 × 32.50 + 899.00 = 996.50.
        row(list, "东鹏抛光地砖").findViewById(R.id.text_item_shop_content_add).performClick();
        waitFor(() -> ShopTest.cartLine(token, "1001") == 3);
        assertEquals("996", text(cart, R.id.text_car_money));
        assertEquals("50", text(cart, R.id.text_car_money_decimal));

        cart.findViewById(R.id.text_title_right2).performClick(); // 编辑
        row(list, "九牧连体马桶").findViewById(R.id.linear_delete_good).performClick();
        waitFor(() -> ShopTest.cartLine(token, "2101") == 0);
        // The server change is already confirmed; idling the main looper lets the UI callbacks
        // redraw the list and totals.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(list).contains("九牧连体马桶"));
        // Only 1001 × 3 is left: 3 × 32.50 = 97.50, shown as "97", and the count is 3.
        assertEquals("97", text(cart, R.id.text_car_money));
        assertEquals("3", text(cart, R.id.text_car_num));
    }

    @Test
    public void orderingForACustomerNeedsOnePickedFromTheCustomerList() throws Exception {
        View cart = openCart();
        MainActivity main = (MainActivity) cart.getContext();
        // Switches the cart to ordering on a customer's behalf, which shows the sale price row.
        cart.findViewById(R.id.image_is_replace).performClick();
        assertEquals("代客下单", text(cart, R.id.text_replace_name));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.linear_sale_price).getVisibility());
        cart.findViewById(R.id.text_go_car).performClick();
        // Submitting with no customer chosen is blocked with this toast, and nothing is started.
        assertEquals("代客下单，客户名称不能为空", lastToast());

        // the eye hides and shows the purchase prices
        cart.findViewById(R.id.image_title_right1).performClick();
        assertEquals(View.GONE, cart.findViewById(R.id.linear_purchase_price).getVisibility());
        cart.findViewById(R.id.image_title_right1).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.linear_purchase_price).getVisibility());

        cart.findViewById(R.id.image_check_foreman).performClick();
        Activity customers = next(main);
        assertEquals(ForemanActivity.class, customers.getClass());
        ListView rows = customers.findViewById(R.id.recycler_foreman);
        waitFor(() -> texts(rows).contains("王师傅"));
        // The customer row's position is not fixed, so the laid-out children are scanned for its
        // name.
        int at = 0;
        while (!texts(rows.getChildAt(at)).contains("王师傅")) at++;
        rows.performItemClick(rows.getChildAt(at), at, at);
        assertTrue(customers.isFinishing());
        // Lets the customer list's result reach the cart before the filled name and phone are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王师傅", text(cart, R.id.edit_customer_name));
        assertEquals("13900000201", text(cart, R.id.edit_customer_phone));

        cart.findViewById(R.id.text_go_car).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SubmitOrderActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the intent that peek only looked at; the extra carries
        // the chosen customer's foreman id "201".
        SubmitCar submit = (SubmitCar) shadowOf(main).getNextStartedActivity().getSerializableExtra("submitCar");
        assertEquals("201", submit.getForeman_id());
    }

    /** Two lines put in the cart on the stand-in, then the app started and its cart tab opened. */
    private View openCart() throws Exception {
        token = login();
        ShopTest.emptyCart(token);
        post("/cart/add", "goods_id=1001&goods_num=2", token);
        post("/cart/add", "goods_id=2101&goods_num=1", token);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear4).performClick();
        View cart = HomeTest.tab(main, MainCarFragment.class);
        waitFor(() -> texts(cart.findViewById(R.id.list_car)).contains("九牧连体马桶"));
        return cart;
    }

    /**
     * Only children that are already laid out are searched; a missing name fails the test.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
