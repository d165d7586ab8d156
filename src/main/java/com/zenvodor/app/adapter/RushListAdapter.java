/*
 * Binds RushGoods flash-sale items to list rows and reacts to taps according to each item's
 * rush_status. getView fills a cached ViewHolder with the image, name, prices, sold percentage and
 * a status button, then attaches two click listeners. Tapping the row or the button for status 2
 * opens GoodsDetailActivity, and statuses 3 and 4 show a toast. For status 1, a row tap only shows
 * a toast, while a button tap calls remind. remind posts the item's limitsale_id, and on either of
 * two result codes it flips that item's is_notice flag and calls notifyDataSetChanged so that
 * getView redraws the button.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.RushGoods;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 抢购界面列表显示的适配器
 */
public class RushListAdapter extends BaseAdapter {

    private Context context;
    private List<RushGoods> data;

    public RushListAdapter(Context context, List<RushGoods> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // This follows the same pattern of inflating once and reusing the tag as the holder:
        // findViewById runs only for rows that are newly inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_main_rush, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_rush);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_rush_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_rush_desc);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_item_rush_old_price);
            holder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_item_rush_sale_price);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_item_rush_progress);
            holder.tvOk = (TextView) convertView.findViewById(R.id.tv_item_rush_ok);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_item_rush);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Picasso.with(context).load(data.get(position).getGoods_thumb()).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(holder.imageView);

        holder.tvName.setText(data.get(position).getGoods_short_name());

        // The description is cleared on every bind, so a recycled row never shows leftover text.
        holder.tvDesc.setText("");

        String price = data.get(position).getPrice();
        // A null price, or a price of "-1" or "-1.00", counts as having no sale price, and the
        // joinHS string resource is shown in place of an amount.
        if (price == null || "-1".equals(price) || "-1.00".equals(price)) {
            holder.tvSalePrice.setText(context.getString(R.string.joinHS));
        } else {
            holder.tvSalePrice.setText("¥" + data.get(position).getPrice());
        }

        // The struck original price comes from sale_price, while the sale price above comes from
        // price.
        holder.tvOldPrice.setText("原价 ¥" + data.get(position).getSale_price());

        // The multiplication comes before the division in int arithmetic, so 37 sold of 120
        // granted gives 3700 / 120 = 30, which is truncated rather than rounded; dividing first
        // would give 0 for any partial sale.
        int bi = data.get(position).getSale_num()*100/data.get(position).getGrant_num();

        holder.progressBar.setProgress(bi);
        holder.tvProgress.setText(bi+"%");


        // The orange background is reset before the switch so a recycled row that showed the grey
        // cancel-reminder state does not carry grey into another status.
        holder.tvOk.setBackgroundResource(R.color.color_e76925);
        // For status 1 the label toggles on is_notice: 0 offers to set a reminder on orange, and
        // any other value offers to cancel it on grey.
        switch (data.get(position).getRush_status()) {
            case 1:   //1未开始
                if (data.get(position).getIs_notice() == 0) {
                    holder.tvOk.setText("提醒我");
                    holder.tvOk.setBackgroundResource(R.color.color_e76925);
                } else {
                    holder.tvOk.setText("取消提醒");
                    holder.tvOk.setBackgroundResource(R.color.color_94);
                }
                break;

            case 2:           //2进行中
                holder.tvOk.setText("马上抢");
                break;

            case 3:         //3已结束
                holder.tvOk.setText("已结束");
                break;

            case 4:         //4已抢完
                holder.tvOk.setText("已抢完");
                break;
        }

        // Listeners are recreated on every bind so they capture the row's current position, and
        // they look up the item again at click time, so a status changed after a refresh is the
        // one acted on.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.get(position).getRush_status()) {
                    case 1:   //1未开始
                        ToastUtil.showShort(context, "活动还未开始");
                        break;

                    case 2:           //2进行中
                        // The detail screen receives product_id, goods_id and a from marker of
                        // "main"; the button listener below sends the same extras.
                        Intent it = new Intent(context, GoodsDetailActivity.class);
                        it.putExtra("product_id", data.get(position).getProduct_id());
                        it.putExtra("from", "main");
                        it.putExtra("goodid", data.get(position).getGoods_id());
                        context.startActivity(it);
                        break;

                    case 3:         //3已结束
                        ToastUtil.showShort(context, "活动已结束");
                        break;

                    case 4:         //4已抢完
                        ToastUtil.showShort(context, "此商品已被抢完了");
                        break;
                }
            }
        });

        holder.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (data.get(position).getRush_status()) {
                    case 1:   //1未开始
                        // Only the button can toggle a reminder, because a row tap for the same
                        // status just shows a toast.
                        remind(context, data.get(position).getLimitsale_id(), position);
                        break;

                    case 2:           //2进行中
                        Intent it = new Intent(context, GoodsDetailActivity.class);
                        it.putExtra("product_id", data.get(position).getProduct_id());
                        it.putExtra("from", "main");
                        it.putExtra("goodid", data.get(position).getGoods_id());
                        context.startActivity(it);
                        break;

                    case 3:         //3已结束
                        ToastUtil.showShort(context, "活动已结束");
                        break;

                    case 4:         //4已抢完
                        ToastUtil.showShort(context, "此商品已被抢完了");
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * 设置或取消某商品的提醒
     * @param limitsale_id 限购商品id
     * @param position 位置
     */
    private void remind(final Context context, String limitsale_id,final int position) {
        // The token-bearing URL is built from the context through ApiUtils and MyParams, and the
        // item id goes in the POST body.
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/NewIndex/rushNotice"));
        params.addBodyParameter("limitsale_id", limitsale_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // Setting and cancelling use the same request, so after a successful HttpResult
                // the outcome is chosen by the code field of its object.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // Code 20000058 reports the reminder as set, so is_notice becomes 1 and
                        // the refresh redraws the button as cancel on grey; 20000059 sets it back
                        // to 0; any other code shows the server's message and leaves the flag as
                        // it was.
                        case 20000058:
                            ToastUtil.showShort(context,"成功设置提醒");
                            // position is the index captured by the button's listener, so the flag
                            // is written on that same list element before the list is redrawn.
                            data.get(position).setIs_notice(1);
                            notifyDataSetChanged();
                            break;
                        case 20000059:
                            ToastUtil.showShort(context,"成功取消提醒");
                            data.get(position).setIs_notice(0);
                            notifyDataSetChanged();
                            break;
                        default:
                            ToastUtil.showShort(context,object.optString("message"));
                            break;
                    }
                }
            }

            // Errors, cancellation and completion have no handling, so a failed request leaves
            // both the flag and the button unchanged.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Holds the child views of one row so they are looked up only once, when the row is first
     * inflated.
     */
    class ViewHolder {
        ImageView imageView;//商品图片
        TextView tvName;//商品短名称
        TextView tvDesc;//咨询
        TextView tvOldPrice;//商品原价
        TextView tvSalePrice;//限购价
        TextView tvOk;//提醒我，抢购中；等
        TextView tvProgress;//抢购进度百分数
        ProgressBar progressBar;//抢购进度


    }
}
