/*
 * Lists goods for returns in one of two modes, chosen by the type string. With "apply", it shows
 * cart goods from data, with a select ring and minus and plus controls for how many to return.
 * With any other value, it shows ReturnGoods records from data1, with the count already returned
 * and the select ring and control layout hidden. In apply mode, taps change the GoodChild items in
 * place (selectedTopay and cart_num). Each tap then sends message 0 to ApplyReturnActivity's
 * static handler, so the activity can recompute totals from the same list. Rows reuse a ViewHolder
 * stored in the view tag.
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

import com.zenvodor.app.R;
import com.zenvodor.app.activity.ApplyReturnActivity;
import com.zenvodor.app.model.CarGoods;
import com.zenvodor.app.model.ReturnGoods;

import java.util.List;

public class ReturnGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<CarGoods.GoodChild> data;
    private String type;
    private List<ReturnGoods> data1;

    /**
     * type must not be null, because every method calls equals on it. Only the list that matches
     * the mode is used for counting and lookup.
     */
    public ReturnGoodsAdapter(Context context, List<CarGoods.GoodChild> data,List<ReturnGoods> data1,String type) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
        this.type = type;
    }

    @Override
    public int getCount() {
        // In "apply" mode the count comes from data, and otherwise from data1.
        return type.equals("apply")?data.size():data1.size();
    }

    @Override
    public Object getItem(int position) {
        return type.equals("apply")?data.get(position):data1.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow slots rather than items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_return_goods, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_return_goods_select);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_return_goods_name);
            holder.tvSum = (TextView) convertView.findViewById(R.id.tv_item_return_goods_sum);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_return_goods_price);
            holder.tvTotleMoney = (TextView) convertView.findViewById(R.id.tv_item_return_goods_sum_price);
            holder.tvReturnMoney = (TextView) convertView.findViewById(R.id.tv_item_return_goods_returnMoney);
            holder.tvReturnSum = (TextView) convertView.findViewById(R.id.tv_item_return_goods_returned_num);
            holder.tvJian = (TextView) convertView.findViewById(R.id.tv_item_return_goods_jian);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_return_goods_num);
            holder.tvJia = (TextView) convertView.findViewById(R.id.tv_item_return_goods_jia);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_item_return_goods);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets all three visibilities, so a recycled row always shows the controls of
        // the current mode.
        if (type.equals("apply")) {
            holder.tvReturnSum.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);

            holder.tvName.setText(data.get(position).getGoods_name());

            holder.tvSum.setText("" + data.get(position).getGoods_number());
            holder.tvPrice.setText("" + data.get(position).getGoods_price());
            // The line total is the bought quantity times the unit price, so 3 goods at 10 show
            // 30. The refund below uses cart_num, the count chosen to return, so 2 of them show
            // 20.
            holder.tvTotleMoney.setText("" + (data.get(position).getGoods_number() * data.get(position).getGoods_price()));
            holder.tvNum.setText("" + data.get(position).getCart_num());
            holder.tvReturnMoney.setText("" + (data.get(position).getCart_num() * data.get(position).getGoods_price()));

            // The ring is set again on every bind, because a recycled row may still show another
            // item's selection.
            if (data.get(position).isSelectedTopay()) {
                holder.imageView.setBackgroundResource(R.mipmap.bg_annulus_selected);
            } else {
                holder.imageView.setBackgroundResource(R.mipmap.bg_annulus);
            }
        } else {
            holder.tvReturnSum.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.layout.setVisibility(View.GONE);

            holder.tvName.setText(data1.get(position).getGoods_name());

            holder.tvSum.setText("" + data1.get(position).getGoods_number());
            // Here the unit price is back_goods_price. The total uses the ordered count and the
            // refund uses the returned count. For example, a number of 5, a price of 8 and a
            // returned count of 2 give a total of 40, a refund of 16 and the label "x2".
            holder.tvPrice.setText("" + data1.get(position).getBack_goods_price());
            holder.tvTotleMoney.setText("" +  (data1.get(position).getGoods_number() * data1.get(position).getBack_goods_price()));
            holder.tvReturnMoney.setText("" + (data1.get(position).getBack_goods_price() * data1.get(position).getBack_goods_number()));
            holder.tvReturnSum.setText("x" + data1.get(position).getBack_goods_number());
        }

        final ViewHolder finalHolder = holder;
        // Listeners are attached again on every bind, so they capture this row's position and
        // holder. A listener left from an earlier bind of a recycled row would change the wrong
        // item. These listeners always read data, whatever the mode.
        holder.tvJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = data.get(position).getCart_num();
                // Minus stops at zero. From 1 it goes to 0, and further taps do nothing.
                if (num != 0) {
                    num--;
                    finalHolder.tvNum.setText("" + num);
                    data.get(position).setCart_num(num);

                    // The row's number and refund are updated directly, without rebinding the
                    // list, and the activity is then told to recompute.
                    finalHolder.tvReturnMoney.setText("" + (num * data.get(position).getGoods_price()));
                    ApplyReturnActivity.handler.sendEmptyMessage(0);   //计算金额，更新界面
                }
            }
        });

        holder.tvJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = data.get(position).getCart_num();
                // Plus stops once the return count reaches the bought quantity. With a
                // goods_number of 3, taps go 0, 1, 2, 3 and then stop.
                if (num != data.get(position).getGoods_number()) {
                    num++;
                    finalHolder.tvNum.setText("" + num);
                    data.get(position).setCart_num(num);

                    finalHolder.tvReturnMoney.setText("" + (num * data.get(position).getGoods_price()));
                    ApplyReturnActivity.handler.sendEmptyMessage(0);   //计算金额，更新界面
                }
            }
        });

        // A tap on the row toggles the item's selected flag and ring only in "apply" mode, and
        // taps in the other mode are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("apply")) {     //点击逻辑，如果是退货申请界面，可以点击选择写退货申请
                    if (data.get(position).isSelectedTopay()) {
                        data.get(position).setSelectedTopay(false);
                        finalHolder.imageView.setBackgroundResource(R.mipmap.bg_annulus);
                    } else {
                        data.get(position).setSelectedTopay(true);
                        finalHolder.imageView.setBackgroundResource(R.mipmap.bg_annulus_selected);
                    }
                    // The handler is notified after every toggle, so totals in the activity follow
                    // the selection.
                    ApplyReturnActivity.handler.sendEmptyMessage(0); //发消息通知activity重新计算金额并更新界面
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;        //选择退货物品
        TextView tvName;            //名称
        TextView tvSum;             //数量
        TextView tvPrice;           //单价
        TextView tvTotleMoney;      //总价
        TextView tvReturnMoney;     //退款金额
        TextView tvJian;            //减号
        TextView tvNum;             //退货数量
        TextView tvJia;             //加号
        TextView tvReturnSum;       //已经退货数量
        LinearLayout layout;        //去选择的部分
    }
}
