/*
 * Two-level, display-only goods list. Each GoodsListModel is a group headed by its category name,
 * and its getGoodsList supplies child rows showing the image, name, spec, sale price and quantity.
 * Every lookup indexes into data and then into that group's goods list, so both positions must be
 * in range for those lists. Children report as not selectable.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsListModel;
import com.zenvodor.app.utils.ImageUtils;

import java.util.List;

/**
 * 按分类分组的商品清单（采购单弹窗、确认订单、订单货物清单），只做展示
 */
public class GoodsListAdapter extends BaseExpandableListAdapter {

    private List<GoodsListModel> data;
    private Context context;

    public GoodsListAdapter(List<GoodsListModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    //返回分组数量
    @Override
    public int getGroupCount() {
        return data.size();
    }

    //返回每个分组的商品数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // The goods list's size is read directly, so each group needs a non-null goods list.
        return data.get(groupPosition).getGoodsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child index, so they repeat across groups. hasStableIds returning
        // false tells the list not to depend on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Group headers are reused when available, and the category name is rewritten on every
        // call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_group, null);
        }
        TextView tvName = (TextView) view.findViewById(R.id.text_item_goods_list_group_name);
        tvName.setText(data.get(groupPosition).getCat_name());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_child, null);
            holder.image = (ImageView) view.findViewById(R.id.image_item_goods_list_child);
            holder.tvName = (TextView) view.findViewById(R.id.text_item_goods_list_child_name);
            holder.tvContent = (TextView) view.findViewById(R.id.text_item_goods_list_child_content);
            holder.tvPrice = (TextView) view.findViewById(R.id.text_item_goods_list_child_price);
            holder.tvCount = (TextView) view.findViewById(R.id.text_item_goods_list_child_count);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // The same two-level lookup as getChild, fetched once for all the fields below.
        Goods good = data.get(groupPosition).getGoodsList().get(childPosition);
        holder.tvName.setText(good.getGoods_name());
        holder.tvContent.setText(good.getGoods_standard());
        // Price and count are shown raw with prefixes. For example, a goods_num of 3 shows as
        // "×3".
        holder.tvPrice.setText("￥" + good.getGoods_sale_price());
        holder.tvCount.setText("×" + good.getGoods_num());
        // The image is requested on every bind, so a recycled row gets the current item's picture.
        ImageUtils.setImage(context, good.getGoods_image(), holder.image);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False makes child rows not selectable, so the list only displays the goods.
        return false;
    }

    class viewHolder {
        ImageView image;
        TextView tvName;
        TextView tvContent;
        TextView tvPrice;
        TextView tvCount;
    }
}
