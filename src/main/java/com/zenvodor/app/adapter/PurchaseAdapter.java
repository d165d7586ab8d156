/*
 * Backs a list of orders, one row each, and wires that row's action buttons to server requests.
 * getView fills a recycled row from one Order: the total amount is split into integer and fraction
 * text, and only the buttons whose operation codes appear in the order's ops list are shown. Each
 * action posts the order id and the stored user token through HttpUtils.postMapDialog and parses
 * the reply as HttpResult2. On a matching return code, delete, cancel and receive drop the order
 * from the list and refresh it. Buy-again and edit instead rebuild the local goods table from the
 * reply, signal MainActivity and MainShopFragment, and finish the hosting activity. Any reply that
 * is not a success goes to HttpLogin.againLogin.
 */
package com.zenvodor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.Order;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.popupwindow.ShowPayPop;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.GreenDaoManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.RequestShoppingCart;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAdapter extends BaseAdapter {
    /**
     * Orders shown, in row order; this is the caller's own list, so removals made here also change
     * the caller's list.
     */
    private List<Order> data;
    /**
     * Used for inflation, resources, toasts, requests and starting activities; Recur and edit cast
     * it to Activity, so those paths need an Activity context.
     */
    private Context context;
    public PurchaseAdapter(List<Order> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id shifts once an earlier order is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A new row gets its views looked up once and stored in a holder; a recycled row reads
        // them back from its tag, so findViewById runs only for new rows.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_center_list, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.text_item_order_center_time);
            holder.tvName = (TextView) convertView.findViewById(R.id.text_item_order_center_name);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.text_item_order_center_phonenumber);
            holder.tvAdress = (TextView) convertView.findViewById(R.id.text_item_order_center_adress);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.text_item_order_center_category);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.text_item_order_center_money);
            holder.tvDecimal = (TextView) convertView.findViewById(R.id.text_item_order_center_decimal);
            holder.tvOnline = (TextView) convertView.findViewById(R.id.text_item_order_center_pay_online);
            holder.text_order_cancel = (TextView) convertView.findViewById(R.id.text_order_cancel);
            holder.text_order_again = (TextView) convertView.findViewById(R.id.text_order_again);
            holder.text_order_del = (TextView) convertView.findViewById(R.id.text_order_del);
            holder.text_order_pay = (TextView) convertView.findViewById(R.id.text_order_pay);
            holder.linear_order_edit = (LinearLayout) convertView.findViewById(R.id.linear_order_edit);
            holder.linear_order_evaluate = (LinearLayout) convertView.findViewById(R.id.linear_order_evaluate);
            holder.image_order = (CircleImageView) convertView.findViewById(R.id.image_order);
            holder.text_order_confirm= (TextView) convertView.findViewById(R.id.text_order_confirm);
            holder.text_order_type_name= (TextView) convertView.findViewById(R.id.text_order_type_name);
            holder.tvCustomerName = (TextView) convertView.findViewById(R.id.text_customer_name);
            holder.tvCustomerPhone = (TextView) convertView.findViewById(R.id.text_customer_phone);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final Order order = data.get(position);
        holder.tvTime.setText(order.getOrder_time());
        holder.tvName.setText(order.getConsignee_name());
        holder.tvAdress.setText(order.getAddress());
        holder.tvPhoneNumber.setText(order.getConsignee_phone());
        holder.tvCategory.setText(order.getCategory());
        holder.text_order_type_name.setText(order.getOrder_type());
        // getTotal_amount must be non-null here. Text before the first dot becomes the integer
        // part and text after it the fraction, e.g. "128.50" gives "128" and "50", while "99"
        // gives "99" and an empty fraction.
        String price = order.getTotal_amount();
        int dot = price.indexOf(".");
        String money = dot < 0 ? price : price.substring(0, dot);
        String decimal = dot < 0 ? "" : price.substring(dot+1, price.length());
        holder.tvMoney.setText(money);
        holder.tvDecimal.setText(decimal);
        // The payment type is shown in full-width parentheses only when it is non-null and
        // non-empty; otherwise the label is removed from layout with GONE.
        if (order.getPay_type()!=null&&!order.getPay_type().equals("")) {
            holder.tvOnline.setVisibility(View.VISIBLE);
            holder.tvOnline.setText("（"  + order.getPay_type() + "）");
        } else {
            holder.tvOnline.setVisibility(View.GONE);
        }
        holder.tvCustomerName.setText(order.getCustomer_name());
        holder.tvCustomerPhone.setText(order.getConsignee_phone());
        holder.image_order.setBorderWidth(0);
        holder.image_order.setBorderColor(context.getResources().getColor(R.color.white));
        holder.image_order.setBackgroundColor(context.getResources().getColor(R.color.white));
        ImageUtils.setImage(context,order.getAvatar(),holder.image_order);
        // All action buttons are hidden first because rows are recycled; without this reset,
        // buttons shown for a previous order would stay visible on this one.
        holder.text_order_again.setVisibility(View.GONE);
        holder.text_order_cancel.setVisibility(View.GONE);
        holder.text_order_del.setVisibility(View.GONE);
        holder.text_order_pay.setVisibility(View.GONE);
        holder.text_order_confirm.setVisibility(View.GONE);
        holder.linear_order_edit.setVisibility(View.GONE);
        holder.linear_order_evaluate.setVisibility(View.GONE);
        // each operation code from the server shows its action button
        final List<String> ops=order.getOps();
        // Code "1" shows cancel, "2" pay, "3" confirm receipt, "4" buy again, "5" delete, "6" the
        // edit area and "7" the evaluate area. Repeated codes are harmless and codes outside this
        // set are ignored. The list must not be null.
        for (int i = 0; i <ops.size() ; i++) {
            if (ops.get(i).equals("1")){
                holder.text_order_cancel.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("2")){
                holder.text_order_pay.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("3")){
                holder.text_order_confirm.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("4")){
                holder.text_order_again.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("5")){
                holder.text_order_del.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("6")){
                holder.linear_order_edit.setVisibility(View.VISIBLE);
            }else if (ops.get(i).equals("7")){
                holder.linear_order_evaluate.setVisibility(View.VISIBLE);
            }
        }
        // The anonymous listener needs a final reference; the row view is handed to the pay popup.
        final View finalConvertView = convertView;
        holder.text_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id, the unsplit total amount and the constant 2 to the pay
                // popup.
                ShowPayPop.show(context,finalConvertView,order.getId(),order.getTotal_amount(),2);
            }
        });
        holder.text_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Receive(order);
            }
        });
        holder.text_order_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Recur(order);
            }
        });
        holder.text_order_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete(order);
            }
        });
        holder.text_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cancel(order);
            }
        });
        holder.linear_order_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(order);
            }
        });
        holder.linear_order_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(order);
            }
        });
        // A tap anywhere else on the row opens the order detail screen. The id is passed as a
        // String through the "" + concatenation, along with the total amount.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OrderDetailActivity.class);
                it.putExtra("orderId", "" + order.getId());
                it.putExtra("order_money",order.getTotal_amount());
                context.startActivity(it);
            }
        });

        return convertView;
    }
    /**
     * 删除订单
     * @param order
     */
    public void Delete(final Order order){
        // Every success reply shows the server message. Only return code 31041 removes the order
        // from the list and redraws it; other success codes leave the list as it is.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("order_id",order.getId());
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/order/delete", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    ToastUtil.showShort(context, result.getMsg());
                    switch (result.getRet()){
                        case 31041:
                            // List.remove(Object) drops the first element equal to this order,
                            // which is the same object that was bound to the tapped row.
                            data.remove(order);
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }else {
                    // Any reply whose isSuccess is false, whatever its code, sends the user to log
                    // in again.
                    HttpLogin.againLogin(context);
                }
            }
        },context);
    }
    /**
     * 取消订单
     */
    public void  Cancel(final Order order){
        // Unlike Delete, return code 31021 removes the order without a toast. Every other success
        // code only shows the server message.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("order_id",order.getId());
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/order/cancel", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 31021:
                            data.remove(order);
                            notifyDataSetChanged();
                            break;
                        default:
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                }else {
                    HttpLogin.againLogin(context);
                }
            }
        },context);
    }
    /**
     * 确认收货
     * @param order
     */
    public void Receive(final Order order){
        // Same flow as Cancel: return code 31051 removes the order from the list and redraws it,
        // and any other success code shows the server message.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("order_id",order.getId());
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/order/receipt", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 31051:
                            data.remove(order);
                            notifyDataSetChanged();
                            break;
                        default:
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                }else {
                    HttpLogin.againLogin(context);
                }
            }
        },context);
    }
    /**
     * 再次购买
     * @param order
     */
    public void Recur(final Order order){
        // On return code 31061, the reply's data.goods array replaces the whole local goods table,
        // the main screens are signalled and the hosting activity closes. Other success codes only
        // show the message.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("order_id",order.getId());
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/order/again", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 31061:
                            try {
                                // Expects a data object holding a goods array in the reply; each
                                // array element becomes one Goods row.
                                JSONArray jsonArray = new JSONObject(s).optJSONObject("data").optJSONArray("goods");
                                int len = jsonArray.length();
                                // The DAO is fetched fresh from the session and stored in the
                                // shared static field before deleteAll, so the cart is replaced
                                // rather than merged with what was there.
                                RequestShoppingCart.goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
                                RequestShoppingCart.goodsDao.deleteAll();

                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // The id key is removed from each element before Gson maps it,
                                    // so the Goods object is built without the server's id value.
                                    obj.remove("id");
                                    Goods goods = new Gson().fromJson(obj.toString().trim(), Goods.class);
                                    // Each restored item is stored with its upload flag already
                                    // set to true.
                                    goods.setIsUploadSuccess(true);
                                    RequestShoppingCart.goodsDao.insert(goods);

                                }
                                // The flag is set and the table filled before any handler message
                                // is sent, so receivers see the new cart. Both handlers are static
                                // fields and must already be set when this runs.
                                RequestShoppingCart.isRequestCarYes = true;
                                Message message=new Message();
                                message.what=1;
                                MainActivity.handler.sendMessage(message);
                                MainShopFragment.handler.sendEmptyMessage(8888);
                                MainActivity.handler.sendEmptyMessage(4);
                                ((Activity)context).finish();
                            } catch (JSONException e) {
                                // A JSON error is only logged. If it happens after deleteAll, the
                                // table keeps only the items inserted so far, and the handlers are
                                // not signalled.
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                }else {
                    HttpLogin.againLogin(context);
                }
            }
        },context);
    }

    /**
     * 编辑订单
     * @param order
     */
    public void edit(final Order order){
        // Same cart-rebuild flow as Recur, but it triggers on return code 90051 and posts to the
        // edit endpoint. It also overrides onError so a failed request shows an error toast.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("order_id",order.getId());
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/order/edit", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s,HttpResult2.class);
                if (result.isSuccess()){
                    switch (result.getRet()){
                        case 90051:
                            try {
                                JSONArray jsonArray = new JSONObject(s).optJSONObject("data").optJSONArray("goods");
                                int len = jsonArray.length();
                                RequestShoppingCart.goodsDao = GreenDaoManager.getInstance().getSession().getGoodsDao();
                                RequestShoppingCart.goodsDao.deleteAll();

                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    obj.remove("id");
                                    Goods goods = new Gson().fromJson(obj.toString().trim(), Goods.class);
                                    goods.setIsUploadSuccess(true);
                                    RequestShoppingCart.goodsDao.insert(goods);

                                }
                                RequestShoppingCart.isRequestCarYes = true;
                                Message message=new Message();
                                message.what=1;
                                MainActivity.handler.sendMessage(message);
                                MainShopFragment.handler.sendEmptyMessage(8888);
                                MainActivity.handler.sendEmptyMessage(4);
                                ((Activity)context).finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                }else {
                    HttpLogin.againLogin(context);
                }
            }

            @Override
            public void onError(String meg) {
                // The base onError handling runs first; the error toast is shown after it.
                super.onError(meg);
                ToastUtil.showError(context);
            }
        },context);
    }

    /**
     * 评价
     * @param order
     */
    public void evaluate(final Order order){
        // No request is made; a tap only shows a toast.
        ToastUtil.showShort(context,"暂未开放");
    }

    /**
     * Caches one row's child views; it is stored as the row's tag so recycled rows reuse the same
     * lookups.
     */
    class viewHolder {
        public TextView tvTime;
        public TextView tvPhoneNumber;
        public TextView tvName;
        public TextView tvMoney;
        public TextView tvDecimal;
        public TextView tvCategory;
        public TextView tvAdress;
        public TextView tvOnline;
        public TextView text_order_cancel;
        public TextView text_order_again;
        public TextView text_order_del;
        public TextView text_order_pay;
        public TextView text_order_confirm;
        public LinearLayout linear_order_edit;
        public LinearLayout linear_order_evaluate;
        public CircleImageView image_order;
        public TextView text_order_type_name;
        public TextView tvCustomerName;
        public TextView tvCustomerPhone;
    }
}
