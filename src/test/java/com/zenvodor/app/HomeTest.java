/*
 * Tests MainActivity's home fragment: the blocks it fills from the server, and that they come back
 * from cache on the next start when the token is refused. It also checks where each banner type
 * and shortcut leads, and pull to refresh. tab() finds a fragment's view by class among the
 * support fragments and is also used by GoodsDetailTest. banner() scrolls the banner list to an
 * adapter position and returns that item's image. The class runs with a 2400dp screen height.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.LoginOrRegistActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.WebviewActivity;
import com.zenvodor.app.fragment.MainFragment;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** Home tab: blocks from /home/top and /home/bottom, their cache, banners, shortcuts, pull to refresh. */
@Config(qualifiers = "h2400dp")
public class HomeTest extends AppTest {

    @Test
    public void homeShowsItsBlocksAndKeepsThemForTheNextStart() {
        login();
        MainActivity main = start(MainActivity.class);
        View home = tab(main, MainFragment.class);
        GridView cate = home.findViewById(R.id.grid_cate);
        waitFor(() -> texts(cate).contains("瓷砖"));
        // Four categories, a brand grid naming 马可波罗 and two activity rows, with the no-picture
        // image hidden.
        assertEquals(4, cate.getAdapter().getCount());
        assertTrue(texts(home.findViewById(R.id.grid_brand)).contains("马可波罗"));
        assertEquals(2, ((ListView) home.findViewById(R.id.goods_activity)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.image_no_picture).getVisibility());
        // Pending work after loading gets time to finish before the second start reads the blocks
        // back.
        settle(300);

        // next start, the server refusing the old token: the cached blocks show before it sends to login
        MyPreferenceManager.setUserToken(RuntimeEnvironment.getApplication(), "expired");
        MainActivity again = start(MainActivity.class);
        View home2 = tab(again, MainFragment.class);
        assertEquals(4, ((GridView) home2.findViewById(R.id.grid_cate)).getAdapter().getCount());
        assertEquals(View.GONE, home2.findViewById(R.id.image_no_picture).getVisibility());
        waitFor(() -> again.isFinishing());
        assertEquals(LoginOrRegistActivity.class, next(again).getClass());
    }

    @Test
    public void bannersAndShortcutsOpenTheirPlaces() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        View home = tab(main, MainFragment.class);
        RecyclerView banner = home.findViewById(R.id.recycle_view_main);
        ViewPager pager = main.findViewById(R.id.vp);

        // type 1: web page, whose goGoodsDetail opens a goods detail
        banner(banner, 40).performClick();
        Activity web = next(main);
        assertEquals(WebviewActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("url").contains("/page/promo?id=1"));
        WebView page = web.findViewById(R.id.web_main);
        ((WebviewActivity.JavaScriptObject) shadowOf(page).getJavascriptInterface("JSManager")).goGoodsDetail("2101");
        Activity fromWeb = next(web);
        waitFor(() -> "九牧连体马桶".equals(((TextView) fromWeb.findViewById(R.id.text_good_name)).getText().toString()));

        // type 2: goods detail
        banner(banner, 41).performClick();
        Activity detail = next(main);
        assertEquals(GoodsDetailActivity.class, detail.getClass());
        waitFor(() -> "东鹏抛光地砖".equals(((TextView) detail.findViewById(R.id.text_good_name)).getText().toString()));

        // type 3: shop tab on 卫浴 / 马桶
        banner(banner, 42).performClick();
        // Idling lets the tab switch apply before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        View shop = tab(main, MainShopFragment.class);
        RecyclerView goods = shop.findViewById(R.id.list_fragment_shop_content);
        waitFor(() -> texts(goods).contains("九牧连体马桶"));
        TabLayout tabs = shop.findViewById(R.id.tabs_shop_fragment);
        assertEquals("卫浴", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        // 数据 and 商城 shortcuts switch tabs
        home.findViewById(R.id.linear_main_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The data shortcut moves the pager to item 2 and the shop shortcut to item 1.
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.linear_main_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void pullingDownReloads() {
        login();
        MainActivity main = start(MainActivity.class);
        View home = tab(main, MainFragment.class);
        waitFor(() -> texts(home.findViewById(R.id.grid_cate)).contains("瓷砖"));
        SwipeRefreshLayout swipe = home.findViewById(R.id.main_swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then 25 moves of 40 px each up to y 1000, then up at 1000: a long pull.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, 1000, 0));
        assertTrue(swipe.isRefreshing()); // pulled far enough: the spinner runs
        // the spinner's animation (not drawn here) ends by calling the refresh listener
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing()); // the reload's reply stops the spinner
    }

    /**
     * scrollToPosition binds the holder later, so the holder is awaited before its image is
     * returned.
     */
    private static View banner(RecyclerView banner, int position) {
        banner.scrollToPosition(position);
        waitFor(() -> banner.findViewHolderForAdapterPosition(position) != null);
        return banner.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_banner);
    }

    /**
     * Returns the view of the first fragment of that class, or throws an AssertionError naming the
     * class when none is attached.
     */
    static View tab(MainActivity main, Class<?> type) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
