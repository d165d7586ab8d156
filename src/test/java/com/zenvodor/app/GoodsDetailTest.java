/*
 * Opens GoodsDetailActivity through open() with a goods id and a from value. The tests check its
 * fields, the favourite toggle, the quantity limits, the 进入商城 button and a goods the server
 * refuses. Cart lines and favourites are read back from the server after each action, through
 * favourite() and ShopTest's helpers. As asserted, from "3" shows 继续购买 and from "1" shows 进入商城.
 * The class runs with a 2400dp screen height.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.fragment.MainShopFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Goods detail: what it shows, favourite, quantity inside min/max, 进入商城, a goods the server no longer has. */
@Config(qualifiers = "h2400dp")
public class GoodsDetailTest extends AppTest {

    @Test
    public void detailShowsTheGoodsAndFavouriteToggles() throws Exception {
        String token = login();
        Activity d = open("1001", "3");
        waitFor(() -> "东鹏抛光地砖".equals(text(d, R.id.text_good_name)));
        assertEquals("800x800mm", text(d, R.id.text_good_stand));
        // The price 32.50 shows as separate integer and decimal parts, 32 and 50.
        assertEquals("32", text(d, R.id.text_good_price));
        assertEquals("50", text(d, R.id.text_good_price_decimal));
        assertEquals("45", text(d, R.id.text_good_sale_price));
        assertEquals("4.5", text(d, R.id.text_good_score));
        assertEquals("1/2", text(d, R.id.text_detail_image_num));
        assertEquals("继续购买", text(d, R.id.text_go_car));
        assertTrue(texts(d.findViewById(R.id.list_good_params)).contains("ZL1001"));
        WebView web = d.findViewById(R.id.web_good_message);
        // The description is loaded as HTML through loadDataWithBaseURL, which stays unset until
        // the reply arrives.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>东鹏抛光地砖</h3>"));

        ImageView heart = d.findViewById(R.id.image_goods_favorite);
        heart.performClick();
        // The heart's state is read from the drawable's source resource; the server's favourite id
        // is not "0" after the first click and is "0" after the second.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.collection);
        assertFalse(favourite(token, "1001").equals("0"));
        heart.performClick();
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.un_collection);
        assertEquals("0", favourite(token, "1001"));
    }

    @Test
    public void quantityIsKeptInsideTheGoodsMinAndMax() {
        String token = login();
        // The cart is emptied first so cartLine reflects only this test's quantities.
        ShopTest.emptyCart(token);
        Activity d = open("1002", "3"); // at least 10, in tens
        waitFor(() -> "东鹏仿古地砖".equals(text(d, R.id.text_good_name)));
        // Typing 5, under the minimum of 10, gives a toast and resets the box and the cart line to
        // 10; the add button then steps the line by 10 to 20.
        type(d, "5");
        assertEquals("东鹏仿古地砖的最小起订量为：10", lastToast());
        assertEquals("10", text(d, R.id.edit_good_num));
        waitFor(() -> ShopTest.cartLine(token, "1002") == 10);
        d.findViewById(R.id.text_good_add).performClick();
        waitFor(() -> ShopTest.cartLine(token, "1002") == 20);

        Activity lock = open("3101", "3"); // at most 20
        waitFor(() -> "雅洁智能指纹锁".equals(text(lock, R.id.text_good_name)));
        // 30 is over the maximum of 20, so the box and the cart line are clamped to 20.
        type(lock, "30");
        assertEquals("雅洁智能指纹锁的最大购买量为：20", lastToast());
        assertEquals("20", text(lock, R.id.edit_good_num));
        waitFor(() -> ShopTest.cartLine(token, "3101") == 20);
    }

    @Test
    public void enteringTheShopOpensTheGoodsCategory() {
        login();
        MainActivity main = start(MainActivity.class);
        Activity d = open("2101", "1"); // from a home banner
        waitFor(() -> "九牧连体马桶".equals(text(d, R.id.text_good_name)));
        assertEquals("进入商城", text(d, R.id.text_go_car));
        d.findViewById(R.id.text_go_car).performClick();
        // The detail finishes at once; idling the main looper lets the main pager switch before it
        // is checked.
        assertTrue(d.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        View shop = HomeTest.tab(main, MainShopFragment.class);
        RecyclerView goods = shop.findViewById(R.id.list_fragment_shop_content);
        waitFor(() -> texts(goods).contains("九牧连体马桶"));
        TabLayout tabs = shop.findViewById(R.id.tabs_shop_fragment);
        assertEquals("卫浴", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void goodsTheServerNoLongerHasClosesWithItsMessage() {
        login();
        // The server no longer offers 3102, so the screen finishes with its message.
        Activity d = open("3102", "3");
        waitFor(d::isFinishing);
        assertEquals("该商品已下架", lastToast());
    }

    private static Activity open(String goodsId, String from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        // goodid and from are the extra keys the detail screen is opened with.
        i.putExtra("goodid", goodsId);
        i.putExtra("from", from);
        return start(GoodsDetailActivity.class, i);
    }

    /** Types a quantity into the number box and leaves it, as the user does. */
    private static void type(Activity d, String number) {
        EditText num = d.findViewById(R.id.edit_good_num);
        num.requestFocus();
        num.setText(number);
        num.clearFocus();
        // Idling after the focus loss runs the posted work, so the toast and the box value can be
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the digits of goods_favorite_id from the /goods/info reply, or "?" when the field is
     * absent; exceptions are rethrown unchecked so the call fits in lambdas.
     */
    private static String favourite(String token, String goodsId) {
        try {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"goods_favorite_id\":\"(\\d+)\"")
                    .matcher(post("/goods/info", "id=" + goodsId, token));
            return m.find() ? m.group(1) : "?";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
