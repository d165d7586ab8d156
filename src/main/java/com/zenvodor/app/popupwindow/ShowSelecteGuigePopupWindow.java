/*
 * Shows a full-screen popup, anchored at the bottom, where the user picks one SKU of the current
 * product, sets a quantity and adds it to the cart through two POST requests. getSkuInfo loads the
 * product's attribute groups and SKU list into shared static lists, then calls Show. Show inflates
 * the layout, binds its views to static fields, builds one selectable chip per SKU through setSKU
 * and getSkuTv, and wires the quantity and confirm buttons. Confirming checks the selection, price
 * and minimum order before addCar posts the item and pushes the new cart total to other screens.
 * All state is static, so each call replaces the previous popup's views, lists and selection.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.adapter.SelectTypesAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.dialog.ProgressDialog;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.fragment.GoodsDetailGoodsFragment;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.GoodSKU;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.Types;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.util.PicassoRoundTransform;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.PredicateLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Has only static members and is used without creating an instance; only one popup's state can
 * exist at a time.
 */
public class ShowSelecteGuigePopupWindow {
    /**
     * Replaced on every Show call; the close, outside-area, back-key and add-to-cart success paths
     * all dismiss whatever instance is stored here.
     */
    private static PopupWindow popupWindow;
    private static EditText etInput;
    private static ListView listView;
    private static SelectTypesAdapter typesAdapter;
    /**
     * Attribute groups from the last skuInfo response; cleared and refilled in place so the
     * adapter built in Show keeps the same list object.
     */
    private static List<Types> typesList = new ArrayList<>();
    /**
     * SKUs from the last skuInfo response, in server order; chip indexes in setSKU and childTVs
     * follow this order.
     */
    private static List<GoodSKU> goodSKUList = new ArrayList<>();

    /**
     * Created in Show, so it is null until the first popup opens; a message with what 0 resets the
     * header to the product defaults, and what 1 shows the current selectedSKU.
     */
    public static Handler handler;

    /**
     * The SKU the confirm button will add; set from the caller's sku, then possibly overwritten by
     * setSKU's preselection or by a chip tap.
     */
    public static GoodSKU selectedSKU = null;
    private static PredicateLayout pLayout;

    private static TextView tvPopName, tvPopGuige, tvPopPrice, tvPopRMB, tvPopRMB1, tvPopVirtual;
    private static TextView tvQiding, tvXiang;
    private static ImageView imagePhoto;

    /**
     * One chip per SKU, in the same order as goodSKUList; each chip's tag holds its goods_id as a
     * string, which the chip click handler uses to recolour them.
     */
    private static List<TextView> childTVs = new ArrayList<>();

    /**
     * Entry point: fetches the SKU data for GoodsDetailActivity.productId, not for any argument
     * passed here, and opens the popup only when the response carries code 100172; the other
     * arguments are passed through unchanged to Show.
     */
    public static void getSkuInfo(final Context context, final String from, final View view,
                                  final String product_thumb, final String name,
                                  final String price, final GoodSKU sku) {
        // The progress dialog is dismissed in onSuccess, onError and onFinished, so a second
        // dismiss after a successful response has to be harmless.
        ProgressDialog.show(context);
        // Cleared before the request so SKUs from an earlier product are not mixed with the new
        // ones when the response is appended below.
        goodSKUList.clear();
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/Goods/skuInfo"));
        params.addBodyParameter("product_id", GoodsDetailActivity.productId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ProgressDialog.dismiss();
                HttpResult httpResult = new HttpResult(s);
                if (httpResult.isSuccess()) {
                    JSONObject object = httpResult.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        case 100172:
                            JSONObject data = object.optJSONObject("data");
                            JSONArray all_attr = data.optJSONArray("all_attr");
                            List<Types> stringList = new ArrayList<>();
                            // Each entry of all_attr becomes one Types holding its id, name and
                            // raw attr array.
                            for (int i = 0; i < all_attr.length(); i++) {
                                JSONObject each = all_attr.optJSONObject(i);
                                Types types = new Types();
                                types.setAttr_id(each.optInt("attr_id"));
                                types.setAttr(each.optJSONArray("attr"));
                                types.setAttr_name(each.optString("attr_name"));
                                stringList.add(types);
                            }
                            if (stringList.size() > 0) {
                                for (int i = 0; i < stringList.size(); i++) {
                                    JSONArray array = stringList.get(i).getAttr();
                                    // Turns every attr string into a TypeItem that starts
                                    // unchecked and available, so the list starts with nothing
                                    // selected; for example, attr ["Red","Blue"] gives two items,
                                    // both unchecked.
                                    for (int j = 0; j < array.length(); j++) {
                                        Types.TypeItem typeItem = new Types.TypeItem();
                                        typeItem.setChecked(false);
                                        typeItem.setHas(true);
                                        typeItem.setName(array.optString(j));
                                        stringList.get(i).getItemList().add(typeItem);
                                    }
                                }
                            }
                            // Replaces the contents rather than the reference, because
                            // SelectTypesAdapter is handed this same list object.
                            typesList.clear();
                            typesList.addAll(stringList);


                            // Each sku_list entry is parsed by the GoodSKU constructor and
                            // appended in server order.
                            JSONArray sku_list = data.optJSONArray("sku_list");
                            for (int i = 0; i < sku_list.length(); i++) {
                                JSONObject each = sku_list.optJSONObject(i);
                                GoodSKU goodSKU = new GoodSKU(each);
                                goodSKUList.add(goodSKU);
                            }

                            // With exactly one SKU, its goods_id becomes
                            // GoodsDetailActivity.goodId, and setSKU then preselects that lone
                            // SKU; with two or more SKUs the existing goodId is left as it is.
                            if (goodSKUList.size() == 1) {
                                GoodsDetailActivity.goodId = goodSKUList.get(0).getGoods_id();
                            }

                            // Called only after both lists are filled, because Show builds the
                            // chips and the adapter from them immediately.
                            Show(context, from, view, product_thumb, name, price, sku);
                            break;
                        // Code -203 runs HttpLogin.login and, when that returns true, repeats the
                        // whole request with the same arguments.
                        case -203:
                            if (HttpLogin.login(context)) {
                                getSkuInfo(context, from, view, product_thumb, name, price, sku);
                            }
                            break;
                        // Code -202 shows the login prompt instead of the popup.
                        case -202:
                            ShowDialogToLogin.show(context);
                            break;
                        // Any other code shows the server's message field as a toast and no popup
                        // opens.
                        default:
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ProgressDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialog.dismiss();
            }
        });
    }

    private static TextView tvOk;
    /**
     * Kept in a field so the click listener passed into its constructor can dismiss the same
     * instance.
     */
    private static BigImagePopupWindow popupWindow1;

    /**
     * Must run after getSkuInfo has filled typesList and goodSKUList; it rebuilds the handler, the
     * popup and every static view reference before showing.
     */
    private static void Show(final Context context, final String from, final View view, final String product_thumb, final String name,
                             final String price, GoodSKU sku) {

        // Created with the no-argument constructor, so it handles messages on the looper of the
        // thread that calls Show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Resets the header to the product-level thumbnail, name and price, clears the
                // spec text so its hint shows, and hides the bonus-coin line.
                if (msg.what == 0) {
                    Picasso.with(context).load(product_thumb).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).transform(new PicassoRoundTransform()).fit().into(imagePhoto);
                    tvPopName.setText(name);
                    tvPopGuige.setText("");
                    tvPopGuige.setHint("请选择规格");
                    tvPopVirtual.setVisibility(View.GONE);
                    // A price of "-1" or "-1.00" hides both currency labels and shows the joinHS
                    // string in place of a number; any other string is shown as it is.
                    if (price.equals("-1") || price.equals("-1.00")) {
                        tvPopRMB.setVisibility(View.GONE);
                        tvPopRMB1.setVisibility(View.GONE);
                        tvPopPrice.setText(context.getResources().getString(R.string.joinHS));
                    } else {
                        tvPopRMB.setVisibility(View.VISIBLE);
                        tvPopRMB1.setVisibility(View.VISIBLE);
                        tvPopPrice.setText(price);
                    }

                } else if (msg.what == 1) {
                    // Reads selectedSKU without a null check, so a what 1 message must only be
                    // sent once a SKU is selected.
                    tvPopName.setText(selectedSKU.getGoods_short_name());
                    tvPopGuige.setText(selectedSKU.getAttrStr());
                    tvPopPrice.setText(selectedSKU.getPrice());
                    tvPopRMB.setText("/" + selectedSKU.getUnit());
                    // An empty or "0" virtual_money hides the bonus line; any other value is shown
                    // inside the coin text, for example "5" gives the text with 5 between its two
                    // parts.
                    if (selectedSKU.getVirtual_money().equals("") || selectedSKU.getVirtual_money().equals("0")) {
                        tvPopVirtual.setVisibility(View.GONE);
                    } else {
                        tvPopVirtual.setText("赠" + selectedSKU.getVirtual_money() + "金币");
                        tvPopVirtual.setVisibility(View.VISIBLE);
                    }
                    // The minimum-order line is hidden when min_buy_number is null, empty or "0";
                    // otherwise it shows that number followed by the unit, for example "10" and
                    // unit "box" give "…10box".
                    if (selectedSKU.getMin_buy_number() == null
                            || "".equals(selectedSKU.getMin_buy_number()) || "0".equals(selectedSKU.getMin_buy_number())) {
                        tvQiding.setText("");
                        tvQiding.setVisibility(View.GONE);
                    } else {
                        tvQiding.setText("起订量:" + selectedSKU.getMin_buy_number() + selectedSKU.getUnit());
                        tvQiding.setVisibility(View.VISIBLE);

                    }
                    // The packing line follows the same null, empty or "0" rule as the
                    // minimum-order line.
                    if (selectedSKU.getPack_info() == null || "".equals(selectedSKU.getPack_info()) ||
                            "0".equals(selectedSKU.getPack_info())) {
                        tvXiang.setText("");
                        tvXiang.setVisibility(View.GONE);
                    } else {
                        tvXiang.setText("装箱规格:" + selectedSKU.getPack_info());
                        tvXiang.setVisibility(View.VISIBLE);

                    }
                    // The thumbnail is replaced with the SKU's own image, using the same
                    // placeholder, error image and rounding as the product image.
                    Picasso.with(context).load(selectedSKU.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).transform(new PicassoRoundTransform()).fit().into(imagePhoto);

                }
            }
        };
        // Set before setSKU runs so getSkuTv can highlight the chip whose attribute string matches
        // the caller's SKU.
        selectedSKU = sku;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_select_guige, null);
        // Fills the whole screen; the layout's outside area (view_selecte_guige) and the close
        // icon both dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePhoto = (ImageView) contentView.findViewById(R.id.image_goods_detail_photo);
        Picasso.with(context).load(product_thumb).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).transform(new PicassoRoundTransform()).fit().into(imagePhoto);
        // Opens the image viewer for the selected SKU's images, anchored to the same view as this
        // popup; with no SKU selected the tap does nothing.
        imagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSKU != null) {
                    popupWindow1 = new BigImagePopupWindow(
                            context, selectedSKU.getImages(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow1.dismiss();
                        }
                    });
                    popupWindow1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        View viewDis = contentView.findViewById(R.id.view_selecte_guige);
        // A tap on this part of the layout closes the popup.
        viewDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tvXiang = (TextView) contentView.findViewById(R.id.tv_pop_selecte_guige_xiang);
        tvQiding = (TextView) contentView.findViewById(R.id.tv_pop_select_guige_qiding);
        tvPopName = (TextView) contentView.findViewById(R.id.tv_select_guige_name);
        tvPopGuige = (TextView) contentView.findViewById(R.id.tv_selecte_guige);
        tvPopPrice = (TextView) contentView.findViewById(R.id.tv_select_guige_price);
        tvPopRMB = (TextView) contentView.findViewById(R.id.tv_pop_select_guige_rmb);
        tvPopRMB1 = (TextView) contentView.findViewById(R.id.tv_pop_select_guige_rmb1);
        tvPopVirtual = (TextView) contentView.findViewById(R.id.tv_pop_select_guige_virtual);
        TextView tvJian = (TextView) contentView.findViewById(R.id.tv_select_guige_jian);
        TextView tvJia = (TextView) contentView.findViewById(R.id.tv_select_guige_jia);
        etInput = (EditText) contentView.findViewById(R.id.et_select_guige_input);
        listView = (ListView) contentView.findViewById(R.id.list_select_guige);
        pLayout = (PredicateLayout) contentView.findViewById(R.id.playout_select_types);
        // Clears any old chips before setSKU adds one per SKU.
        pLayout.removeAllViews();
        tvOk = (TextView) contentView.findViewById(R.id.tv_select_guige_ok);
        tvPopName.setText(name);
        // Sets the header price before setSKU, which may then overwrite it with a preselected
        // SKU's price.
        if (price.equals("-1") || price.equals("-1.00")) {
            tvPopRMB.setVisibility(View.GONE);
            tvPopRMB1.setVisibility(View.GONE);
            tvPopPrice.setText(context.getResources().getString(R.string.joinHS));
        } else {
            tvPopRMB.setVisibility(View.VISIBLE);
            tvPopRMB1.setVisibility(View.VISIBLE);
            tvPopPrice.setText(price);

        }
        // Needs the header views already bound above, because a matching preselection writes
        // straight into them.
        setSKU(context);
        // The adapter receives the shared static lists, not copies, so later in-place refills are
        // the same objects it holds.
        typesAdapter = new SelectTypesAdapter(context, typesList, goodSKUList);
        listView.setAdapter(typesAdapter);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips one leading zero per pass; setText starts this watcher again, so "007"
                // becomes "07" and then "7", while a lone "0" is kept.
                String num = etInput.getText().toString().trim();
                if (!num.equals("0")) {
                    if (num.startsWith("0")) {
                        num = num.substring(1, num.length());
                        etInput.setText(num);
                    }
                }
                // Moves the cursor to the end after every edit, including the rewrites above.
                etInput.setSelection(num.length());
            }
        });
        tvJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus turns an empty field into "1" and otherwise adds one up to 9999; for
                // example 5 becomes 6, and 9999 stays 9999.
                if (etInput.getText().toString().trim().equals("")) {
                    etInput.setText("1");
                } else {
                    int num = Integer.parseInt(etInput.getText().toString().trim());
                    if (num < 9999)
                        num++;
                    etInput.setText(num + "");
                }
            }
        });
        tvJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus turns an empty field into "0" and otherwise subtracts one but not below 1;
                // for example 3 becomes 2, 1 stays 1, and 0 stays 0.
                if (etInput.getText().toString().trim().equals("")) {
                    etInput.setText("0");
                } else {
                    int num = Integer.parseInt(etInput.getText().toString().trim());
                    if (num > 1)
                        num--;
                    etInput.setText(num + "");
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = etInput.getText().toString().trim();
                // The checks run in order: a SKU must be selected, its price must not be "0.00" or
                // "0", and then the quantity is checked against the minimum order.
                if (selectedSKU == null) {
                    ToastUtil.showShort(context, "请选择规格");
                } else if (selectedSKU.getPrice().equals("0.00") || selectedSKU.getPrice().equals("0")) {
                    ToastUtil.showShort(context, "此商品价格有问题，不能购买");
                } else {
                    // With a minimum set, an empty quantity or one below it shows a toast; for
                    // example, a minimum of "10" blocks 8 and allows 12, and a minimum of "0"
                    // allows any non-empty number.
                    if (selectedSKU.getMin_buy_number() != null && !"".equals(selectedSKU.getMin_buy_number())) {
                        String s = selectedSKU.getMin_buy_number();
                        if (num.equals("") || Integer.parseInt(s) > Integer.parseInt(num)) {
                            ToastUtil.showShort(context, "购买数量不能小于起订量");
                        } else {
                            addCar(context, from, num);
                        }
                    } else {
                        addCar(context, from, num);
                    }
                }
            }
        });
        // The close icon dismisses the popup in the same way as a tap on the outside area.
        ImageView imageViewClose = (ImageView) contentView.findViewById(R.id.image_guige_close);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);

        // Colour 0 is fully transparent, so the background drawable set here adds nothing visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The back key is handled on the content view through the shared listener at the end of
        // the class.
        contentView.setOnKeyListener(onKeyListener);
    }

    /**
     * Adds one chip per SKU to pLayout and childTVs in list order, preselects the SKU whose
     * goods_id equals a non-zero GoodsDetailActivity.goodId, and gives each chip a click handler
     * that makes it the selection.
     */
    private static void setSKU(final Context context) {
        childTVs.clear();
        for (int i = 0; i < goodSKUList.size(); i++) {
            final TextView childTv = getSkuTv(context, goodSKUList.get(i));
            // A goodId of 0 means nothing is preselected here, and only getSkuTv's match on
            // attribute string decides which chips are highlighted.
            if (GoodsDetailActivity.goodId != 0) {
                if (goodSKUList.get(i).getGoods_id() == GoodsDetailActivity.goodId) {
                    selectedSKU = goodSKUList.get(i);
                    tvPopName.setText(selectedSKU.getGoods_short_name());
                    tvPopGuige.setText(selectedSKU.getAttrStr());
                    tvPopPrice.setText(selectedSKU.getPrice());
                    tvPopRMB.setText("/" + selectedSKU.getUnit());
                    if (selectedSKU.getVirtual_money().equals("") || selectedSKU.getVirtual_money().equals("0")) {
                        tvPopVirtual.setVisibility(View.GONE);
                    } else {
                        tvPopVirtual.setText("赠" + selectedSKU.getVirtual_money() + "金币");
                        tvPopVirtual.setVisibility(View.VISIBLE);
                    }
                    if (selectedSKU.getMin_buy_number() == null
                            || "".equals(selectedSKU.getMin_buy_number()) || "0".equals(selectedSKU.getMin_buy_number())) {
                        tvQiding.setText("");
                        tvQiding.setVisibility(View.GONE);
                    } else {
                        tvQiding.setText("起订量:" + selectedSKU.getMin_buy_number() + selectedSKU.getUnit());
                        tvQiding.setVisibility(View.VISIBLE);
                        Log.e("husiao", selectedSKU.getMin_buy_number() + "");
                    }
                    if (selectedSKU.getPack_info() == null ||
                            "".equals(selectedSKU.getPack_info()) || "0".equals(selectedSKU.getPack_info())) {
                        tvXiang.setText("");
                        tvXiang.setVisibility(View.GONE);
                    } else {
                        tvXiang.setText("装箱规格:" + selectedSKU.getPack_info());
                        tvXiang.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(context).load(selectedSKU.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).transform(new PicassoRoundTransform()).fit().into(imagePhoto);
                    // The preselected chip is highlighted in addition to any highlight getSkuTv
                    // already gave on an attribute-string match.
                    childTv.setTextColor(context.getResources().getColor(R.color.white));
                    childTv.setBackgroundResource(R.drawable.corner_radius_base_color);
                }
            }
            // Added before the listener is attached; the list's order follows goodSKUList, which
            // the handler relies on.
            childTVs.add(childTv);
            // The index is captured so each listener selects its own SKU from goodSKUList.
            final int finalI = i;
            childTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A chip tap updates the name, spec, price, unit, bonus coins and image, but
                    // leaves the minimum-order and packing lines as they were.
                    selectedSKU = goodSKUList.get(finalI);
                    tvPopName.setText(selectedSKU.getGoods_short_name());
                    tvPopGuige.setText(selectedSKU.getAttrStr());
                    tvPopPrice.setText(selectedSKU.getPrice());
                    tvPopRMB.setText("/" + selectedSKU.getUnit());
                    if (selectedSKU.getVirtual_money().equals("") || selectedSKU.getVirtual_money().equals("0")) {
                        tvPopVirtual.setVisibility(View.GONE);
                    } else {
                        tvPopVirtual.setText("赠" + selectedSKU.getVirtual_money() + "金币");
                        tvPopVirtual.setVisibility(View.VISIBLE);
                    }
                    Picasso.with(context).load(selectedSKU.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).transform(new PicassoRoundTransform()).fit().into(imagePhoto);
                    // Recolours every chip by comparing its tag with the new goods_id, so all
                    // chips sharing that goods_id are highlighted and the rest turn grey.
                    for (int j = 0; j < childTVs.size(); j++) {
                        if (childTVs.get(j).getTag().equals("" + selectedSKU.getGoods_id())) {
                            childTVs.get(j).setTextColor(context.getResources().getColor(R.color.white));
                            childTVs.get(j).setBackgroundResource(R.drawable.corner_radius_base_color);
                        } else {
                            childTVs.get(j).setTextColor(context.getResources().getColor(R.color.black));
                            childTVs.get(j).setBackgroundResource(R.drawable.corner_radius_selecte_gray);
                        }
                    }
                }
            });
            // Adding the chip to pLayout shows it in the popup.
            pLayout.addView(childTv);
        }
    }

    /**
     * Builds one wrap-content chip showing the SKU's attribute string, tagged with its goods_id as
     * text.
     */
    private static TextView getSkuTv(final Context context, final GoodSKU content) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView childTv = new TextView(context);
        childTv.setText(content.getAttrStr());
        // A chip is highlighted only when selectedSKU is set and its attribute string equals this
        // SKU's non-null one; all others get the grey style.
        if (selectedSKU != null) {
            if (content.getAttrStr() != null && content.getAttrStr().equals(selectedSKU.getAttrStr())) {
                childTv.setBackgroundResource(R.drawable.corner_radius_base_color);
                childTv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                childTv.setBackgroundResource(R.drawable.corner_radius_selecte_gray);
                childTv.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            childTv.setBackgroundResource(R.drawable.corner_radius_selecte_gray);
            childTv.setTextColor(context.getResources().getColor(R.color.black));
        }
        childTv.setTextSize(13);
        childTv.setPadding(20, 10, 20, 10);
        // The click handler in setSKU matches chips to SKUs through this tag.
        childTv.setTag(content.getGoods_id() + "");
        childTv.setLayoutParams(itemParams);
        return childTv;
    }

    /**
     * For a SKU with is_rush 1, an empty quantity or one above limit_num is refused with a toast
     * quoting the limit; for example, a limit of 5 blocks 6 and allows 5. Otherwise the item is
     * posted to the cart service.
     */
    private static void addCar(final Context context, final String from, final String num) {
        //限购商品
        if (selectedSKU != null && selectedSKU.getIs_rush() == 1 && (num.equals("") || Integer.parseInt(num) > selectedSKU.getLimit_num())) {
            ToastUtil.showShort(context, "限购" + selectedSKU.getLimit_num() + ",请修改数量");
        } else {
            // Unlike getSkuInfo, this request shows no progress dialog.
            RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/GoodsCarts/addCartGoodsNew"));
            // Sends the selected SKU's goods_id and the quantity text as typed; parent_id and spec
            // are sent as fixed "0" values.
            params.addBodyParameter("goods_id", selectedSKU.getGoods_id() + "");
            params.addBodyParameter("goods_number", num);
            params.addBodyParameter("parent_id", "0");
            params.addBodyParameter("spec", "0");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    HttpResult httpResult = new HttpResult(s);
                    if (httpResult.isSuccess()) {
                        JSONObject object = httpResult.getObject();
                        int code = object.optInt("code");
                        switch (code) {
                            case 100127://成功
                                ToastUtil.showShort(context, object.optString("message"));
                                // On code 100127 the new cart total is read from
                                // data.total.total_number and stored in MyApplication.carNum
                                // before any screen is updated.
                                JSONObject data1 = object.optJSONObject("data");
                                JSONObject total = data1.optJSONObject("total");
                                String total_number = total.optString("total_number");
                                MyApplication.carNum = total_number;
                                // The popup may already be closed by the time the response
                                // arrives, so it is dismissed only if it is still showing.
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                // Sends message 1 to MainActivity's handler after the cart total
                                // has been stored.
                                MainActivity.handler.sendEmptyMessage(1);
                                // When called with from equal to "detail", the detail fragment's
                                // cart badge is made visible and set to the new total.
                                if (from.equals("detail")) {
                                    GoodsDetailGoodsFragment.tvNumber.setVisibility(View.VISIBLE);
                                    GoodsDetailGoodsFragment.tvNumber.setText(total_number);
                                } else if (from.equals("shop")) {

                                }
                                break;
                            // Code -203 re-runs HttpLogin.login and, when that returns true,
                            // repeats the add with the same quantity.
                            case -203:
                                if (HttpLogin.login(context)) {
                                    addCar(context, from, num);
                                }
                                break;
                            // Code -202 opens the login prompt; any other code shows the server's
                            // message as a toast.
                            case -202:
                                ShowDialogToLogin.show(context);
                                break;
                            default:
                                ToastUtil.showShort(context, object.optString("message"));
                                break;
                        }
                    }
                }

                // Network errors, cancels and completion are not handled for this request.
                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Shared by every popup because it reads the static popupWindow at the time a key arrives.
     */
    private static View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            boolean isBack = false;
            // Back dismisses the popup and returns true so the key is consumed; every other key
            // returns false and passes on.
            if (i == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
                isBack = true;
            }
            return isBack;
        }
    };
}
