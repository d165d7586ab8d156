/*
 * Binds a list of Goods to product rows showing a picture, a sale-type badge, a name, optional
 * sign and virtual-money labels, and either a price or a join label. Row views are cached in a
 * ViewHolder kept in the row's tag. Tapping the add area ignores fast repeat clicks and sets
 * static product state on GoodsDetailActivity. It then calls
 * ShowSelecteGuigePopupWindow.getSkuInfo, or shows a toast when the price string is zero.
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
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.model.Goods;
import com.zenvodor.app.popupwindow.ShowSelecteGuigePopupWindow;
import com.zenvodor.app.util.DoubleClick;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouDanAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> data;

    public CouDanAdapter(Context context, List<Goods> data) {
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
        // Views are looked up once per inflated row and reused through the tag. A recycled row
        // keeps whatever the last binding set, so every field below is set on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selecte_result, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_selecte_name);
            holder.tvGuige = (TextView) convertView.findViewById(R.id.tv_item_selecte_guige);
            holder.tvVirtual = (TextView) convertView.findViewById(R.id.tv_item_selecte_virtual);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_selecte_price);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_selecte);
            holder.imageActive = (ImageView) convertView.findViewById(R.id.image_goods_active);
            holder.tvJoin = (TextView) convertView.findViewById(R.id.tv_item_selecte_join);
            holder.layoutPrice = (LinearLayout) convertView.findViewById(R.id.layout_item_selecte_price);
            holder.layoutAdd = (LinearLayout) convertView.findViewById(R.id.layout_item_select_add);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // no_picture is shown while the thumb loads and again if loading fails.
        Picasso.with(context).load(data.get(position).getProduct_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(holder.imageView);

        // Sale types 2, 3 and 4 each pick a badge drawable. Any other value clears the background
        // with 0, so a reused row drops an earlier badge.
        switch (data.get(position).getSale_type()) {
            case 2:
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_cuxiao);
                break;
            case 3:
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_hot);
                break;
            case 4:
                holder.imageActive.setBackgroundResource(R.mipmap.bg_active_active);
                break;
            default:
                holder.imageActive.setBackgroundResource(0);
                break;
        }
        holder.tvName.setText(data.get(position).getProduct_name());
        // A null or empty act_sign hides the label rather than showing blank text.
        if (data.get(position).getAct_sign() == null || data.get(position).getAct_sign().equals("")) {
            holder.tvGuige.setVisibility(View.GONE);
        } else {
            holder.tvGuige.setText(data.get(position).getAct_sign());
            holder.tvGuige.setVisibility(View.VISIBLE);
        }
        // getMax_virtual_money must be non-null here, since equals is called on it directly. For
        // example, "5" shows the label with 5 placed between the two literal parts, while "" or
        // "0" hides it.
        if (data.get(position).getMax_virtual_money().equals("") ||
                data.get(position).getMax_virtual_money().equals("0")) {
            holder.tvVirtual.setVisibility(View.GONE);
        } else {
            holder.tvVirtual.setText("最高赠" + data.get(position).getMax_virtual_money() + "金币");
            holder.tvVirtual.setVisibility(View.VISIBLE);
        }

        // This is an exact string match. "-1" and "-1.00" switch to the join label, but "-1.0"
        // would show as a price. INVISIBLE keeps the add area's space in the layout, unlike GONE.
        if (data.get(position).getProduct_price().equals("-1") ||
                data.get(position).getProduct_price().equals("-1.00")
                ) {
            holder.tvJoin.setVisibility(View.VISIBLE);
            holder.layoutPrice.setVisibility(View.GONE);
            holder.layoutAdd.setVisibility(View.INVISIBLE);
        } else {
            holder.tvJoin.setVisibility(View.GONE);
            holder.layoutPrice.setVisibility(View.VISIBLE);
            holder.layoutAdd.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(data.get(position).getProduct_price());
        }
        // A new listener is set on each bind, so a recycled row's click uses the current position.
        holder.layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClick.isFastClick()) {
                    return;

                }
                // goodId is reset to 0 on every accepted click, before the price is checked.
                GoodsDetailActivity.goodId = 0;
                // Only the exact strings "0" and "0.00" are refused with a toast. Otherwise
                // productId is set on GoodsDetailActivity before getSkuInfo is called with the add
                // area as the anchor view.
                if (!data.get(position).getProduct_price().equals("0") && !data.get(position).getProduct_price().equals("0.00")) {
                    GoodsDetailActivity.productId = data.get(position).getProduct_id();
                    ShowSelecteGuigePopupWindow.getSkuInfo(context,"selecte", holder.layoutAdd, data.get(position).getProduct_thumb(), data.get(position).getProduct_name(), data.get(position).getProduct_price(), null);
                } else {
                    ToastUtil.showShort(context, "此商品价格有问题，不能购买");
                }
            }
        });
        return convertView;
    }

    /**
     * This holds one row's views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imageView, imageActive;
        TextView tvName, tvVirtual, tvPrice, tvJoin,tvGuige;
        LinearLayout layoutPrice, layoutAdd;
    }

}
