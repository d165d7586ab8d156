/*
 * Checks that each listed screen builds and resumes once a user is logged in. It also checks that
 * URLs aimed at the fixed old hosts are rewritten onto the old.api.url host, both in request
 * parameters and in web pages and links, and that the photo order camera is given an output file.
 * Two further tests pin down the success rule of HttpResult and the return sums of GetCarNum. The
 * screen tests share extras() for the intent extras each screen needs, and webLink() for the URL a
 * clicked link opens. Each screen test calls login() first, so the token and shop id are saved
 * before a screen reads them.
 */
package com.zenvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.activity.SubmitPhotoOrderActivity;
import com.zenvodor.app.activity.WebViewActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.CarGoods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.PersonalEdit;
import com.zenvodor.app.util.GetCarNum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Older version: its screens open, and the rules of its transport and helpers they rest on. */
public class OlderVersionTest extends AppTest {

    /** Every older-version activity in the manifest that is in the build, under com.zenvodor.app. */
    private static final String[] OLDER = {
            "activity.AllOrderActivity", "activity.ApplyReturnActivity", "activity.BindWechatActivity",
            "activity.BrandGoodsActivity", "activity.BrandManusActivity", "activity.BrandManusAllActivity",
            "activity.BrandsActivity", "activity.BuyOfenActivity", "activity.CarActivity", "activity.CouDanActivity",
            "activity.DataListActivity", "activity.DistributionCenterActivity", "activity.DistributionOrderActivity",
            "activity.EditActivity", "activity.EditAddressActivity", "activity.EditPersonalActivity",
            "activity.FeedbackActivity", "activity.GiftActivity", "activity.HotNewsActivity",
            "activity.InformationServiceActivity", "activity.InsertRemarkActivity", "activity.IntelligentOrderActivity",
            "activity.JifenShopActivity", "activity.MainWebviewActivity", "activity.MessageCenterActivity",
            "activity.MyCollectActivity", "activity.MyFriendsActivity", "activity.MyPaymentActivity",
            "activity.MyTeamActivity", "activity.NewGoodSaleActivity", "activity.OrderMessageActivity",
            "activity.SalesPromotionActivity", "activity.ManageAdressActivity",
            "activity.PartActivity", "activity.RealNameCheckActivity", "activity.RebateDetailsActivity",
            "activity.RebateRuleActivity", "activity.RecommendRebateActivity", "activity.RuzhuApplyActivity",
            "activity.SalePromotionActivity", "activity.SeeDataActivity", "activity.SelectSiteActivity",
            "activity.SelecteCityActivity", "activity.SelecteCountyActivity", "activity.SelecteInputActivity",
            "activity.SelecteResultActivity", "activity.SelecteSexActivity", "activity.SetActivity",
            "activity.ShopSiteActivity", "activity.SortBoardActivity", "activity.SubmitJifenGoodsOrderActivity",
            "activity.SubmitPhotoOrderActivity", "activity.SystemInformsActivity", "activity.TiXianActivity",
            "activity.TodayCouponActivity", "activity.TodayZengActivity", "activity.WebViewActivity",
            "fragment.BalanceFragment", "fragment.IntegralFragment", "fragment.VirtualMoneyFragment"};

    /**
     * Uses the first fixed host over plain http, so a screen only reaches the server if it
     * rewrites this URL through ApiUtils.
     */
    private static final String OLD_URL = "http://203.0.113.10:99/Service/Validate/orderBack?type=9";

    @Test
    public void olderScreensOpen() {
        // Screens read the saved token and shop id while they are being set up, so the token must
        // be stored before any of them starts.
        login();
        List<String> failed = new ArrayList<>();
        for (String name : OLDER) {
            try {
                Class<? extends Activity> cls = Class.forName("com.zenvodor.app." + name).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(cls, extras(name, new Intent(RuntimeEnvironment.getApplication(), cls)))
                        .setup().get();
                // Runs the main looper for 150 ms, so replies to this screen's own requests are
                // handled inside this try. An exception from a reply is then recorded against this
                // screen.
                settle(150);
                assertNotNull(a.getWindow().getDecorView());
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing against "[]" makes a failure print each screen together with its exception,
        // instead of stopping at the first one.
        assertEquals("[]", failed.toString());
    }

    /** The extras a screen reads unconditionally, as its callers pass them. */
    private static Intent extras(String name, Intent i) {
        // Drops the prefix up to the first dot. For example, "activity.EditActivity" becomes
        // "EditActivity" and "fragment.BalanceFragment" becomes "BalanceFragment".
        switch (name.substring(name.indexOf('.') + 1)) {
            case "ApplyReturnActivity": return i.putExtra("type", "apply");
            case "DataListActivity": return i.putExtra("from", "week").putExtra("num", "0");
            case "EditActivity": return i.putExtra("con", new PersonalEdit("昵称", "", false, false));
            case "EditAddressActivity": return i.putExtra("from", "add");
            case "SubmitPhotoOrderActivity": return i.putExtra("type", "photo");
            case "TodayZengActivity": return i.putExtra("from", "zeng");
            // Both web screens get OLD_URL and an empty title, so their loaded URL can be checked
            // against the rewritten host.
            case "MainWebviewActivity": case "WebViewActivity": return i.putExtra("url", OLD_URL).putExtra("title", "");
            // Any screen not listed above starts with the bare intent.
            default: return i;
        }
    }

    @Test
    public void oldHostIsReachedOnlyThroughTheSetting() throws Exception {
        String token = login();
        // Reads back the value startServer set, so the expected URLs follow whichever port the
        // server got.
        String host = System.getProperty("old.api.url");
        MyParams params = new MyParams();
        // The URL uses the second fixed host. It is traced as host + "/Service/Recommend/myTeam" +
        // "?device=ANDROID&user_token=" + token.
        params.MyParams(RuntimeEnvironment.getApplication(),
                ApiUtils.getUserTokenUrl(RuntimeEnvironment.getApplication(), "http://203.0.113.1:99/Service/Recommend/myTeam"));
        assertEquals(host + "/Service/Recommend/myTeam?device=ANDROID&user_token=" + token, params.getUri());
        // the older web page (申请退货 → 退货须知) is loaded from the setting's host too
        Activity web = start(WebViewActivity.class, extras("WebViewActivity", new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)));
        // The web view's last loaded URL shows that the page took OLD_URL's path and query onto
        // the setting's host.
        assertEquals(host + "/Service/Validate/orderBack?type=9",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // 退货须知 and 返利规则 open MainWebviewActivity on the setting's host
        assertEquals(host + "/Service/Validate/orderBack", webLink("activity.ApplyReturnActivity", R.id.tv_apply_return_know));
        // This link's path carries "/index.php", unlike the return-notice link.
        assertEquals(host + "/index.php/Service/Validate/recommend", webLink("activity.DistributionCenterActivity", R.id.text_title_right));
        // without the setting the older host is reached over https, so the token does not travel in clear
        System.clearProperty("old.api.url");
        try {
            assertEquals("https://203.0.113.10:99/Service/Recommend/myTeam",
                    ApiUtils.getHostUrl("http://203.0.113.1:99/Service/Recommend/myTeam"));
        } finally {
            // Restoring the property in finally keeps later tests in the same run pointed at the
            // test server, even when the assertion fails.
            System.setProperty("old.api.url", host);
        }
    }

    @Test
    public void photoOrderCameraWritesTheOrdersPhotoFile() {
        login();
        SubmitPhotoOrderActivity a = start(SubmitPhotoOrderActivity.class,
                extras("activity.SubmitPhotoOrderActivity", new Intent(RuntimeEnvironment.getApplication(), SubmitPhotoOrderActivity.class)));
        // Takes the gallery intent off the queue, so the next read returns the camera intent.
        shadowOf(a).getNextStartedActivity(); // the gallery that type "photo" opens first
        a.findViewById(R.id.image_photo_order).performClick();
        // The photo choice shows in a popup window that is tracked by the application shadow, not
        // by the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popupwindows_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)); // the file that the result loads and submit uploads
    }

    /**
     * Starts the screen with its extras and clicks the link view. It returns the "url" extra of
     * the activity that the click started, cut at the first '?'. If no activity was started, this
     * throws.
     */
    private static String webLink(String name, int link) throws Exception {
        Class<? extends Activity> cls = Class.forName("com.zenvodor.app." + name).asSubclass(Activity.class);
        Activity a = start(cls, extras(name, new Intent(RuntimeEnvironment.getApplication(), cls)));
        a.findViewById(link).performClick();
        return shadowOf(a).getNextStartedActivity().getStringExtra("url").split("\\?")[0];
    }

    @Test
    public void httpResultSucceedsOnStatus200AndCarriesData() throws Exception {
        // Success is read from the outer "status", while "code" sits one level down inside "data".
        String ok = "{\"status\":200,\"data\":{\"code\":306,\"message\":\"ok\",\"data\":[1]}}";
        HttpResult parsed = new HttpResult(ok);
        assertTrue(parsed.isSuccess());
        assertEquals(306, parsed.getObject().optInt("code"));
        // The same JSON is parsed through Gson as well, so both ways of building an HttpResult
        // must agree on success and data.
        HttpResult gson = new Gson().fromJson(ok, HttpResult.class);
        assertTrue(gson.isSuccess());
        assertEquals(306, new JSONObject((Map) gson.getData()).optInt("code"));
        // A status other than 200, here 500, is not a success, even when data is present.
        assertFalse(new HttpResult("{\"status\":500,\"data\":{}}").isSuccess());
    }

    @Test
    public void returnSumsCountOnlySelectedGoods() throws Exception {
        // The third item lacks "selectedTopay", so it stays unselected and is left out of both
        // sums.
        List<CarGoods.GoodChild> goods = new Gson().fromJson("[{\"goods_id\":\"1\",\"goods_price\":2.5,\"cart_num\":3,\"selectedTopay\":true},"
                + "{\"goods_id\":\"2\",\"goods_price\":1.1,\"cart_num\":2,\"selectedTopay\":true},"
                + "{\"goods_id\":\"3\",\"goods_price\":9,\"cart_num\":1}]", new TypeToken<List<CarGoods.GoodChild>>() {}.getType());
        // Only the two selected lines count: 2.5 × 3 + 1.1 × 2 = 7.5 + 2.2, which gives "9.70"
        // with two decimals. The third item's price of 9 is not added.
        assertEquals("9.70", GetCarNum.getReurnMoney(goods));
        JSONArray back = new JSONArray(GetCarNum.getReurnGoods(goods));
        assertEquals(2, back.length());
        // Index 1 is goods 2, whose cart_num of 2 becomes its back_goods_number.
        assertEquals(2, back.getJSONObject(1).getInt("back_goods_number"));
    }
}
