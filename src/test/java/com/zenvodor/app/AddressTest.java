/*
 * Robolectric tests of AddressActivity against the server after login. The "from" extra opens it
 * for managing addresses (0) or for picking one (1). Adding and editing each go through
 * MapActivity, which receives a prepared POI result, has its first place tapped, and finishes.
 * Every step waits on the list adapter's count or contents. The helpers read rows and items
 * through the adapter rather than from the laid-out children.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.zenvodor.app.activity.AddressActivity;
import com.zenvodor.app.activity.MapActivity;
import com.zenvodor.app.domin.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Addresses: list, add and edit a place through the map, delete, make default; pick one for checkout. */
public class AddressTest extends AppTest {

    @Test
    public void manageAddresses() {
        login();
        // Location permission is granted up front, before the map screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class, from(0)).setup();
        AddressActivity list = c.get();
        ListView lv = list.findViewById(R.id.list_old_address);
        // At least two rows are needed because later steps use rows 0 and 1.
        waitFor(() -> lv.getAdapter().getCount() >= 2);
        // Baseline count: the added row is expected at index n, and deletion must bring the count
        // back to n.
        int n = lv.getAdapter().getCount();
        assertEquals("河北省石家庄市长安区建设北大街10号", item(lv, 0).getAddress());

        list.findViewById(R.id.textView_add_address).performClick();
        pickOnMap((MapActivity) next(list), "新增收货地址", "万达广场");
        // The activity is cycled through pause and resume after the map closes; the wait below
        // relies on this to see the refreshed list.
        c.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == n + 1);
        assertEquals("河北省石家庄市裕华区槐安东路136号万达广场", item(lv, n).getAddress());

        row(lv, 0).findViewById(R.id.linear_address_edit).performClick();
        pickOnMap((MapActivity) next(list), "编辑收货地址", "北国商城");
        c.pause().resume();
        // The count must stay at n + 1: editing replaces the first address instead of adding one.
        waitFor(() -> lv.getAdapter().getCount() == n + 1 && item(lv, 0).getAddress().endsWith("北国商城"));

        // Row n is the address added above, so deleting it restores the original count.
        row(lv, n).findViewById(R.id.linear_address_del).performClick();
        waitFor(() -> lv.getAdapter().getCount() == n);
        row(lv, 1).findViewById(R.id.linear_address_default).performClick();
        // Making row 1 the default must clear row 0's flag, so only one address is default at a
        // time.
        waitFor(() -> item(lv, 1).getIs_default().equals("1") && item(lv, 0).getIs_default().equals("0"));
    }

    @Test
    public void checkoutPicksAnAddress() {
        login();
        AddressActivity list = start(AddressActivity.class, from(1));
        ListView lv = list.findViewById(R.id.list_old_address);
        waitFor(() -> lv.getAdapter().getCount() >= 2);
        // In pick mode (from = 1), tapping a row returns that address to the caller.
        lv.performItemClick(row(lv, 1), 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        // The returned Address is read from the "data" extra; row 1 is expected to have id "2".
        assertEquals("2", ((Address) shadowOf(list).getResultIntent().getSerializableExtra("data")).getId());
    }

    /** The map hands a nearby place as its POI search would; the user taps it. */
    private static void pickOnMap(MapActivity map, String title, String place) {
        assertTrue(texts(map.getWindow().getDecorView()).contains(title));
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("B01", new LatLonPoint(38.0402, 114.5143), place, "河北省石家庄市裕华区槐安东路136号"));
        map.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 10, 1, pois), 1000);
        ListView ml = map.findViewById(R.id.list_check_map);
        // Tapping the first place hands it back to AddressActivity, and the map then finishes.
        ml.performItemClick(row(ml, 0), 0, 0);
        waitFor(map::isFinishing);
    }

    private static Intent from(int from) {
        return new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("from", from);
    }

    private static View row(ListView lv, int i) {
        // A null convertView makes the adapter build a fresh row view; clicks on it reach the same
        // listeners as on-screen rows.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static Address item(ListView lv, int i) {
        return (Address) lv.getAdapter().getItem(i);
    }
}
