/*
 * Runs a keyword search from the home screen and follows the result list through sort changes,
 * paging and search history. The first result's name is read from the RecyclerView's view holder
 * at position 0. The second page is loaded by flinging the list to its end. History is checked on
 * a new search screen, then cleared through a confirmation dialog.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvodor.app.activity.GoodSearchActivity;
import com.zenvodor.app.activity.GoodSearchResultActivity;
import com.zenvodor.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Search: keyword from the home search bar, results sorted by sales and price, next page, history. */
@Config(qualifiers = "h2400dp")
public class SearchTest extends AppTest {

    @Test
    public void searchSortsPagesAndKeepsHistoryUntilCleared() {
        login();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.layout_main_search).performClick();
        Activity search = next(main);
        assertEquals(GoodSearchActivity.class, search.getClass());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("mm", true);
        Activity results = next(search);
        assertEquals(GoodSearchResultActivity.class, results.getClass());
        RecyclerView list = results.findViewById(R.id.list_fragment_shop_content);
        waitFor(() -> "东鹏釉面墙砖".equals(first(list))); // most sold first

        // A click on the sales header reverses the sales order.
        results.findViewById(R.id.linearLayout_search_sales_volume).performClick();
        waitFor(() -> "东鹏水泥灰地砖".equals(first(list))); // least sold first
        results.findViewById(R.id.LinearLayout_search_price).performClick();
        waitFor(() -> "东鹏釉面墙砖".equals(first(list)) && list.getAdapter().getItemCount() == 15); // cheapest first

        // 16 goods match: the last comes with the next page, at the end of the list
        ShopTest.fling(list);
        waitFor(() -> list.getAdapter().getItemCount() > 15);
        ShopTest.fling(list);
        assertTrue(texts(list).contains("九牧连体马桶"));

        // history kept, then cleared through the dialog
        Activity again = start(GoodSearchActivity.class);
        View history = again.findViewById(R.id.predicateLayout_history);
        assertTrue(texts(history).contains("mm"));
        again.findViewById(R.id.image_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pop_tv_yes).performClick();
        // Runs the work posted to the main looper after the confirmation, so the history and toast
        // are updated before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(history).isEmpty());
        assertEquals("删除成功", lastToast());

        // an empty keyword goes nowhere
        ((SearchView) again.findViewById(R.id.searchView)).setQuery("", true);
        shadowOf(Looper.getMainLooper()).idle();
        // next() returns null because the empty keyword started no screen.
        assertNull(next(again));
    }

    private static String first(RecyclerView list) {
        // Returns null while position 0 has no view holder, so waitFor keeps polling instead of
        // throwing.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.text_item_list_fragment_shop_content_name)).getText().toString();
    }
}
