/*
 * Backs a list of the user's collected goods, one swipeable row per Goods entry. getView fills
 * each row with a thumbnail, a sale badge, the name, an optional tag, a coin bonus, and either the
 * price or a join label. It also binds listeners: the add button opens the spec popup, and the
 * delete text calls delate. delate posts the product id and, on server code 904, removes that
 * entry from the shared list and refreshes. All rows share currentSwipeLayout, so opening one row
 * closes whichever row was open before.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.Goods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.popupwindow.ShowSelecteGuigePopupWindow;
import com.zenvodor.app.util.DoubleClick;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCollectAdapter extends BaseAdapter {
    /**
     * This is the caller's list reference, not a copy, so removals in delate also change the
     * caller's list.
     */
    private List<Goods> data;
    private Context context;
    //解决多次滑动打开 的bug
    private SwipeLayout currentSwipeLayout;
    public MyCollectAdapter(Context context, List<Goods> data) {
        this.context=context;
        this.data=data;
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
        // The id is just the position, so ids shift after a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final   ViewHolder holder;
        // Only a fresh inflate looks up the child views; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_list_collect,null);
            holder.swipeLayout=(SwipeLayout) convertView.findViewById(R.id.swipelayout_my_collect);
            holder.tvDelate=(TextView)convertView.findViewById(R.id.tv_item_collect_delate);
            holder.tvName=(TextView)convertView.findViewById(R.id.tv_item_collect_name);
            holder.tvGuige=(TextView)convertView.findViewById(R.id.tv_item_collect_guige);
            holder.tvVirtual=(TextView)convertView.findViewById(R.id.tv_item_collect_virtual);
            holder.tvPrice=(TextView)convertView.findViewById(R.id.tv_item_collect_price);
            holder.imageView=(ImageView)convertView.findViewById(R.id.image_item_collect);
            holder.imageActive=(ImageView)convertView.findViewById(R.id.image_goods_active);
            holder.tvJoin=(TextView)convertView.findViewById(R.id.tv_item_collect_join);
            holder.layoutPrice=(LinearLayout) convertView.findViewById(R.id.layout_item_collect_price);
            holder.layoutAdd=(LinearLayout) convertView.findViewById(R.id.layout_item_collect_add);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The same no_picture drawable shows while loading and when the load fails.
        Picasso.with(context)
                .load(data.get(position).getProduct_thumb())
                .error(R.drawable.no_picture)//出错显示默认资源
                .placeholder(R.drawable.no_picture)//加载时默认显示资源
                .into(holder.imageView);
        // Every case sets the badge background, and unknown types clear it with resource 0 like
        // type 1, so a recycled row never keeps another item's badge.
        switch (data.get(position).getSale_type()){
            case 1://无标签
                holder.imageActive.setBackgroundResource(0);
                break;
            case  2://促销
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_cuxiao);
                break;
            case  3://热销
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_hot);
                break;
            case  4://活动
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_active);
                break;
            default:
                holder.imageActive.setBackgroundResource(0);
        }
        holder.tvName.setText(data.get(position).getProduct_name());
        // A null or empty act_sign hides the tag view; otherwise it shows the text.
        if(data.get(position).getAct_sign()!=null&&!data.get(position).getAct_sign().equals("")){
             holder.tvGuige.setText(data.get(position).getAct_sign());
            holder.tvGuige.setVisibility(View.VISIBLE);
        }else {
            holder.tvGuige.setVisibility(View.GONE);
        }
        // An empty value or "0" hides the coin text; for example, "5" makes the text visible with
        // 5 between the fixed words.
        if(!data.get(position).getMax_virtual_money().equals("")&&!data.get(position).getMax_virtual_money().equals("0")){
            holder.tvVirtual.setText("最高赠"+data.get(position).getMax_virtual_money()+"金币");
            holder.tvVirtual.setVisibility(View.VISIBLE);
        }else {
            holder.tvVirtual.setVisibility(View.GONE);
        }
        // Only the exact strings "-1" and "-1.00" switch to the join label. Any other price, such
        // as "12.50", shows the price area and the add button.
        if(!data.get(position).getProduct_price().equals("-1")&&!data.get(position).getProduct_price().equals("-1.00")){
            holder.tvJoin.setVisibility(View.GONE);
            holder.layoutAdd.setVisibility(View.VISIBLE);
            holder.layoutPrice.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(data.get(position).getProduct_price());
        }else {
            holder.tvJoin.setVisibility(View.VISIBLE);
            holder.layoutPrice.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the add button's space in the layout while hiding
            // it.
            holder.layoutAdd.setVisibility(View.INVISIBLE);
        }
        // Listeners are reassigned on every bind because rows are recycled; the final position
        // ties each listener to the item currently shown.
        holder.tvDelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Goods object is passed, not the index, so the later removal finds the entry
                // by object even if positions have shifted.
                delate(data.get(position));
            }
        });
        holder.layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClick.isFastClick()) {//防止多次点击
                    return;
                }
                // goodId is cleared before the price check, so it is reset even when the purchase
                // is refused.
                GoodsDetailActivity.goodId=0;
                // A price of "0" or "0.00" shows a toast and stops before productId is set or the
                // popup opens.
                if(data.get(position).getProduct_price().equals("0")||data.get(position).getProduct_price().equals("0.00")){
                    ToastUtil.showShort(context,"此商品价格有问题，不能购买");
                    return;
                }
                GoodsDetailActivity.productId=data.get(position).getProduct_id();
                // The popup receives "shop", this row's add layout, and the item's thumb, name and
                // price, with null as the last argument.
                ShowSelecteGuigePopupWindow.getSkuInfo(context,"shop",holder.layoutAdd,
                        data.get(position).getProduct_thumb(), data.get(position).getProduct_name(), data.get(position).getProduct_price(),null);
            }
        });
        // Opening a second row calls close(true) on the previously opened one, so at most one row
        // stays open as the user swipes.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if(currentSwipeLayout!=null&&currentSwipeLayout!=layout){
                    currentSwipeLayout.close(true);
                }
            }
            @Override
            public void onOpen(SwipeLayout layout) {
                currentSwipeLayout=layout;
            }
        });
        return convertView;
    }

    //删除操作
    private void delate(final Goods gd){
        // The request URL is built through ApiUtils.getUserTokenUrl, and the product id goes in
        // the POST body as a string.
        RequestParams params = new MyParams().MyParams(context,ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/QuickOrder/delcollect"));
        params.addBodyParameter("product_id",gd.getProduct_id()+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the wrapped result is not a success, nothing happens: no toast and no list
                // change.
                HttpResult<JSONObject> baseResult=new HttpResult<JSONObject>(result);
                if(baseResult.isSuccess()){
                    JSONObject object=baseResult.getObject();
                    // 904 removes gd and redraws the list. -203 calls delate again only when
                    // HttpLogin.login returns true. -202 opens the login dialog. Any other code
                    // just falls through to the toast.
                    switch (object.optInt("code")){
                        case 904://删除成功
                            data.remove(gd);
                            notifyDataSetChanged();
                            break;
                        case -203://身份过期
                            if(HttpLogin.login(context)){//再次请求数据
                                delate(gd);
                            }
                            break;
                        case -202://没有获取到登录状态
                            ShowDialogToLogin.show(context);
                            break;
                    }
                    // The server's message is toasted for every code, including after a successful
                    // delete.
                    ToastUtil.showShort(context,object.optString("message"));
                }
            }

            // Network errors, cancellation and completion are all ignored, so a failed delete
            // leaves the row in place without any feedback.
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
     * Caches the row's child views so rebinding skips findViewById.
     */
    class ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvDelate;
        TextView tvName;
        TextView tvGuige;
        TextView tvVirtual;
        TextView tvPrice;
        ImageView imageView;
        ImageView imageActive;
        TextView tvJoin;
        LinearLayout layoutPrice;
        private LinearLayout layoutAdd;
    }
}
