// Stand-in for the app's backend server: the shop API that constant.HttpUrl points at
// (https://api.shop.example/v4), which cannot be had. This file is its state and its answers:
// the catalogue, shops, carts, orders, addresses, customers, messages and balances live in
// memory, seeded from seed.json, and every current-version endpoint the app calls (constant.HttpInterface) is served
// under /v4 with the envelope {"code":200,"ret":<business code>,"msg":"..","data":..}.
// A missing or unknown token answers code 401 (the app then goes back to login).
package com.zenvodor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubBackend {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Per-shop state: everything a logged-in shop owner changes. */
    private static final class Shop {
        final JsonObject info;
        BigDecimal balance;
        final Map<String, Integer> cart = new LinkedHashMap<>();      // goods id -> number
        final Map<String, String> cartPrice = new HashMap<>();        // goods id -> sale price set by the shop
        final Map<String, Integer> cartLineId = new HashMap<>();
        String cartReplace = "0";                                     // "1" = 代客下单
        String cartCustomer;                                          // customer (foreman) id when cartReplace is "1"
        final Map<String, String> favorites = new LinkedHashMap<>();  // favourite id -> goods id
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> customers = new ArrayList<>();
        final List<JsonObject> applications = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();           // newest first
        final List<JsonObject> orderMessages = new ArrayList<>();    // newest first
        final List<JsonObject> systemMessages = new ArrayList<>();
        String lastSale = "0", lastPrice = "1", sortBy = "sale";      // /goods/search sort state

        Shop(JsonObject info) {
            this.info = info;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CODE_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final int PAGE = 10;          // list pages (goods list: MainShopFragment's num = 10)
    private static final int SEARCH_PAGE = 15;   // GoodSearchResultActivity's footer page size
    private static final String[] GOODS_KEYS = {"goods_id", "goods_name", "goods_standard", "goods_unit_name",
            "goods_image", "goods_purchase_price", "goods_sale_price", "rebate_price", "accessories_notice",
            "is_onsale", "min_num", "max_num"};
    private static final String[] PAY_NAMES = {"", "支付宝支付", "微信支付", "货到付款", "余额支付"};
    private static final String[] ORDER_TYPES = {"", "工长订单", "代客下单", "门店进货"};

    private final Random random = new Random();
    private final JsonObject seed;
    private final JsonObject update;
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> topOfSecond = new HashMap<>();
    private final Map<String, JsonObject> foremen = new LinkedHashMap<>();
    private final Map<String, Shop> shopsByPhone = new LinkedHashMap<>();
    private final Map<String, Shop> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JsonObject> activityMessages = new ArrayList<>();
    private final byte[] apk = new byte[4096];
    private int nextId = 1000;
    private int nextOrderId = 1;
    private String origin = "";

    StubBackend(InputStream seedJson) {
        seed = JsonParser.parseReader(new InputStreamReader(seedJson, StandardCharsets.UTF_8)).getAsJsonObject();
        update = seed.getAsJsonObject("update");
        update.addProperty("target_size", String.valueOf(apk.length));
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("children")) {
                topOfSecond.put(s.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String id = str(g, "goods_id");
            def(g, "goods_image", "/img/goods" + id + ".png");
            def(g, "rebate_price", "0.00");
            def(g, "accessories_notice", "");
            def(g, "is_onsale", "1");
            def(g, "min_num", 0);
            def(g, "max_num", 0);
            def(g, "score", "4.5");
            def(g, "sales", 0);
            def(g, "goods_code", "ZL" + id);
            goods.put(id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("foremen")) {
            JsonObject f = e.getAsJsonObject();
            def(f, "avatar", "/img/avatar" + str(f, "id") + ".png");
            foremen.put(str(f, "id"), f);
        }
        for (JsonElement e : seed.getAsJsonArray("activity_messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("time", LocalDateTime.now().minusDays(m.get("days_ago").getAsInt()).format(TIME));
            m.remove("days_ago");
            activityMessages.add(m);
        }
        for (JsonElement e : seed.getAsJsonArray("shops")) loadShop(e.getAsJsonObject());
    }

    private void loadShop(JsonObject info) {
        Shop s = new Shop(info);
        s.balance = dec(str(info, "balance"));
        shopsByPhone.put(str(info, "phone"), s);
        JsonArray customers = list(info, "customers");
        for (int i = customers.size() - 1; i >= 0; i--) { // added on top, so the first of the seed ends up first
            JsonObject c = customers.get(i).getAsJsonObject();
            int idle = c.get("idle_days").getAsInt();
            addCustomer(s, foremen.get(str(c, "id")), str(c, "is_focus"), LocalDate.now().minusDays(idle + 30L))
                    .addProperty("last_order", LocalDate.now().minusDays(idle).format(DAY));
        }
        for (JsonElement e : list(info, "applications")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject f = foremen.get(str(a, "foreman_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(a, "id"));
            row.addProperty("foreman_id", str(f, "id"));
            s.applications.add(row);
        }
        for (JsonElement e : list(info, "addresses")) s.addresses.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : list(info, "system_messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("time", LocalDateTime.now().minusDays(m.get("days_ago").getAsInt()).format(TIME));
            m.remove("days_ago");
            s.systemMessages.add(m);
        }
        for (JsonElement e : list(info, "orders")) { // ids 1, 2, ... in seed order
            JsonObject f = e.getAsJsonObject().deepCopy();
            Map<String, Integer> lines = new LinkedHashMap<>();
            for (JsonElement l : f.getAsJsonArray("goods")) {
                lines.put(l.getAsJsonArray().get(0).getAsString(), l.getAsJsonArray().get(1).getAsInt());
            }
            int status = f.get("status").getAsInt();
            boolean evaluated = f.has("evaluated") && f.get("evaluated").getAsBoolean();
            String pay = str(f, "pay");
            LocalDateTime at = LocalDateTime.now().minusDays(f.get("days_ago").getAsInt()).minusHours(1);
            for (String k : new String[]{"goods", "status", "evaluated", "pay", "days_ago"}) f.remove(k);
            JsonObject o = addOrder(s, f, lines, new HashMap<>(), null, null, at);
            if (status == 5) {
                changeStatus(s, o, 5, "订单取消", "订单已取消", at.plusMinutes(30));
                continue;
            }
            if (status >= 2) {
                o.addProperty("pay", pay);
                changeStatus(s, o, 2, "订单支付", PAY_NAMES[Integer.parseInt(pay)] + "，等待发货", at.plusMinutes(10));
            }
            if (status >= 3) changeStatus(s, o, 3, "订单发货", "商品已从庄里街总仓发出", at.plusHours(3));
            if (status >= 4) changeStatus(s, o, 4, "确认收货", "订单已确认收货", at.plusHours(20));
            o.addProperty("evaluated", evaluated);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> str(o, "created")).reversed();
        s.orders.sort(newest);
        s.orderMessages.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
    }

    // ---------------------------------------------------------------- routing

    Reply handle(String path, Map<String, String> p, Map<String, byte[]> files, String origin) {
        this.origin = origin;
        if (path.startsWith("/img/")) return image(path.substring(5));
        if (path.equals("/download/zenvodor.apk")) return new Reply(200, "application/vnd.android.package-archive", apk);
        if (!path.startsWith("/v4/")) return text(404, "no such path: " + path);
        String api = path.substring(3);
        switch (api) {
            case "/system/update": return ok(60001, "获取成功", update);
            case "/user/agreement": return text(200, str(seed, "agreement"));
            case "/sms": return sms(p.get("phone"), true);
            case "/login": return login(p);
            case "/Service/UsersPrivate/updateInfo": return ok(1, "ok", null); // unreached caller ignores the reply
            default: break;
        }
        if (api.startsWith("/page/")) return page(api.substring(6), p.getOrDefault("id", ""));
        Shop s = tokens.get(p.getOrDefault("token", ""));
        if (s == null) {
            if (api.equals("/data/customer") || api.equals("/data/operate") || api.equals("/data/other")) {
                return html(401, "请重新登录", "<p>登录已失效，请重新登录</p>");
            }
            return envelope(401, 0, "登录已失效，请重新登录", null);
        }
        if (api.startsWith("/foreman/scan/")) return scan(s, api.substring("/foreman/scan/".length()));
        switch (api) {
            case "/message/push":
                s.info.addProperty("jpush_registration_id", p.getOrDefault("jpush_registration_id", ""));
                return ok(51061, "绑定成功", null);
            case "/home/top": return homeTop();
            case "/home/bottom": return homeBottom();
            case "/category/first": return categoryFirst();
            case "/category/second": return categorySecond(p);
            case "/goods/prop": return goodsProp(p);
            case "/goods/list": return goodsList(p);
            case "/goods/search": return goodsSearch(s, p);
            case "/goods/info": return goodsInfo(s, p);
            case "/goods/desc": return goodsDesc(p);
            case "/favorite/add": return favoriteAdd(s, p);
            case "/favorite/del": return favoriteDel(s, p);
            case "/cart/list": return ok(90011, "获取成功", cartData(s));
            case "/cart/add": return cartAdd(s, p);
            case "/order/confirm": return orderConfirm(s, p);
            case "/order/submit": return orderSubmit(s, p);
            case "/order/payment": return payment(s);
            case "/pay/alipay": return payOnline(s, p, true);
            case "/pay/wechatpay": return payOnline(s, p, false);
            case "/pay/cod": return payOffline(s, p, 3);
            case "/pay/balancepay": return payOffline(s, p, 4);
            case "/order/list": return orderList(s, p);
            case "/order/info": return orderInfo(s, p);
            case "/order/logistics": return orderLogistics(s, p);
            case "/order/goods": return orderGoods(s, p);
            case "/order/cancel": return orderCancel(s, p);
            case "/order/receipt": return orderReceipt(s, p);
            case "/order/delete": return orderDelete(s, p);
            case "/order/again": return orderRefill(s, p, false);
            case "/order/edit": return orderRefill(s, p, true);
            case "/address/list": return ok(72011, "获取成功", pageOf(s.addresses, p, PAGE));
            case "/address/add": return addressSave(s, p, null);
            case "/address/edit": return addressSave(s, p, p.get("id"));
            case "/address/del": return addressDel(s, p);
            case "/address/default": return addressDefault(s, p);
            case "/shop/info": return shopInfo(s);
            case "/shop/upload": return shopUpload(s, files);
            case "/foreman/apply": return foremanApply(s);
            case "/foreman/list": return foremanList(s, p);
            case "/foreman/handle": return foremanHandle(s, p);
            case "/foreman/info": return foremanInfo(s, p);
            case "/foreman/edit": return foremanEdit(s, p);
            case "/foreman/del": return foremanDel(s, p);
            case "/foreman/verify": return foremanVerify(s, p);
            case "/foreman/reginv": return foremanInvite(s, p);
            case "/data/customer": return dataCustomer(s);
            case "/data/operate": return dataOperate(s);
            case "/data/other": return dataOther(s);
            case "/data/overtime": return dataOvertime(s, p);
            case "/data/giveup": return dataGiveup(s, p);
            case "/message/order": return messageOrder(s, p);
            case "/message/system": return ok(51041, "获取成功", pageOf(s.systemMessages, p, PAGE));
            case "/message/activity": return ok(51031, "获取成功", pageOf(activityMessages, p, PAGE));
            case "/wallet/recharge": return walletRecharge();
            case "/wallet/doRecharge": return walletDoRecharge(p);
            case "/wallet/payout": return walletPayout(s);
            case "/wallet/doPayout": return walletDoPayout(s, p);
            case "/wallet/unbind": return walletUnbind(s);
            case "/user/sms": return sms(p.get("phone"), false);
            case "/wallet/doUnbind": return walletDoUnbind(s, p);
            default: return text(404, "no such endpoint: " + api);
        }
    }

    // ---------------------------------------------------------------- login, sms, update

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The push registration id the shop's device last sent with /message/push, null if none. */
    String pushRegistrationId(String phone) {
        JsonElement id = shopsByPhone.get(phone).info.get("jpush_registration_id");
        return id == null ? null : id.getAsString();
    }

    void setLatestVersion(int versionCode, String versionName, boolean forced) {
        update.addProperty("version_code", versionCode);
        update.addProperty("new_version", versionName);
        update.addProperty("update", forced ? 1 : 0);
    }

    private Reply sms(String phone, boolean forLogin) {
        if (phone == null || !phone.matches("1\\d{10}")) return ok(70010, "请输入正确的手机号", null);
        if (forLogin && !shopsByPhone.containsKey(phone)) return ok(70012, "该手机号未开通门店账户", null);
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 【庄里街】您的验证码是" + code + "，5分钟内有效。");
        return ok(70011, "验证码已发送", null);
    }

    private Reply login(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null) return ok(70023, "请先获取验证码", null);
        if (!code.equals(p.get("verifyCode"))) return ok(70022, "验证码错误", null);
        smsCodes.remove(phone);
        Shop s = shopsByPhone.get(phone);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, s);
        JsonObject i = s.info;
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("title", str(i, "title"));
        d.addProperty("shop_phone", str(i, "phone"));
        d.addProperty("shop_logo", str(i, "logo"));
        d.addProperty("shop_id", str(i, "shop_id"));
        d.addProperty("qrcode", str(i, "qrcode"));
        for (String k : new String[]{"city_id", "city_name", "address", "house_number", "address_lat", "address_lon",
                "customer_manager_tel", "customer_manager"}) {
            d.addProperty(k, str(i, k));
        }
        return ok(70021, "登录成功", d);
    }

    // ---------------------------------------------------------------- home, catalogue

    private Reply homeTop() {
        JsonObject home = seed.getAsJsonObject("home");
        JsonObject d = new JsonObject();
        d.add("carousel", home.get("carousel"));
        d.add("business", home.get("business"));
        return ok(50051, "获取成功", d);
    }

    private Reply homeBottom() {
        JsonObject home = seed.getAsJsonObject("home");
        JsonObject d = new JsonObject();
        d.add("category", home.get("category"));
        d.add("brand", home.get("brand"));
        JsonArray activity = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("activity")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("goods_ids")) list.add(goodsJson(goods.get(id.getAsString()), 0));
            a.remove("goods_ids");
            a.add("goods", list);
            activity.add(a);
        }
        d.add("activity", activity);
        return ok(50061, "获取成功", d);
    }

    private Reply categoryFirst() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) out.add(idName(e.getAsJsonObject()));
        return ok(10031, "获取成功", out);
    }

    private Reply categorySecond(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(p.get("cate_id"))) {
                for (JsonElement s : c.getAsJsonArray("children")) out.add(idName(s.getAsJsonObject()));
            }
        }
        return ok(10011, "获取成功", out);
    }

    /** Filter groups of a second-level category: "全部" (id "0") first, then the values its goods have. */
    private Reply goodsProp(Map<String, String> p) {
        int cate = intOf(p.get("cate_id"), -1);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("props")) {
            JsonObject group = e.getAsJsonObject();
            String key = str(group, "key");
            JsonArray data = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", "0");
            all.addProperty("name", "全部");
            data.add(all);
            for (JsonElement v : group.getAsJsonArray("data")) {
                String id = str(v.getAsJsonObject(), "id");
                if (goods.values().stream().anyMatch(g -> g.get("cate_id").getAsInt() == cate && id.equals(str(g, key)))) {
                    data.add(v);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("name", str(group, "name"));
            c.add("data", data);
            out.add(c);
        }
        return ok(10021, "获取成功", out);
    }

    private Reply goodsList(Map<String, String> p) {
        int cate = intOf(p.get("cate_id"), -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (g.get("cate_id").getAsInt() != cate || !onSale(g)) continue;
            boolean match = true;
            for (String k : new String[]{"brand_id", "color_id", "standard_id", "type_id"}) {
                String want = p.getOrDefault(k, "0");
                if (!want.isEmpty() && !want.equals("0") && !want.equals(str(g, k))) match = false;
            }
            if (match) found.add(goodsJson(g, 0));
        }
        return ok(20011, "获取成功", pageOf(found, p, PAGE));
    }

    /** Sort by what the shop owner last switched: sales ("sale" 0 desc / 1 asc) or price ("price" 1 desc / 0 asc). */
    private Reply goodsSearch(Shop s, Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        String sale = p.getOrDefault("sale", "0"), price = p.getOrDefault("price", "1");
        boolean saleChanged = !sale.equals(s.lastSale), priceChanged = !price.equals(s.lastPrice);
        if (priceChanged && !saleChanged) s.sortBy = "price";
        else if (saleChanged) s.sortBy = "sale";
        s.lastSale = sale;
        s.lastPrice = price;
        Comparator<JsonObject> order = s.sortBy.equals("price")
                ? Comparator.comparing((JsonObject g) -> dec(str(g, "goods_purchase_price")))
                : Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt());
        boolean desc = s.sortBy.equals("price") ? price.equals("1") : sale.equals("0");
        if (desc) order = order.reversed();
        List<JsonObject> found = new ArrayList<>();
        goods.values().stream()
                .filter(g -> onSale(g) && (keyword.isEmpty() || str(g, "goods_name").contains(keyword)
                        || str(g, "goods_standard").contains(keyword) || str(g, "goods_code").equalsIgnoreCase(keyword)))
                .sorted(order)
                .forEach(g -> found.add(goodsJson(g, 0)));
        return ok(20031, "获取成功", pageOf(found, p, SEARCH_PAGE));
    }

    private Reply goodsInfo(Shop s, Map<String, String> p) {
        JsonObject g = goods.get(p.getOrDefault("id", ""));
        if (g == null || !onSale(g)) return ok(20004, "该商品已下架", null);
        JsonObject d = goodsJson(g, 0);
        d.remove("goods_num");
        d.remove("is_replace");
        d.addProperty("goods_code", str(g, "goods_code"));
        d.addProperty("score", str(g, "score"));
        String fav = "0";
        for (Map.Entry<String, String> f : s.favorites.entrySet()) {
            if (f.getValue().equals(str(g, "goods_id"))) fav = f.getKey();
        }
        d.addProperty("goods_favorite_id", fav);
        JsonArray imgs = new JsonArray();
        for (String img : new String[]{str(g, "goods_image"), "/img/goods" + str(g, "goods_id") + "_2.png"}) {
            JsonObject o = new JsonObject();
            o.addProperty("img", img);
            imgs.add(o);
        }
        d.add("images", imgs);
        JsonArray params = new JsonArray();
        String[][] rows = {{"商品编码", str(g, "goods_code")}, {"规格", str(g, "goods_standard")},
                {"单位", str(g, "goods_unit_name")}, {"分类", str(d, "top_cate_name")}};
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("name", r[0]);
            o.addProperty("value", r[1]);
            params.add(o);
        }
        d.add("params", params);
        d.addProperty("ad_link_id", str(d, "top_cate_id") + "," + g.get("cate_id").getAsInt());
        return ok(20021, "获取成功", d);
    }

    /** The description as a raw HTML fragment (GoodsDetailActivity loads it into a WebView). */
    private Reply goodsDesc(Map<String, String> p) {
        JsonObject g = goods.get(p.getOrDefault("id", ""));
        String body = g == null ? "<p>该商品已下架</p>" : "<h3>" + str(g, "goods_name") + "</h3><p>规格：" + str(g, "goods_standard")
                + "</p><p>" + str(g, "accessories_notice") + "</p><img style=\"width:100%\" src=\"" + origin + "/img/goods"
                + str(g, "goods_id") + "_desc.png\"/>";
        return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply favoriteAdd(Shop s, Map<String, String> p) {
        String goodsId = p.getOrDefault("goods_id", "");
        if (!goods.containsKey(goodsId)) return ok(70120, "商品不存在", null);
        String id = null;
        for (Map.Entry<String, String> f : s.favorites.entrySet()) if (f.getValue().equals(goodsId)) id = f.getKey();
        if (id == null) {
            id = String.valueOf(nextId++);
            s.favorites.put(id, goodsId);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        return ok(70121, "收藏成功", d);
    }

    private Reply favoriteDel(Shop s, Map<String, String> p) {
        if (s.favorites.remove(p.getOrDefault("id", "")) == null) return ok(70130, "收藏不存在", null);
        return ok(70131, "已取消收藏", null);
    }

    // ---------------------------------------------------------------- cart

    private Reply cartAdd(Shop s, Map<String, String> p) {
        String id = p.getOrDefault("goods_id", "");
        JsonObject g = goods.get(id);
        if (g == null) return ok(20004, "商品不存在", null);
        int num = intOf(p.get("goods_num"), -1);
        if (num < 0) return ok(90020, "商品数量有误", null);
        if (num == 0) {
            s.cart.remove(id);
            s.cartPrice.remove(id);
            return ok(90021, "已移出购物车", null);
        }
        if (!onSale(g)) return ok(20000, "该商品已下架", null);
        String price = p.get("goods_sale_price");
        if (price != null && !price.isEmpty()) s.cartPrice.put(id, money(dec(price)));
        putLine(s, id, num);
        return ok(90021, "加入购物车成功", null);
    }

    private void putLine(Shop s, String goodsId, int num) {
        s.cart.put(goodsId, num);
        s.cartLineId.computeIfAbsent(goodsId, k -> nextId++);
    }

    private JsonObject cartData(Shop s) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> l : s.cart.entrySet()) {
            JsonObject g = goodsJson(goods.get(l.getKey()), l.getValue());
            g.addProperty("id", s.cartLineId.get(l.getKey()));
            g.addProperty("is_replace", s.cartReplace.equals("1"));
            if (s.cartPrice.containsKey(l.getKey())) g.addProperty("goods_sale_price", s.cartPrice.get(l.getKey()));
            list.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("goods", list);
        d.addProperty("is_replace", s.cartReplace);
        JsonObject c = customer(s, s.cartCustomer);
        if (s.cartReplace.equals("1") && c != null) {
            JsonObject who = new JsonObject();
            who.addProperty("name", str(c, "name"));
            who.addProperty("phone", str(c, "phone"));
            d.add("customer", who);
        } else {
            d.add("customer", new JsonArray());
        }
        return d;
    }

    // ---------------------------------------------------------------- checkout

    private static final class Options {
        String shipping;
        int upstairs;
        String floor;
        boolean urgent;
    }

    private Options options(Map<String, String> p) {
        Options o = new Options();
        o.shipping = "1".equals(p.get("shipping_id")) ? "1" : "2";
        o.upstairs = intOf(p.get("upstairs_id"), 2);
        if (o.upstairs < 1 || o.upstairs > 3) o.upstairs = 2;
        o.floor = o.upstairs == 3 ? String.valueOf(Math.max(1, intOf(p.get("floor"), 1))) : "";
        o.urgent = "1".equals(p.get("is_urgent")) && o.shipping.equals("2");
        return o;
    }

    /** The delivery address: the shop's address with these coordinates, else its default, else the shop itself. */
    private JsonObject deliveryAddress(Shop s, String lat, String lon) {
        JsonObject found = null;
        for (JsonObject a : s.addresses) {
            if (lat != null && lon != null && !lat.isEmpty() && dec(lat).compareTo(dec(str(a, "lat"))) == 0
                    && dec(lon).compareTo(dec(str(a, "lon"))) == 0) return a;
            if (found == null && str(a, "is_default").equals("1")) found = a;
        }
        if (found != null) return found;
        JsonObject a = new JsonObject();
        a.addProperty("address", str(s.info, "address"));
        a.addProperty("house_number", str(s.info, "house_number"));
        a.addProperty("lat", str(s.info, "address_lat"));
        a.addProperty("lon", str(s.info, "address_lon"));
        return a;
    }

    private JsonObject total(Map<String, Integer> lines, Map<String, String> salePrices, Options o,
                             String customFreight, String customFloorFee) {
        JsonObject fees = seed.getAsJsonObject("fees");
        BigDecimal buy = BigDecimal.ZERO, sell = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            JsonObject g = goods.get(l.getKey());
            BigDecimal n = BigDecimal.valueOf(l.getValue());
            buy = buy.add(dec(str(g, "goods_purchase_price")).multiply(n));
            sell = sell.add(dec(salePrices.getOrDefault(l.getKey(), str(g, "goods_sale_price"))).multiply(n));
        }
        boolean delivered = o.shipping.equals("2");
        BigDecimal freight = !delivered ? BigDecimal.ZERO : dec(str(fees, o.urgent ? "urgent_freight" : "freight"));
        BigDecimal floorFee = !delivered ? BigDecimal.ZERO
                : o.upstairs == 1 ? dec(str(fees, "elevator"))
                : o.upstairs == 3 ? dec(str(fees, "stairs_per_floor")).multiply(new BigDecimal(o.floor))
                : BigDecimal.ZERO;
        BigDecimal saleFreight = customFreight != null ? dec(customFreight) : freight;
        BigDecimal saleFloorFee = customFloorFee != null ? dec(customFloorFee) : floorFee;
        JsonObject t = new JsonObject();
        t.addProperty("purchase_amount", money(buy));
        t.addProperty("sale_amount", money(sell));
        t.addProperty("purchase_freight", money(freight));
        t.addProperty("sale_freight", money(saleFreight));
        t.addProperty("purchase_floor_fee", money(floorFee));
        t.addProperty("sale_floor_fee", money(saleFloorFee));
        t.addProperty("total_purchase_amount", money(buy.add(freight).add(floorFee)));
        t.addProperty("total_sale_amount", money(sell.add(saleFreight).add(saleFloorFee)));
        return t;
    }

    private Reply orderConfirm(Shop s, Map<String, String> p) {
        if (s.cart.isEmpty()) return ok(90040, "购物车中没有商品", null);
        String replace = "1".equals(p.get("is_replace")) ? "1" : "0";
        JsonObject customer = null;
        if (replace.equals("1")) {
            customer = customer(s, p.get("foreman_id"));
            if (customer == null) return ok(90042, "请选择客户", null);
        }
        s.cartReplace = replace;
        s.cartCustomer = customer == null ? null : str(customer, "id");
        Options o = options(p);
        JsonObject checkout = seed.getAsJsonObject("checkout");
        JsonObject where = o.shipping.equals("1") ? seed.getAsJsonObject("warehouse")
                : deliveryAddress(s, p.get("address_lat"), p.get("address_lon"));
        JsonObject d = new JsonObject();
        d.addProperty("shipping_id", o.shipping);
        d.addProperty("upstairs_id", o.upstairs);
        d.addProperty("floor", o.floor);
        d.addProperty("consignee_name", customer != null ? str(customer, "name") : str(s.info, "contacts_name"));
        d.addProperty("consignee_phone", customer != null ? str(customer, "phone") : str(s.info, "contacts_phone"));
        d.addProperty("remarks", "");
        d.addProperty("address", str(where, "address"));
        d.addProperty("house_number", str(where, "house_number"));
        d.addProperty("address_lat", str(where, "lat"));
        d.addProperty("address_lon", str(where, "lon"));
        d.addProperty("is_urgent", o.urgent ? 1 : 0);
        d.addProperty("urgent_info", str(checkout, "urgent_info"));
        d.addProperty("urgent_tip", str(checkout, "urgent_tip"));
        d.addProperty("cost_tip", str(checkout, "cost_tip"));
        JsonObject times = new JsonObject();
        for (int i = 1; i <= 3; i++) times.add(LocalDate.now().plusDays(i).format(DAY), checkout.get("times"));
        d.addProperty("shipping_time", LocalDate.now().plusDays(1).format(DAY) + " "
                + checkout.getAsJsonArray("times").get(0).getAsString());
        d.add("shipping_times", times);
        d.add("common_remarks", checkout.get("common_remarks"));
        d.add("total", total(s.cart, replace.equals("1") ? s.cartPrice : new HashMap<>(), o, null, null));
        return ok(90041, "获取成功", d);
    }

    private Reply orderSubmit(Shop s, Map<String, String> p) {
        if (s.cart.isEmpty()) return ok(90002, "购物车中没有商品", null);
        for (String id : s.cart.keySet()) {
            if (!onSale(goods.get(id))) return ok(90003, goods.get(id).get("goods_name").getAsString() + "已下架，请删除后再提交", null);
        }
        boolean replace = "1".equals(p.get("is_replace"));
        JsonObject customer = replace ? customer(s, p.get("foreman_id")) : null;
        if (replace && customer == null) return ok(30000, "请选择客户", null);
        String consignee = p.getOrDefault("consignee_name", "").trim(), phone = p.getOrDefault("consignee_phone", "").trim();
        if (consignee.isEmpty() || phone.isEmpty()) return ok(30000, "请填写收货人信息", null);
        Options o = options(p);
        JsonObject w = seed.getAsJsonObject("warehouse");
        if (o.urgent && km(str(w, "lat"), str(w, "lon"), p.get("address_lat"), p.get("address_lon"))
                > seed.getAsJsonObject("checkout").get("urgent_km").getAsDouble()) {
            return ok(90004, "该地址超出加急配送范围，请选择普通配送", null);
        }
        if (o.shipping.equals("2") && !o.urgent && p.getOrDefault("shipping_time", "").trim().isEmpty()) {
            return ok(30000, "请选择配送时间", null);
        }
        JsonObject f = new JsonObject();
        f.addProperty("type", replace ? "2" : "3");
        if (replace) {
            f.addProperty("foreman_id", str(customer, "id"));
            customer.addProperty("last_order", LocalDate.now().format(DAY));
        } else {
            f.addProperty("customer_name", p.getOrDefault("customer_name", "").trim().isEmpty() ? consignee : p.get("customer_name").trim());
            f.addProperty("customer_phone", p.getOrDefault("customer_phone", "").trim().isEmpty() ? phone : p.get("customer_phone").trim());
        }
        f.addProperty("consignee_name", consignee);
        f.addProperty("consignee_phone", phone);
        f.addProperty("shipping_id", o.shipping);
        f.addProperty("upstairs_id", o.upstairs);
        f.addProperty("floor", o.floor);
        f.addProperty("is_urgent", o.urgent ? 1 : 0);
        f.addProperty("shipping_time", p.getOrDefault("shipping_time", ""));
        f.addProperty("remarks", p.getOrDefault("remarks", ""));
        f.addProperty("address", (p.getOrDefault("address", "") + " " + p.getOrDefault("house_number", "")).trim());
        JsonObject order = addOrder(s, f, new LinkedHashMap<>(s.cart), replace ? new HashMap<>(s.cartPrice) : new HashMap<>(),
                replace ? p.get("custom_freight") : null, replace ? p.get("custom_floor_fee") : null, LocalDateTime.now());
        s.cart.clear();
        s.cartPrice.clear();
        s.cartReplace = "0";
        s.cartCustomer = null;
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(order, "id"));
        d.addProperty("pay_amount", str(order.getAsJsonObject("total"), "total_purchase_amount"));
        return ok(30001, "下单成功", d);
    }

    // ---------------------------------------------------------------- payment

    private Reply payment(Shop s) {
        JsonArray out = new JsonArray();
        for (int id = 1; id <= 4; id++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(id));
            o.addProperty("name", new String[]{"", "支付宝", "微信支付", "货到付款", "余额支付"}[id]);
            if (id == 4) o.addProperty("balance", money(s.balance));
            out.add(o);
        }
        return ok(90091, "获取成功", out);
    }

    /** Alipay / WeChat: hands out what the SDK needs; nothing here completes the payment. */
    private Reply payOnline(Shop s, Map<String, String> p, boolean alipay) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null || o.get("status").getAsInt() != 1) return ok(alipay ? 32010 : 32020, "订单不存在或已支付", null);
        String amount = str(o.getAsJsonObject("total"), "total_purchase_amount");
        JsonObject d = new JsonObject();
        if (alipay) {
            d.addProperty("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content=%7B%22out_trade_no%22%3A%22" + str(o, "code") + "%22%2C%22total_amount%22%3A%22"
                    + amount + "%22%7D&sign_type=RSA2&sign=stand-in");
            return ok(32011, "获取成功", d);
        }
        d.addProperty("appid", "wx0000000000000000");
        d.addProperty("partnerid", "1900000000");
        d.addProperty("prepayid", "wx" + str(o, "code"));
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("noncestr", Long.toHexString(random.nextLong()));
        d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("sign", "stand-in");
        return ok(32021, "获取成功", d);
    }

    /** Cash on delivery (3) and balance (4) go through here and move the order on to 待发货. */
    private Reply payOffline(Shop s, Map<String, String> p, int pay) {
        int fail = pay == 3 ? 35010 : 33010;
        JsonObject o = order(s, p.get("order_id"));
        if (o == null || o.get("status").getAsInt() != 1) return ok(fail, "订单不存在或已支付", null);
        BigDecimal amount = dec(str(o.getAsJsonObject("total"), "total_purchase_amount"));
        if (pay == 4) {
            if (s.balance.compareTo(amount) < 0) return ok(fail, "余额不足，当前余额" + money(s.balance) + "元", null);
            s.balance = s.balance.subtract(amount);
        }
        o.addProperty("pay", String.valueOf(pay));
        changeStatus(s, o, 2, "订单支付", PAY_NAMES[pay] + "，等待发货", LocalDateTime.now());
        return ok(pay == 3 ? 35011 : 33011, pay == 3 ? "下单成功，请在收货时付款" : "支付成功", null);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject addOrder(Shop s, JsonObject o, Map<String, Integer> lines, Map<String, String> salePrices,
                                String customFreight, String customFloorFee, LocalDateTime at) {
        String id = String.valueOf(nextOrderId++);
        o.addProperty("id", id);
        o.addProperty("code", "ZL" + at.format(CODE_DAY) + String.format("%05d", Integer.parseInt(id)));
        o.addProperty("created", at.format(TIME));
        o.addProperty("status", 1);
        o.addProperty("evaluated", false);
        o.addProperty("deleted", false);
        o.addProperty("pay", "");
        def(o, "type", "3");
        def(o, "pay_object", "1");
        def(o, "is_renovation_self", "0");
        def(o, "shipping_id", "2");
        def(o, "upstairs_id", 2);
        def(o, "floor", "");
        def(o, "is_urgent", 0);
        def(o, "shipping_time", "");
        def(o, "remarks", "");
        JsonObject c = customer(s, str(o, "foreman_id"));
        def(o, "customer_name", c != null ? str(c, "name") : str(s.info, "contacts_name"));
        def(o, "customer_phone", c != null ? str(c, "phone") : str(s.info, "contacts_phone"));
        def(o, "avatar", c != null ? str(c, "avatar") : str(s.info, "logo"));
        def(o, "consignee_name", str(o, "customer_name"));
        def(o, "consignee_phone", str(o, "customer_phone"));
        if (!o.has("address")) {
            JsonObject a = str(o, "shipping_id").equals("1") ? seed.getAsJsonObject("warehouse") : deliveryAddress(s, null, null);
            o.addProperty("address", (str(a, "address") + " " + str(a, "house_number")).trim());
        }
        JsonArray snapshot = new JsonArray();
        Set<String> cats = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            JsonObject g = goods.get(l.getKey());
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", l.getKey());
            line.addProperty("num", l.getValue());
            line.addProperty("purchase", str(g, "goods_purchase_price"));
            line.addProperty("sale", salePrices.getOrDefault(l.getKey(), str(g, "goods_sale_price")));
            snapshot.add(line);
            cats.add(str(topOfSecond.get(g.get("cate_id").getAsInt()), "name"));
        }
        o.add("lines", snapshot);
        o.addProperty("category", String.join("、", cats));
        Options opt = new Options();
        opt.shipping = str(o, "shipping_id");
        opt.upstairs = o.get("upstairs_id").getAsInt();
        opt.floor = str(o, "floor").isEmpty() ? "1" : str(o, "floor");
        opt.urgent = o.get("is_urgent").getAsInt() == 1;
        o.add("total", total(lines, salePrices, opt, customFreight, customFloorFee));
        o.add("logistics", new JsonArray());
        s.orders.add(0, o);
        log(s, o, "订单提交", "订单已提交，等待付款", at);
        return o;
    }

    /** A logistics entry for the order, and the same news as an order message. */
    private void log(Shop s, JsonObject o, String type, String remarks, LocalDateTime at) {
        JsonObject l = new JsonObject();
        l.addProperty("create_at", at.format(TIME));
        l.addProperty("type", type);
        l.addProperty("remarks", remarks);
        o.getAsJsonArray("logistics").add(l);
        JsonObject m = new JsonObject();
        m.addProperty("order_id", str(o, "id"));
        m.addProperty("time", at.format(TIME));
        m.addProperty("order_note", type + "：订单" + str(o, "code") + "，" + remarks);
        m.addProperty("order_address", str(o, "address"));
        m.addProperty("customer_name", str(o, "customer_name"));
        m.addProperty("customer_phone", str(o, "customer_phone"));
        s.orderMessages.add(0, m);
    }

    private void changeStatus(Shop s, JsonObject o, int status, String type, String remarks, LocalDateTime at) {
        o.addProperty("status", status);
        log(s, o, type, remarks, at);
    }

    private JsonObject order(Shop s, String id) {
        for (JsonObject o : s.orders) {
            if (str(o, "id").equals(id) && !o.get("deleted").getAsBoolean()) return o;
        }
        return null;
    }

    private String payName(JsonObject o) {
        return str(o, "pay").isEmpty() ? "" : PAY_NAMES[Integer.parseInt(str(o, "pay"))];
    }

    private JsonArray ops(JsonObject o) {
        String[] ops;
        switch (o.get("status").getAsInt()) {
            case 1: ops = new String[]{"1", "2"}; break;          // cancel, pay
            case 2: ops = new String[]{"1", "6"}; break;          // cancel, edit
            case 3: ops = new String[]{"3"}; break;               // confirm receipt
            case 4: ops = o.get("evaluated").getAsBoolean() ? new String[]{"5", "4"} : new String[]{"7", "4"}; break;
            default: ops = new String[]{"5", "4"}; break;         // cancelled: delete, buy again
        }
        JsonArray a = new JsonArray();
        for (String op : ops) a.add(op);
        return a;
    }

    /** The filters OrderSearchActivity sends: "0" or "" = all, else a comma list. */
    private static boolean inList(String filter, String value) {
        if (filter == null || filter.isEmpty() || filter.equals("0")) return true;
        for (String f : filter.split(",")) if (f.trim().equals(value)) return true;
        return false;
    }

    private static LocalDate dateOf(String text) {
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(text == null ? "" : text);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    private Reply orderList(Shop s, Map<String, String> p) {
        int status = intOf(p.get("status"), 1);
        LocalDate from = dateOf(p.get("start_time")), to = dateOf(p.get("end_time"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.orders) {
            if (o.get("deleted").getAsBoolean() || o.get("status").getAsInt() != status) continue;
            if (!contains(o, "customer_name", p) || !contains(o, "customer_phone", p)
                    || !contains(o, "consignee_name", p) || !contains(o, "consignee_phone", p)) continue;
            if (!inList(p.get("pay_object"), str(o, "pay_object")) || !inList(p.get("type"), str(o, "type"))) continue;
            String pay = str(o, "pay");
            if (!pay.isEmpty() && !inList(p.get("pay_type"), pay.equals("3") ? "2" : "1")) continue;
            LocalDate day = LocalDate.parse(str(o, "created").substring(0, 10));
            if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", str(o, "id"));
            r.addProperty("order_time", str(o, "created"));
            for (String k : new String[]{"consignee_name", "consignee_phone", "customer_name", "avatar", "address", "category"}) {
                r.addProperty(k, str(o, k));
            }
            r.addProperty("order_type", ORDER_TYPES[Integer.parseInt(str(o, "type"))]);
            r.addProperty("total_amount", str(o.getAsJsonObject("total"), "total_purchase_amount"));
            r.addProperty("pay_type", payName(o));
            r.add("ops", ops(o));
            rows.add(r);
        }
        return ok(30011, "获取成功", pageOf(rows, p, PAGE));
    }

    private static boolean contains(JsonObject o, String key, Map<String, String> p) {
        String want = p.getOrDefault(key, "").trim();
        return want.isEmpty() || str(o, key).contains(want);
    }

    private Reply orderInfo(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null) return ok(30020, "订单不存在", null);
        int status = o.get("status").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("type", status == 4 && !o.get("evaluated").getAsBoolean() ? "4" : status >= 4 ? "5" : String.valueOf(status));
        d.addProperty("order_type", ORDER_TYPES[Integer.parseInt(str(o, "type"))]);
        d.addProperty("code", str(o, "code"));
        d.addProperty("order_time", str(o, "created"));
        for (String k : new String[]{"consignee_name", "consignee_phone", "customer_name", "customer_phone", "avatar",
                "address", "category", "remarks", "is_renovation_self"}) {
            d.addProperty(k, str(o, k));
        }
        d.addProperty("pay_type", payName(o));
        for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("total").entrySet()) d.add(t.getKey(), t.getValue());
        d.addProperty("shipping_name", str(o, "shipping_id").equals("1") ? "库房自提"
                : o.get("is_urgent").getAsInt() == 1 ? "总仓直配(加急)" : "总仓直配" + (str(o, "shipping_time").isEmpty() ? "" : " " + str(o, "shipping_time")));
        int up = o.get("upstairs_id").getAsInt();
        d.addProperty("upstairs_name", up == 1 ? "电梯" : up == 3 ? "楼梯(" + str(o, "floor") + "楼)" : "无需上楼");
        d.addProperty("is_user_self", str(o, "pay_object").equals("2") ? "1" : "0");
        return ok(30021, "获取成功", d);
    }

    private Reply orderLogistics(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null) return ok(30040, "订单不存在", null);
        JsonArray out = new JsonArray();
        JsonArray all = o.getAsJsonArray("logistics");
        for (int i = all.size() - 1; i >= 0; i--) out.add(all.get(i));
        return ok(30041, "获取成功", out);
    }

    private Reply orderGoods(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null) return ok(30030, "订单不存在", null);
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = goodsJson(goods.get(str(l, "goods_id")), l.get("num").getAsInt());
            g.addProperty("goods_purchase_price", str(l, "purchase"));
            g.addProperty("goods_sale_price", str(l, "sale"));
            g.addProperty("is_replace", str(o, "type").equals("2") ? "1" : "0");
            out.add(g);
        }
        return ok(30031, "获取成功", out);
    }

    private void refund(Shop s, JsonObject o) {
        if (str(o, "pay").equals("4")) s.balance = s.balance.add(dec(str(o.getAsJsonObject("total"), "total_purchase_amount")));
    }

    private Reply orderCancel(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null) return ok(31020, "订单不存在", null);
        int status = o.get("status").getAsInt();
        if (status != 1 && status != 2) return ok(31020, "该订单当前不能取消", null);
        refund(s, o);
        changeStatus(s, o, 5, "订单取消", str(o, "pay").equals("4") ? "订单已取消，货款已退回余额" : "订单已取消", LocalDateTime.now());
        return ok(31021, "订单已取消", null);
    }

    private Reply orderReceipt(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null || o.get("status").getAsInt() != 3) return ok(31050, "该订单当前不能确认收货", null);
        changeStatus(s, o, 4, "确认收货", "订单已确认收货", LocalDateTime.now());
        return ok(31051, "已确认收货", null);
    }

    private Reply orderDelete(Shop s, Map<String, String> p) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null || o.get("status").getAsInt() < 4) return ok(31040, "该订单当前不能删除", null);
        o.addProperty("deleted", true);
        return ok(31041, "订单已删除", null);
    }

    /** Buy again (any order) or edit (待发货: the order is withdrawn): the order's goods become the cart. */
    private Reply orderRefill(Shop s, Map<String, String> p, boolean edit) {
        JsonObject o = order(s, p.get("order_id"));
        if (o == null) return ok(edit ? 90050 : 31060, "订单不存在", null);
        if (edit && o.get("status").getAsInt() != 2) return ok(90050, "该订单当前不能编辑", null);
        s.cart.clear();
        s.cartPrice.clear();
        s.cartReplace = str(o, "type").equals("2") ? "1" : "0";
        s.cartCustomer = s.cartReplace.equals("1") ? str(o, "foreman_id") : null;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (!onSale(goods.get(str(l, "goods_id")))) continue;
            putLine(s, str(l, "goods_id"), l.get("num").getAsInt());
            if (s.cartReplace.equals("1")) s.cartPrice.put(str(l, "goods_id"), str(l, "sale"));
        }
        if (edit) {
            refund(s, o);
            changeStatus(s, o, 5, "订单修改", "订单已撤回修改，商品已放回采购单", LocalDateTime.now());
        }
        JsonObject d = new JsonObject();
        d.add("goods", cartData(s).get("goods"));
        return edit ? ok(90051, "订单商品已放回采购单", d) : ok(31061, "已加入采购单", d);
    }

    // ---------------------------------------------------------------- addresses, shop

    private Reply addressSave(Shop s, Map<String, String> p, String id) {
        String address = p.getOrDefault("address", "").trim(), lat = p.getOrDefault("lat", ""), lon = p.getOrDefault("lon", "");
        if (address.isEmpty() || dec(lat).signum() <= 0 || dec(lon).signum() <= 0) {
            return ok(id == null ? 72030 : 72040, "请选择正确的地址", null);
        }
        JsonObject a = null;
        if (id != null) {
            for (JsonObject x : s.addresses) if (str(x, "id").equals(id)) a = x;
            if (a == null) return ok(72040, "地址不存在", null);
        } else {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(nextId++));
            a.addProperty("house_number", "");
            a.addProperty("is_default", s.addresses.isEmpty() ? "1" : "0");
            s.addresses.add(a);
        }
        a.addProperty("address", address);
        a.addProperty("lat", lat);
        a.addProperty("lon", lon);
        return id == null ? ok(72031, "添加成功", null) : ok(72041, "修改成功", null);
    }

    private Reply addressDel(Shop s, Map<String, String> p) {
        JsonObject gone = null;
        for (JsonObject a : s.addresses) if (str(a, "id").equals(p.get("id"))) gone = a;
        if (gone == null) return ok(72050, "地址不存在", null);
        s.addresses.remove(gone);
        if (str(gone, "is_default").equals("1") && !s.addresses.isEmpty()) s.addresses.get(0).addProperty("is_default", "1");
        return ok(72051, "删除成功", null);
    }

    private Reply addressDefault(Shop s, Map<String, String> p) {
        if (s.addresses.stream().noneMatch(a -> str(a, "id").equals(p.get("id")))) return ok(72060, "地址不存在", null);
        for (JsonObject a : s.addresses) a.addProperty("is_default", str(a, "id").equals(p.get("id")) ? "1" : "0");
        return ok(72061, "设置成功", null);
    }

    private Reply shopInfo(Shop s) {
        JsonObject d = new JsonObject();
        d.addProperty("shop_name", str(s.info, "title"));
        d.addProperty("contacts_name", str(s.info, "contacts_name"));
        d.addProperty("contacts_phone", str(s.info, "contacts_phone"));
        d.addProperty("address", (str(s.info, "address") + " " + str(s.info, "house_number")).trim());
        d.addProperty("create_at", str(s.info, "create_at"));
        d.addProperty("company_logo", str(s.info, "logo"));
        d.addProperty("qrcode", str(s.info, "qrcode"));
        return ok(71011, "获取成功", d);
    }

    private Reply shopUpload(Shop s, Map<String, byte[]> files) {
        byte[] logo = files.get("logo");
        if (logo == null || logo.length == 0) return ok(71020, "请选择图片", null);
        String name = "upload" + nextId++ + ".jpg";
        images.put(name, logo);
        s.info.addProperty("logo", "/img/" + name);
        JsonObject d = new JsonObject();
        d.addProperty("avatar", "/img/" + name);
        return ok(71021, "上传成功", d);
    }

    // ---------------------------------------------------------------- customers (工长)

    private JsonObject addCustomer(Shop s, JsonObject foreman, String focus, LocalDate since) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "name", "real_name", "phone", "avatar", "birthday", "native_place", "work_type"}) {
            c.addProperty(k, str(foreman, k));
        }
        c.addProperty("is_focus", focus);
        c.addProperty("time", since.format(DAY));
        c.addProperty("last_order", since.format(DAY));
        s.customers.add(0, c);
        return c;
    }

    private JsonObject customer(Shop s, String id) {
        if (id == null) return null;
        for (JsonObject c : s.customers) if (str(c, "id").equals(id)) return c;
        return null;
    }

    private JsonObject foremanRow(JsonObject c, String id) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        for (String k : new String[]{"name", "phone", "avatar"}) r.addProperty(k, str(c, k));
        r.addProperty("is_focus", c.has("is_focus") ? str(c, "is_focus") : "0");
        return r;
    }

    private Reply foremanApply(Shop s) {
        JsonArray out = new JsonArray();
        for (JsonObject a : s.applications) out.add(foremanRow(foremen.get(str(a, "foreman_id")), str(a, "id")));
        return ok(80071, "获取成功", out);
    }

    private Reply foremanList(Shop s, Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.customers) {
            if (keyword.isEmpty() || str(c, "name").contains(keyword) || str(c, "real_name").contains(keyword)
                    || str(c, "phone").contains(keyword)) {
                rows.add(foremanRow(c, str(c, "id")));
            }
        }
        return ok(80011, "获取成功", pageOf(rows, p, PAGE));
    }

    private Reply foremanHandle(Shop s, Map<String, String> p) {
        JsonObject a = null;
        for (JsonObject x : s.applications) if (str(x, "id").equals(p.get("apply_id"))) a = x;
        if (a == null) return ok(80080, "申请不存在或已处理", null);
        s.applications.remove(a);
        if ("2".equals(p.get("op"))) {
            JsonObject f = foremen.get(str(a, "foreman_id"));
            if (customer(s, str(f, "id")) == null) addCustomer(s, f, "1", LocalDate.now());
            return ok(80081, "已同意该客户的申请", null);
        }
        return ok(80081, "已拒绝该客户的申请", null);
    }

    private Reply foremanInfo(Shop s, Map<String, String> p) {
        JsonObject c = customer(s, p.get("id"));
        if (c == null) return ok(80020, "客户不存在", null);
        JsonObject d = c.deepCopy();
        d.remove("last_order");
        return ok(80021, "获取成功", d);
    }

    private Reply foremanEdit(Shop s, Map<String, String> p) {
        JsonObject c = customer(s, p.get("id"));
        String name = p.getOrDefault("name", "").trim();
        if (c == null) return ok(80050, "客户不存在", null);
        if (name.isEmpty()) return ok(80050, "请输入客户名称", null);
        c.addProperty("name", name);
        return ok(80051, "修改成功", null);
    }

    private Reply foremanDel(Shop s, Map<String, String> p) {
        JsonObject c = customer(s, p.get("id"));
        if (c == null) return ok(80060, "客户不存在", null);
        s.customers.remove(c);
        return ok(80061, "删除成功", null);
    }

    /** The platform's record of a person with this phone, made if there is none. */
    private JsonObject foremanByPhone(String name, String phone) {
        for (JsonObject f : foremen.values()) if (str(f, "phone").equals(phone)) return f;
        JsonObject f = new JsonObject();
        String id = String.valueOf(nextId++);
        f.addProperty("id", id);
        f.addProperty("name", name);
        f.addProperty("real_name", name);
        f.addProperty("phone", phone);
        f.addProperty("avatar", "/img/avatar" + id + ".png");
        for (String k : new String[]{"birthday", "native_place", "work_type"}) f.addProperty(k, "");
        foremen.put(id, f);
        return f;
    }

    private Reply foremanVerify(Shop s, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), phone = p.getOrDefault("phone", "").trim();
        if (name.isEmpty() || !phone.matches("1\\d{10}")) return ok(80090, "请填写正确的客户姓名和手机号", null);
        JsonObject f = foremanByPhone(name, phone);
        JsonObject c = customer(s, str(f, "id"));
        if (c == null) c = addCustomer(s, f, "0", LocalDate.now());
        JsonObject d = new JsonObject();
        d.addProperty("confirm", "该手机号的客户名为“" + str(c, "name") + "”，是否更新为“" + name + "”？");
        d.addProperty("no", "不更新");
        d.addProperty("yes", "更新");
        d.addProperty("is_update", str(c, "name").equals(name) ? 0 : 1);
        d.addProperty("id", str(c, "id"));
        return ok(80091, "获取成功", d);
    }

    private Reply foremanInvite(Shop s, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), phone = p.getOrDefault("phone", "").trim();
        if (name.isEmpty() || !phone.matches("1\\d{10}")) return ok(80030, "请填写正确的客户姓名和手机号", null);
        JsonObject f = foremanByPhone(name, phone);
        if (customer(s, str(f, "id")) != null) return ok(80030, "该客户已是您的客户", null);
        addCustomer(s, f, "1", LocalDate.now()).addProperty("name", name);
        System.out.println("[SMS to " + phone + "] 【庄里街】" + str(s.info, "title") + "邀请您成为其客户，下载庄里街App即可下单。");
        return ok(80031, "邀请成功", null);
    }

    /** The QR code a customer shows (…/v4/foreman/scan/<id>), scanned by the shop owner: adds the customer. */
    private Reply scan(Shop s, String id) {
        JsonObject f = foremen.get(id);
        if (f == null) return ok(71040, "无效的二维码", null);
        if (customer(s, id) != null) return ok(71042, str(f, "name") + "已经是您的客户", null);
        addCustomer(s, f, "1", LocalDate.now());
        return ok(71041, "已将" + str(f, "name") + "(" + str(f, "phone") + ")添加为您的客户", null);
    }

    // ---------------------------------------------------------------- data centre

    private long idleDays(JsonObject c) {
        return ChronoUnit.DAYS.between(LocalDate.parse(str(c, "last_order")), LocalDate.now());
    }

    private Reply dataOvertime(Shop s, Map<String, String> p) {
        int day = intOf(p.get("day"), -1), num = intOf(p.get("num"), 20);
        if (day < 0) return ok(0, "请输入正确的天数", null);
        JsonArray out = new JsonArray();
        for (JsonObject c : s.customers) {
            if (out.size() >= num || !str(c, "is_focus").equals("1") || idleDays(c) < day) continue;
            JsonObject r = new JsonObject();
            for (String k : new String[]{"id", "name", "phone"}) r.addProperty(k, str(c, k));
            r.addProperty("overtime", idleDays(c) + "天未下单");
            out.add(r);
        }
        return ok(1, "获取成功", out);
    }

    /** Follow toggle: "放弃" in the overtime list, the follow switch on the customer detail. */
    private Reply dataGiveup(Shop s, Map<String, String> p) {
        JsonObject c = customer(s, p.get("id"));
        if (c == null) return ok(0, "客户不存在", null);
        boolean followed = str(c, "is_focus").equals("1");
        c.addProperty("is_focus", followed ? "0" : "1");
        return ok(1, followed ? "已取消跟单" : "已设为跟单", null);
    }

    private Reply dataCustomer(Shop s) {
        long followed = s.customers.stream().filter(c -> str(c, "is_focus").equals("1")).count();
        long active = s.customers.stream().filter(c -> idleDays(c) <= 30).count();
        return table("客户数据", new String[][]{{"客户总数", String.valueOf(s.customers.size())},
                {"跟单客户", String.valueOf(followed)}, {"近30天下单客户", String.valueOf(active)},
                {"30天以上未下单", String.valueOf(s.customers.size() - active)},
                {"待处理申请", String.valueOf(s.applications.size())}});
    }

    private Reply dataOperate(Shop s) {
        int[] count = new int[6];
        BigDecimal paid = BigDecimal.ZERO, month = BigDecimal.ZERO;
        for (JsonObject o : s.orders) {
            if (o.get("deleted").getAsBoolean()) continue;
            int st = o.get("status").getAsInt();
            count[st]++;
            if (st >= 2 && st <= 4) {
                BigDecimal amount = dec(str(o.getAsJsonObject("total"), "total_purchase_amount"));
                paid = paid.add(amount);
                if (str(o, "created").startsWith(LocalDate.now().format(DAY).substring(0, 7))) month = month.add(amount);
            }
        }
        return table("经营数据", new String[][]{{"待付款订单", String.valueOf(count[1])}, {"待发货订单", String.valueOf(count[2])},
                {"待收货订单", String.valueOf(count[3])}, {"已完成订单", String.valueOf(count[4])},
                {"已取消订单", String.valueOf(count[5])}, {"累计进货金额(元)", money(paid)}, {"本月进货金额(元)", money(month)}});
    }

    private Reply dataOther(Shop s) {
        return table("其他数据", new String[][]{{"预存余额(元)", money(s.balance)}, {"收藏商品", String.valueOf(s.favorites.size())},
                {"收货地址", String.valueOf(s.addresses.size())}, {"采购单商品", String.valueOf(s.cart.size())}});
    }

    // ---------------------------------------------------------------- messages

    private Reply messageOrder(Shop s, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.orderMessages) {
            JsonObject r = m.deepCopy();
            r.addProperty("is_delete", order(s, str(m, "order_id")) == null ? "1" : "0");
            rows.add(r);
        }
        return ok(51021, "获取成功", pageOf(rows, p, PAGE));
    }

    // ---------------------------------------------------------------- wallet

    private Reply walletRecharge() {
        JsonObject r = seed.getAsJsonObject("recharge").deepCopy();
        r.remove("payout_info");
        return ok(73031, "获取成功", r);
    }

    /** A recharge order string (Alipay) or WX params (WeChat); nothing here completes it. */
    private Reply walletDoRecharge(Map<String, String> p) {
        BigDecimal amount = dec(p.getOrDefault("money", ""));
        if (amount.signum() <= 0) return ok(73040, "请输入正确的充值金额", null);
        JsonObject d = new JsonObject();
        String no = "CZ" + System.currentTimeMillis();
        if ("2".equals(p.get("pay_type"))) {
            d.addProperty("appid", "wx0000000000000000");
            d.addProperty("partnerid", "1900000000");
            d.addProperty("prepayid", "wx" + no);
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", Long.toHexString(random.nextLong()));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("sign", "stand-in");
        } else {
            d.addProperty("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content=%7B%22out_trade_no%22%3A%22" + no + "%22%2C%22total_amount%22%3A%22" + money(amount)
                    + "%22%7D&sign_type=RSA2&sign=stand-in");
        }
        return ok(73041, "获取成功", d);
    }

    private Reply walletPayout(Shop s) {
        JsonObject d = new JsonObject();
        d.addProperty("withdraw_money", money(s.balance));
        d.addProperty("alipay_nick_name", str(s.info, "alipay_nick_name"));
        d.addProperty("payout_info", str(seed.getAsJsonObject("recharge"), "payout_info"));
        return ok(73051, "获取成功", d);
    }

    private Reply walletDoPayout(Shop s, Map<String, String> p) {
        BigDecimal amount = dec(p.getOrDefault("payout_money", ""));
        if (str(s.info, "alipay_nick_name").isEmpty()) return ok(73070, "请先绑定支付宝账户", null);
        if (amount.compareTo(BigDecimal.TEN) < 0) return ok(73070, "单笔提现不低于10.00元", null);
        if (amount.compareTo(s.balance) > 0) return ok(73070, "可提现余额不足", null);
        s.balance = s.balance.subtract(amount);
        return ok(73071, "提现申请已提交", null);
    }

    private Reply walletUnbind(Shop s) {
        JsonObject d = new JsonObject();
        d.addProperty("phone", str(s.info, "phone"));
        return ok(73081, "获取成功", d);
    }

    private Reply walletDoUnbind(Shop s, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("verifyCode"))) return ok(73090, "验证码错误", null);
        smsCodes.remove(phone);
        s.info.addProperty("alipay_nick_name", "");
        return ok(73091, "解绑成功", null);
    }

    // ---------------------------------------------------------------- pages and images

    /** Web pages the handed-out links (banners, brands, promotions) lead to, each answering from its id. */
    private Reply page(String name, String id) {
        String link = "/v4/page/" + name + "?id=" + id;
        String title = null, text = "";
        List<JsonObject> shown = new ArrayList<>();
        switch (name) {
            case "brand":
                title = nameOf(seed.getAsJsonArray("props").get(0).getAsJsonObject().getAsJsonArray("data"), id);
                goods.values().stream().filter(g -> str(g, "brand_id").equals(id)).forEach(shown::add);
                break;
            case "cate": // a first or second category
                title = nameOf(seed.getAsJsonArray("categories"), id);
                for (JsonElement c : seed.getAsJsonArray("categories")) {
                    String child = nameOf(c.getAsJsonObject().getAsJsonArray("children"), id);
                    if (child != null) title = child;
                }
                goods.values().stream().filter(g -> str(g, "cate_id").equals(id)
                        || str(topOfSecond.get(g.get("cate_id").getAsInt()), "id").equals(id)).forEach(shown::add);
                break;
            case "goods":
                if (goods.containsKey(id)) {
                    title = str(goods.get(id), "goods_name");
                    shown.add(goods.get(id));
                }
                break;
            default: // promo, notice, activity: the seed's entry that links here (url or ad_link)
                JsonObject home = seed.getAsJsonObject("home");
                for (JsonArray a : new JsonArray[]{seed.getAsJsonArray("activity_messages"), home.getAsJsonArray("carousel"), home.getAsJsonArray("activity")}) {
                    for (JsonElement e : a) {
                        JsonObject o = e.getAsJsonObject();
                        if (title != null || !(str(o, "url") + str(o, "ad_link")).equals(link)) continue;
                        title = o.has("title") ? str(o, "title") : str(o, "ad_name");
                        text = str(o, "text");
                        for (JsonElement g : list(o, "goods_ids")) shown.add(goods.get(g.getAsString()));
                    }
                }
        }
        if (title == null) return html(404, "页面不存在", "<p>" + link + "</p>");
        StringBuilder b = new StringBuilder("<p>" + text + "</p><ul>");
        shown.stream().filter(this::onSale).forEach(g -> b.append("<li><a href=\"javascript:JSManager.goGoodsDetail('")
                .append(str(g, "goods_id")).append("')\">").append(str(g, "goods_name")).append("</a></li>"));
        return html(200, title, b.append("</ul>").toString());
    }

    private static String nameOf(JsonArray entries, String id) {
        for (JsonElement e : entries) if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        return null;
    }

    private Reply image(String name) {
        byte[] bytes = images.get(name);
        if (bytes != null) return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        if (!name.endsWith(".png")) return text(404, "no such image");
        bytes = png(0x606060 | (name.hashCode() & 0x9F9F9F));
        images.put(name, bytes);
        return new Reply(200, "image/png", bytes);
    }

    /** A plain 32x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(t).put(data).putInt((int) crc.getValue()).array();
        out.write(c, 0, c.length);
    }

    // ---------------------------------------------------------------- replies and helpers

    private Reply ok(int ret, String msg, Object data) {
        return envelope(200, ret, msg, data);
    }

    private Reply envelope(int code, int ret, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        if (data instanceof JsonElement) o.add("data", absolute(((JsonElement) data).deepCopy()));
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Paths of this server in a reply become absolute URLs on the host the app called. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/v4/") || s.startsWith("/download/")) return new JsonPrimitive(origin + s);
        }
        return e;
    }

    private JsonObject pageOf(List<JsonObject> all, Map<String, String> p, int size) {
        int page = Math.max(1, intOf(p.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    private JsonObject goodsJson(JsonObject g, int num) {
        JsonObject o = new JsonObject();
        for (String k : GOODS_KEYS) o.add(k, g.get(k));
        o.addProperty("goods_num", num);
        JsonObject top = topOfSecond.get(g.get("cate_id").getAsInt());
        o.addProperty("top_cate_id", str(top, "id"));
        o.addProperty("top_cate_name", str(top, "name"));
        o.addProperty("is_replace", false);
        return o;
    }

    private boolean onSale(JsonObject g) {
        return g != null && str(g, "is_onsale").equals("1");
    }

    private static JsonObject idName(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("name", str(c, "name"));
        return o;
    }

    private Reply table(String title, String[][] rows) {
        StringBuilder b = new StringBuilder("<table style=\"width:100%\">");
        for (String[] r : rows) b.append("<tr><td>").append(r[0]).append("</td><td style=\"text-align:right\">").append(r[1]).append("</td></tr>");
        return html(200, title, b.append("</table>").toString());
    }

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static void def(JsonObject o, String key, Object value) {
        if (o.has(key) && !o.get(key).isJsonNull()) return;
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Distance in km between two points (flat-earth approximation, fine for a city). */
    private static double km(String lat1, String lon1, String lat2, String lon2) {
        double a = Math.toRadians(dec(lat1).doubleValue()), b = Math.toRadians(dec(lat2).doubleValue());
        double x = Math.toRadians(dec(lon2).doubleValue() - dec(lon1).doubleValue()) * Math.cos((a + b) / 2);
        return Math.hypot(x, b - a) * 6371;
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
