/*
 * Drives checkout against the server. checkout() empties the server cart, adds one goods, opens
 * the main screen's cart tab and sets the ordering mode, then opens SubmitOrderActivity. Each test
 * changes delivery options and waits for the recomputed total. submit() then places the order and
 * reads it back through /order/info. checkout() sets the field main and submit() reads it, so
 * submit() must follow checkout() in the same test.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.gen.ReadShoppingCat;
import com.zenvodor.app.popupwindow.ShowPayPop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Checkout: cart 提交订单 -> SubmitOrderActivity (each option reconfirms with the server) -> submit -> ShowPayPop. */
public class CheckoutTest extends AppTest {
    /**
     * Set by checkout() and read by submit() to check that the main pager moved to item 1 after
     * ordering; null until checkout() runs.
     */
    private MainActivity main;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Latest popup the application shadow recorded, or null before any popup; the time list, floor
     * picker and payment list are all reached through it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Main screen on the cart tab (代客下单 switched on and a customer picked if asked), 提交订单 clicked. */
    private SubmitOrderActivity checkout(String token, String goods, boolean forCustomer) throws Exception {
        // Every goods the server cart holds is set to goods_num=0 before the test's goods is
        // added, so each asserted total comes from that one line only.
        JSONArray left = new JSONObject(post("/cart/list", "", token)).getJSONObject("data").getJSONArray("goods");
        for (int i = 0; i < left.length(); i++) post("/cart/add", "goods_num=0&goods_id=" + left.getJSONObject(i).get("goods_id"), token);
        post("/cart/add", goods, token);
        main = start(MainActivity.class);
        main.findViewById(R.id.main_tab_linear4).performClick();
        ExpandableListView cart = main.findViewById(R.id.list_car);
        // The cart list is waited on before the mode label is read, so the label is compared only
        // once the cart has loaded.
        waitFor(() -> cart.getExpandableListAdapter().getGroupCount() > 0);
        // The label is compared with the mode not wanted, and a match costs one click: forCustomer
        // true with the label showing 门店进货 clicks once, and 代客下单 clicks not at all.
        if (text(main, R.id.text_replace_name).equals(forCustomer ? "门店进货" : "代客下单")) {
            main.findViewById(R.id.image_is_replace).performClick(); // the cart keeps the mode of its last use
        }
        if (forCustomer) {
            main.findViewById(R.id.image_check_foreman).performClick();
            // The customer list opens from the cart and 王师傅 is clicked once his row exists;
            // settle(50) lets the pick reach the cart before 提交订单 is pressed.
            Activity foremen = next(main);
            ListView list = foremen.findViewById(R.id.recycler_foreman);
            waitFor(() -> rowWith(list, "王师傅") >= 0);
            list.performItemClick(null, rowWith(list, "王师傅"), 0);
            settle(50);
        }
        main.findViewById(R.id.text_go_car).performClick();
        SubmitOrderActivity s = (SubmitOrderActivity) next(main);
        // The total stays empty until the first reply fills it, so callers can assert on it right
        // away.
        waitFor(() -> !text(s, R.id.text_total_money).isEmpty());
        return s;
    }

    /** Submits and waits for the payment popup; returns the order as the stand-in keeps it. */
    private JSONObject submit(SubmitOrderActivity s, String token) throws Exception {
        // The submit screen reuses the text_go_car id for its own order button.
        s.findViewById(R.id.text_go_car).performClick();
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.list_pay) != null);
        // After a placed order the local cart count reads 0.
        assertEquals(0, ReadShoppingCat.readNumInt());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        // The order id is read from the static field ShowPayPop.order_id_pop once the payment
        // popup shows, then the server's copy of that order is returned.
        String id = ShowPayPop.order_id_pop;
        return new JSONObject(post("/order/info", "order_id=" + id, token)).getJSONObject("data");
    }

    /** The row of the list whose texts include the given one (-1 while absent). */
    private static int rowWith(ListView l, String text) {
        // getView(i, null, l) builds a fresh row for each index, so the scan works on unlaid
        // lists; the first index whose texts contain the text wins.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) return i;
        }
        return -1;
    }

    private void pickAddress(SubmitOrderActivity s, String address) {
        s.findViewById(R.id.linear_check_address).performClick();
        Activity pick = next(s);
        ListView list = pick.findViewById(R.id.list_old_address);
        waitFor(() -> rowWith(list, address) >= 0);
        list.performItemClick(null, rowWith(list, address), 0);
        // The picker's result intent is handed back to s by hand, matched to the request intent it
        // started, with result code 1.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, 1, shadowOf(pick).getResultIntent());
        settle(300); // the reconfirm for the new address (same totals) lands before the next option is changed
    }

    @Test
    public void storeOrderWithEveryOption() throws Exception {
        String token = login();
        SubmitOrderActivity s = checkout(token, "goods_id=1001&goods_num=2", false);
        assertEquals("门店进货", text(s, R.id.text_title_name));
        // 65.00 is 2 x the 32.50 price that GoodsDetailTest shows for goods 1001.
        assertEquals("85.00", text(s, R.id.text_total_money)); // 65.00 goods + 20.00 freight

        // Each click flips the send type, so two clicks return to the first total of 85.00.
        s.findViewById(R.id.image_send_type).performClick(); // 库房自提: no freight
        waitFor(() -> text(s, R.id.text_total_money).equals("65.00"));
        s.findViewById(R.id.image_send_type).performClick(); // 总仓直配
        waitFor(() -> text(s, R.id.text_total_money).equals("85.00"));
        pickAddress(s, "河北省石家庄市桥西区自强路22号");
        assertEquals("河北省石家庄市桥西区自强路22号", text(s, R.id.text_Address));

        // Urgent freight replaces the 20.00 freight rather than adding to it: 65.00 + 50.00 =
        // 115.00; the second click turns urgent off again.
        s.findViewById(R.id.image_check_urgent).performClick(); // urgent freight 50.00
        waitFor(() -> text(s, R.id.text_total_money).equals("115.00"));
        s.findViewById(R.id.image_check_urgent).performClick();
        waitFor(() -> text(s, R.id.text_total_money).equals("85.00"));

        // Row 1 of the time list is the 14:00-18:00 slot; only the suffix is asserted because the
        // date part varies.
        s.findViewById(R.id.linear_check_time).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.list_time)).performItemClick(null, 1, 1);
        settle(50);
        assertTrue(text(s, R.id.textView_send_date).endsWith(" 14:00-18:00"));

        // Common remark row 0 is picked and confirmed; the order later keeps exactly the remarks
        // string asserted at the end.
        s.findViewById(R.id.text_add_remarks).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((ListView) remarks.findViewById(R.id.list_common_remarks)).performItemClick(null, 0, 0);
        remarks.findViewById(R.id.pop_tv_yes).performClick();
        settle(50);

        ((EditText) s.findViewById(R.id.edit_delivery_name)).setText("");
        // An empty consignee name blocks the order with a toast, so the field is emptied for this
        // check and refilled before the real submit.
        s.findViewById(R.id.text_go_car).performClick();
        assertEquals("请填写收货人信息", lastToast());
        ((EditText) s.findViewById(R.id.edit_delivery_name)).setText("孙收货");

        // The order keeps every option, and its address holds more text after the picked line than
        // text_Address showed.
        JSONObject o = submit(s, token);
        assertEquals("孙收货", o.getString("consignee_name"));
        assertEquals("85.00", o.getString("total_purchase_amount"));
        assertEquals("河北省石家庄市桥西区自强路22号 2号楼", o.getString("address"));
        assertTrue(o.getString("shipping_name").endsWith(" 14:00-18:00"));
        assertEquals("、送货前请电话联系、", o.getString("remarks"));
    }

    /** Stands in for the phone's contacts: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order and answers every query with the
         * same single row of _id, display_name and data1.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            c.addRow(new Object[]{1, "周联系", "139-0000-0301"});
            return c;
        }
        /**
         * The other operations do nothing and report no type, no uri and no rows changed.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void customerOrderWithStairsAndContact() throws Exception {
        String token = login();
        // forCustomer true makes checkout() switch to 代客下单 and pick 王师傅 as the customer.
        SubmitOrderActivity s = checkout(token, "goods_id=2101&goods_num=1", true);
        assertEquals("代客下单", text(s, R.id.text_title_name));
        assertEquals("919.00", text(s, R.id.text_total_money)); // 899.00 + 20.00 freight
        EditText freight = s.findViewById(R.id.edit_send_money);
        // The sale total and the freight are saved so that, after "-" is typed, the sale total can
        // be compared unchanged and the 20.00 freight restored for the later totals.
        String sale = text(s, R.id.text_out_total_money), fee = freight.getText().toString();
        freight.setText("-"); // a sign typed alone is no amount yet
        assertEquals(sale, text(s, R.id.text_out_total_money));
        freight.setText(fee);

        // Picker value 4 shows as 楼梯5楼 and adds 25.00: 919.00 + 5 x 5.00 = 944.00.
        s.findViewById(R.id.text_stairs).performClick();
        PopupWindow floors = popup();
        ((NumberPicker) floors.getContentView().findViewById(R.id.picker_floor)).setValue(4);
        floors.getContentView().findViewById(R.id.text_check_floor_sure).performClick();
        waitFor(() -> text(s, R.id.text_total_money).equals("944.00")); // + 5 floors x 5.00
        assertEquals("楼梯5楼", text(s, R.id.text_stairs));

        // The provider is registered under com.android.contacts and READ_CONTACTS is granted
        // before the click, so the lookup of the returned contact URI reaches Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        s.findViewById(R.id.text_delivery_foreman).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // The contact's 139-0000-0301 is filled in without its dashes.
        assertEquals("13900000301", text(s, R.id.edit_delivery_phone));

        JSONObject o = submit(s, token);
        // The order keeps its type, the customer picked in the cart, the consignee from the
        // contact and the floors.
        assertEquals("代客下单", o.getString("order_type"));
        assertEquals("王师傅", o.getString("customer_name"));
        assertEquals("周联系", o.getString("consignee_name"));
        assertEquals("楼梯(5楼)", o.getString("upstairs_name"));
        assertEquals("944.00", o.getString("total_purchase_amount"));
    }

    @Test
    public void urgentRefusedFallsBackToPlainDelivery() throws Exception {
        String token = login();
        SubmitOrderActivity s = checkout(token, "goods_id=1101&goods_num=4", false);
        pickAddress(s, "河北省石家庄市桥西区自强路22号"); // beyond the 5 km of urgent delivery
        s.findViewById(R.id.image_check_urgent).performClick();
        // Four of goods 1101 make 50.00, so urgent freight brings the total to 100.00.
        waitFor(() -> text(s, R.id.text_total_money).equals("100.00")); // 50.00 + 50.00 urgent freight
        // With urgent on, the submit click is refused; the total falls back to 70.00 = 50.00 +
        // 20.00 plain freight, a toast explains why and the send time row shows again.
        s.findViewById(R.id.text_go_car).performClick();
        waitFor(() -> text(s, R.id.text_total_money).equals("70.00"));
        assertEquals("该地址超出加急配送范围，请选择普通配送", lastToast());
        assertEquals(View.VISIBLE, s.findViewById(R.id.linear_send_time).getVisibility());

        // The second submit goes through on plain delivery.
        JSONObject o = submit(s, token);
        assertTrue(o.getString("shipping_name").startsWith("总仓直配 "));
    }
}
