/*
 * Shows the shopping cart's goods as rows, each with a swipe-to-reveal delete action, plus and
 * minus quantity buttons and a select circle, and keeps the server cart in step with changes.
 * getView binds each GoodChild to a recycled ChildHolder. Its click listeners call delateGood or
 * addCar, which post to the server through xUtils and, on the success code, update the data list
 * and notify CarActivity through its static mHandler. The status string given to the constructor
 * decides whether the select circle is visible and whether the to-pay or the delete flag drives
 * its icon. Only one swiped row stays open at a time, tracked in currentSwipeLayout.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.CarActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.CarGoods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：购物车商品列表的Adapter
 */
public class CarListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load images, build request params and show toasts.
     */
    private Context context;
    /**
     * Stored as given, not copied, so removals in delateGood and cart_num or rec_id updates in
     * addCar change the list the caller passed in.
     */
    private List<CarGoods.GoodChild> data;
    //标记是修改状态还是正常状态
    private String status;


    /**
     * status is compared with "topay" in every getView call, so it must not be null.
     */
    public CarListAdapter(Context context, List<CarGoods.GoodChild> data, String status) {
        this.context = context;
        this.data = data;
        this.status = status;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so data must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        // The first bind inflates the row and caches its views in a ChildHolder stored as the
        // view's tag; recycled views reuse that holder.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_carlist_child, null);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout_child);
            // PullOut mode with a right drag edge slides the row left to reveal the child tagged
            // "bottom", which holds the delete button.
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("bottom"));
            holder.layoutSelecte = (LinearLayout) convertView.findViewById(R.id.layout_carlist_child_selecte);
            holder.imageSelecte = (ImageView) convertView.findViewById(R.id.image_carlist_child_selecte);
            holder.imagePhoto = (ImageView) convertView.findViewById(R.id.image_carlist_child_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_carlist_child_name);
            holder.tvGuige = (TextView) convertView.findViewById(R.id.tv_carlist_child_guige);
            holder.tvActive = (TextView) convertView.findViewById(R.id.tv_carlist_child_active);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_carlist_child_price);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tvJian = (TextView) convertView.findViewById(R.id.tv_carlist_child_jian);
            holder.tvJia = (TextView) convertView.findViewById(R.id.tv_carlist_child_jia);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_carlist_child_num);
            holder.tvDelate = (TextView) convertView.findViewById(R.id.tv_carlist_child_delate);
            holder.tvVirtual = (TextView) convertView.findViewById(R.id.tv_item_carlist_child_virtual);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        CarGoods.GoodChild child = data.get(position);
        // Shows no_picture while the thumbnail loads and again if loading fails.
        Picasso.with(context).load(child.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.imagePhoto);
        holder.tvName.setText(child.getGoods_short_name());
        holder.tvGuige.setText(child.getAttr_str());
        // Appending "" passes a String to setText; an int would be read as a resource id.
        holder.tvPrice.setText(child.getGoods_price() + "");
        holder.tvUnit.setText("/" + child.getUnit());
        holder.tvNum.setText(child.getCart_num() + "");
        // In "topay" mode the select column is hidden but its icon is still set from
        // isSelectedTopay; any other status shows the column with the isSelectedDelate flag.
        if (status.equals("topay")) {
            holder.layoutSelecte.setVisibility(View.GONE);
            if (child.isSelectedTopay()) {
                holder.imageSelecte.setImageResource(R.mipmap.bg_annulus_selected);
            } else {
                holder.imageSelecte.setImageResource(R.mipmap.bg_annulus);
            }
        } else {
            holder.layoutSelecte.setVisibility(View.VISIBLE);
            if (child.isSelectedDelate()) {
                holder.imageSelecte.setImageResource(R.mipmap.bg_annulus_selected);
            } else {
                holder.imageSelecte.setImageResource(R.mipmap.bg_annulus);
            }
        }

        // The activity tag is hidden when it is null or empty, and always for gift rows (is_gift
        // == 1).
        if (child.getAct_sign() == null || child.getAct_sign().equals("") || child.getIs_gift() == 1) {
            holder.tvActive.setVisibility(View.GONE);
        } else {
            holder.tvActive.setText(child.getAct_sign());
            holder.tvActive.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the label's space in the layout; for example, a value of "5" shows
        // "赠5金币", while null, "" or "0" hide it.
        if (child.getVirtual_money() == null || child.getVirtual_money().equals("") || child.getVirtual_money().equals("0")) {
            holder.tvVirtual.setVisibility(View.INVISIBLE);
        } else {
            holder.tvVirtual.setText("赠" + child.getVirtual_money() + "金币");
            holder.tvVirtual.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on every bind so that they capture this row's current position;
        // rec_id is read when the button is clicked, not when the row is bound.
        holder.tvDelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delateGood(position, data.get(position).getRec_id());
            }
        });
        holder.layoutSelecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the row position in arg1 with what = 2; the selection flag is not
                // changed here.
                Message message = new Message();
                message.what = 2;
                message.arg1 = position;
                CarActivity.mHandler.sendMessage(message);
            }
        });
        holder.tvJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the TextView, not the model, and the TextView is updated
                // before the server replies. For example, 5 becomes 6 and addCar("1") is sent; at
                // 9999 a toast shows and the text is rewritten unchanged.
                int num = Integer.parseInt(holder.tvNum.getText().toString().trim());
                if (num < 9999) {
                    num++;
                    addCar("1", position);
                } else {
                    ToastUtil.showShort(context, "已达到最大值");
                }
                holder.tvNum.setText(num + "");
            }
        });
        holder.tvJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1. At 1 no request is sent, and the toast tells the
                // user to swipe left to remove the item.
                int num = Integer.parseInt(holder.tvNum.getText().toString().trim());
                if (num > 1) {
                    num--;
                    addCar("-1", position);
                } else {
                    ToastUtil.showShort(context, "可左滑将此商品移除购物车");
                }
                holder.tvNum.setText(num + "");
            }
        });

        // When a row starts to open, any other row that is open closes; onOpen then records the
        // new row. A listener is added on each bind.
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                if (currentSwipeLayout != null && currentSwipeLayout != swipeLayout) {
                    currentSwipeLayout.close(true);
                }
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                currentSwipeLayout = swipeLayout;
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }
        });
        return convertView;
    }

    /**
     * The row whose swipe last fully opened; it is null until the first open.
     */
    private SwipeLayout currentSwipeLayout;

    //同步购物车中删除商品
    private void delateGood(final int Pos, final String id) {
        // The server is told which row to drop by its rec_id. Pos is only passed on to the retry.
        RequestParams params = new MyParams().MyParams(context,
                ApiUtils.getUserTokenUrl(context, "http://203.0.113.1:99/Service/GoodsCart/dropCartGood"));
        params.addBodyParameter("rec_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only responses that HttpResult reports as successful are acted on. onError,
                // onCancelled and onFinished are empty, so a failed request changes nothing and
                // shows no message.
                HttpResult result1 = new HttpResult<>(result);
                if (result1.isSuccess()) {
                    JSONObject object = result1.getObject();
                    switch (object.optInt("code")) {
                        case 100984://删除成功
                            // On code 100984 the first row with a matching rec_id is removed.
                            // Because it searches by id, it finds the row even if positions have
                            // shifted since the click.
                            for (int i = 0; i < data.size(); i++) {
                                if (id.equals(data.get(i).getRec_id())) {
                                    data.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            // After removal, empty messages 0 and 3 go to CarActivity's handler.
                            CarActivity.mHandler.sendEmptyMessage(0);
                            CarActivity.mHandler.sendEmptyMessage(3);
                            break;
                        case -202:
                            ShowDialogToLogin.show(context);
                            break;
                        case -203://token失效
                            // After a successful re-login the same deletion is requested again; if
                            // login returns false, nothing more happens.
                            if (HttpLogin.login(context)) {
                                delateGood(Pos, id);
                            }
                            break;
                        default:
                            // Any other code shows the server's message as a toast.
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //修改购物车中单个商品的数量
    private void addCar(final String num, final int pos) {
        // num is a change in quantity ("1" or "-1"), not a total; parent_id and spec are always
        // sent as "0".
        RequestParams params = new MyParams().MyParams(context,
                ApiUtils.getUserTokenUrl(context, "http://203.0.113.1:99/Service/GoodsCarts/addCartGoodsNew"));
        params.addBodyParameter("goods_id", data.get(pos).getGoods_id() + "");
        params.addBodyParameter("goods_number", num);
        params.addBodyParameter("parent_id", "0");
        params.addBodyParameter("spec", "0");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult result1 = new HttpResult<>(result);
                if (result1.isSuccess()) {
                    JSONObject object = result1.getObject();
                    switch (object.optInt("code")) {
                        case 100127:
                            // The change is added to the stored count; for example, old 3 with num
                            // "-1" stores 2. The handler then gets message 0.
                            int old = data.get(pos).getCart_num();
                            data.get(pos).setCart_num(Integer.parseInt(num) + old);
                            CarActivity.mHandler.sendEmptyMessage(0);
                            // The returned goods_list is scanned, and the rec_id of any entry
                            // whose goods_id matches this row is copied into it, so a later delete
                            // sends that id.
                            JSONObject data_obj = object.optJSONObject("data");
                            JSONArray array = data_obj.optJSONArray("goods_list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj.optString("goods_id").equals(data.get(pos).getGoods_id())) {
                                    data.get(pos).setRec_id(obj.optString("rec_id"));
                                }
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(context);
                            break;
                        case -203://token失效
                            // After a successful re-login the same change is sent again with the
                            // same position.
                            if (HttpLogin.login(context)) {
                                addCar(num, pos);
                            }
                            break;
                        default:
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Holds the view references found once at inflation, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    class ChildHolder {
        private SwipeLayout swipeLayout;
        private TextView  tvName, tvGuige, tvActive,tvPrice,tvUnit;
        private ImageView imagePhoto,imageSelecte;
        private LinearLayout layoutSelecte;
        private TextView tvJian,tvJia,tvNum,tvDelate, tvVirtual;
    }
}
