/*
 * Checks the data tab of MainActivity. Each of the three pages is selected through its header
 * layout. page() confirms the pager's item and the URL the page's web view loaded, then fetches
 * that URL to check the served text. A day count of 30 is then typed, and 放弃 on the first overtime
 * customer drops that row and clears following on the server.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.domin.DataCustomer;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Data center tab: the three pages, overtime customers for a typed day count, 放弃 on one. */
public class DataCenterTest extends AppTest {

    @Test
    public void pagesAndOvertimeCustomers() throws Exception {
        String token = login();
        MainActivity main = start(MainActivity.class);
        // Page 0 is current as soon as the tab opens, with no header click.
        main.findViewById(R.id.main_tab_linear3).performClick();
        ViewPager pages = main.findViewById(R.id.viewPager_data);
        assertTrue(page(pages, 0, R.id.web_data, "/data/operate?device=ANDROID&token=" + token).contains("经营数据"));
        main.findViewById(R.id.layout_data2).performClick();
        assertTrue(page(pages, 1, R.id.web_data_customer, "/data/customer?device=ANDROID&token=" + token).contains("客户数据"));
        main.findViewById(R.id.layout_data3).performClick();
        assertTrue(page(pages, 2, R.id.web_data, "/data/other?device=ANDROID&token=" + token).contains("其他数据"));

        // Back to page index 1, whose layout holds the day count field and the overtime list.
        main.findViewById(R.id.layout_data2).performClick();
        ((EditText) main.findViewById(R.id.edit_data_search)).setText("30");
        main.findViewById(R.id.text_data_search).performClick();
        ListView list = main.findViewById(R.id.list_data_wastage);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The row built for index 0 must show the name of the adapter's item 0.
        DataCustomer first = (DataCustomer) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains(first.getName()));
        row.findViewById(R.id.text_customer_give_up).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(post("/foreman/info", "id=" + first.getId(), token).contains("\"is_focus\":\"0\""));
    }

    /** Shows the page, checks the address its web view loaded and returns what that address serves. */
    private static String page(ViewPager pages, int i, int web, String path) throws Exception {
        assertEquals(i, pages.getCurrentItem());
        // Pages 0 and 2 share the web view id, so the view is looked up inside page i's fragment
        // from the FragmentAdapter rather than in the activity.
        View v = ((com.zenvodor.app.adapter.FragmentAdapter) pages.getAdapter()).getItem(i).getView();
        String url = shadowOf((WebView) v.findViewById(web)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + path, url);
        // The loaded address is opened directly and read as UTF-8; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
