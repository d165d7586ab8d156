package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.utils.LoadingFooter;
import com.zenvodor.app.utils.RecyclerViewStateUtils;
import com.zenvodor.stub.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shop tab: categories, filters (更多 in MoreTypeDialog), goods pages (HeaderAndFooterRecyclerViewAdapter: filter header
 * first, the next page loaded at the end and shown above the LoadingFooter that RecyclerViewStateUtils adds), adding
 * from the list.
 */
@Config(qualifiers = "h2400dp")
public class ShopTest extends AppTest {

    @Test
    public void categoriesFiltersAndNextPageAtTheEnd() throws Exception {
        View shop = openShop();
        TabLayout tabs = shop.findViewById(R.id.tabs_shop_fragment);
        assertEquals(4, tabs.getTabCount());
        assertEquals("瓷砖", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        ListView side = shop.findViewById(R.id.list_fragment_shop_side);
        assertTrue(texts(side).containsAll(java.util.Arrays.asList("地砖", "墙砖")));
        RecyclerView list = shop.findViewById(R.id.list_fragment_shop_content);
        assertEquals(1 + 10, list.getAdapter().getItemCount()); // filter header + the first page

        // the user flings to the end: the second page comes in between the header and the LoadingFooter,
        // which shows Loading until the page's reply (held back here), so a second stop at the end asks for nothing
        Field backend = StubServer.class.getDeclaredField("backend");
        backend.setAccessible(true);
        synchronized (backend.get(server)) {
            fling(list);
            assertEquals(LoadingFooter.State.Loading, RecyclerViewStateUtils.getFooterViewState(list));
        }
        waitFor(() -> list.getAdapter().getItemCount() == 14); // header + 12 goods (地砖 has 12) + footer
        assertTrue(at(list, 13) instanceof LoadingFooter);
        assertTrue(texts(at(list, 12)).contains("东鹏水泥灰地砖"));
        assertTrue(texts(at(list, 1)).contains("东鹏抛光地砖"));

        // 墙砖, then the brand 东鹏 among its filters
        side.performItemClick(side.getChildAt(1), 1, 1);
        waitFor(() -> texts(list).contains("马可波罗釉面墙砖"));
        list.scrollToPosition(0);
        waitFor(() -> chip(list, "东鹏") != null);
        chip(list, "东鹏").performClick();
        waitFor(() -> !texts(list).contains("马可波罗釉面墙砖"));
        assertTrue(texts(list).contains("东鹏釉面墙砖"));
    }

    @Test
    @Config(qualifiers = "w150dp-h2400dp") // narrow enough for the 规格 group to overflow into 更多
    public void moreOpensTheWholeFilterGroupInADialog() {
        MyApplication.linear_type_all = 150; // the row width the adapter keeps once per process (this screen)
        View shop = openShop();
        RecyclerView list = shop.findViewById(R.id.list_fragment_shop_content);
        ListView types = shop.findViewById(R.id.type_list);
        waitFor(() -> more(types) != null);
        more(types).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("规格", ((TextView) dialog.findViewById(R.id.pop_tv_brand)).getText());
        GridView grid = dialog.findViewById(R.id.gridView_more);
        shadowOf(Looper.getMainLooper()).idle();
        int at = texts(grid).indexOf("800x800mm");
        grid.performItemClick(grid.getChildAt(at), at, at);
        dialog.findViewById(R.id.pop_tv_yes).performClick();
        waitFor(() -> !texts(list).contains("东鹏仿古地砖")); // 600x600mm goods filtered out
        assertTrue(texts(list).contains("东鹏抛光地砖"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addingFromTheListFollowsInBadgeAndPopupCart() throws Exception {
        View shop = openShop();
        MainActivity main = (MainActivity) shop.getContext();
        RecyclerView list = shop.findViewById(R.id.list_fragment_shop_content);
        assertEquals("东鹏抛光地砖", ((TextView) at(list, 1).findViewById(R.id.text_item_list_fragment_shop_content_name)).getText());
        at(list, 1).findViewById(R.id.text_item_shop_content_add).performClick();
        at(list, 1).findViewById(R.id.text_item_shop_content_add).performClick();
        at(list, 1).findViewById(R.id.text_item_shop_content_remove).performClick();
        assertEquals("1", ((TextView) at(list, 1).findViewById(R.id.edit_item_list_fragment_shop_content_number)).getText().toString());
        waitFor(() -> cartLine(token, "1001") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the cart tab's badge (the cart page in the pager has a text_car_num of its own)
        assertEquals("1", ((TextView) main.findViewById(R.id.main_tab_linear4).findViewById(R.id.text_car_num)).getText().toString());
        assertEquals("1", ((TextView) shop.findViewById(R.id.text_car_num_shop)).getText().toString());

        shop.findViewById(R.id.frameLayout_car_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.linear_car).getVisibility());
        assertTrue(texts(shop.findViewById(R.id.elistView_pop_cart)).contains("东鹏抛光地砖"));
    }

    private String token;

    /** The row shown for an adapter position, scrolled into view (read afresh: a change may rebind it to another holder). */
    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs in with an empty cart, starts the app and opens the shop tab on its first page of goods. */
    private View openShop() {
        token = login();
        emptyCart(token);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear2).performClick();
        View shop = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainShopFragment) shop = f.getView();
        }
        RecyclerView list = shop.findViewById(R.id.list_fragment_shop_content);
        waitFor(() -> texts(list).contains("东鹏抛光地砖"));
        return shop;
    }

    static void emptyCart(String token) {
        try {
            Matcher m = Pattern.compile("\"goods_id\":\"(\\d+)\"").matcher(post("/cart/list", "", token));
            while (m.find()) post("/cart/add", "goods_id=" + m.group(1) + "&goods_num=0", token);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** How many of the goods the stand-in's cart holds (0 = none). */
    static int cartLine(String token, String goodsId) {
        try {
            Matcher m = Pattern.compile("\\{[^{}]*\"goods_id\":\"" + goodsId + "\"[^{}]*\\}").matcher(post("/cart/list", "", token));
            if (!m.find()) return 0;
            Matcher n = Pattern.compile("\"goods_num\":(\\d+)").matcher(m.group());
            return n.find() ? Integer.parseInt(n.group(1)) : 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A fling up to the end of the list, run until the list comes to rest. */
    static void fling(RecyclerView list) {
        list.fling(0, 20000);
        for (int i = 0; i < 500 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static View more(ListView types) {
        for (int i = 0; i < types.getChildCount(); i++) {
            View more = types.getChildAt(i).findViewById(R.id.linear_more);
            if (more.getVisibility() == View.VISIBLE) return more;
        }
        return null;
    }

    private static TextView chip(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString()) && v.getParent() instanceof com.zenvodor.app.views.PredicateLayout) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = chip(((ViewGroup) v).getChildAt(i), name);
                if (t != null) return t;
            }
        }
        return null;
    }
}
