/*
 * Backs a two-level expandable list: each ProjectItem is a group header showing its item name, and
 * each of its goods is a child row. A child row loads its thumbnail with Picasso, picks a badge
 * from the sale type and shows optional activity and coin labels. It also switches between a price
 * with an add button and a join label. Tapping the add button writes GoodsDetailActivity's static
 * goodId and productId and opens the SKU popup with the "intel" tag, while tapping the row starts
 * GoodsDetailActivity with the product id.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.model.ProjectItem;
import com.zenvodor.app.popupwindow.ShowSelecteGuigePopupWindow;
import com.zenvodor.app.util.DoubleClick;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IntelligentOrderAdapter extends BaseExpandableListAdapter{

	private Context context;
	/**
	 * Groups in display order; each group's getGoods() list supplies that group's children, so
	 * neither the list nor any goods list may be null when the list view asks for counts.
	 */
	private List<ProjectItem> data;

	public IntelligentOrderAdapter(Context context, List<ProjectItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes straight from the group's goods list, so a group with an empty
		// list expands to no rows.
		return data.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: the same id can name
		// different goods after the list changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Inflated with a null parent and without reusing convertView, so each call builds a new
		// header view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_expand_project_father, null);
		TextView tvname = (TextView) view
				.findViewById(R.id.tv_item_project_father_name);
		tvname.setText(data.get(groupPosition).getItem_name());

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_expand_project_child, null);

		TextView tvname = (TextView) view
				.findViewById(R.id.tv_item_project_child_name);
		TextView tvActive = (TextView) view
				.findViewById(R.id.tv_item_project_child_active);
		TextView tvVirtual = (TextView) view
				.findViewById(R.id.tv_item_project_child_virtual);
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_item_project_child_price);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.image_item_project_child);
		ImageView imageActive = (ImageView) view
				.findViewById(R.id.image_goods_active);
		TextView tvJoin = (TextView) view
				.findViewById(R.id.tv_item_project_child_join);
		LinearLayout layoutPrice = (LinearLayout) view.findViewById(R.id.layout_item_project_child_price);

		// Final so the click listener below can capture it; it is also passed to the SKU popup as
		// its anchor view.
		final LinearLayout layoutAdd = (LinearLayout) view.findViewById(R.id.layout_item_project_child_intel_add);
		// Picasso loads the thumbnail asynchronously and shows no_picture both while loading and
		// if the load fails.
		Picasso.with(context)
		.load(data.get(groupPosition).getGoods().get(childPosition).getProduct_thumb())
		.error(R.drawable.no_picture)
		.placeholder(R.drawable.no_picture).into(imageView);
		
		// Sale types 2, 3 and 4 each select their own badge background; any other value clears the
		// background with resource 0.
		switch (data.get(groupPosition).getGoods().get(childPosition).getSale_type()) {
		case 2:
			imageActive.setBackgroundResource(R.mipmap.bg_active_cuxiao);
			break;
		case 3:
			imageActive.setBackgroundResource(R.mipmap.bg_active_hot);
			break;
		case 4:
			imageActive.setBackgroundResource(R.mipmap.bg_active_active);
			break;
		default:
			imageActive.setBackgroundResource(0);

			break;
		}
		tvname.setText(data.get(groupPosition).getGoods().get(childPosition).getProduct_name());
		// The activity label appears only for a non-null, non-empty act_sign; otherwise GONE
		// removes it from the layout.
		if (data.get(groupPosition).getGoods().get(childPosition).getAct_sign()
				!= null
				&& !data.get(groupPosition).getGoods().get(childPosition).getAct_sign()
				.equals("")) {
			tvActive.setText(data.get(groupPosition).getGoods().get(childPosition).getAct_sign());
			tvActive.setVisibility(View.VISIBLE);
		} else {
			tvActive.setVisibility(View.GONE);
		}
		// The coin label shows unless max_virtual_money is "" or "0"; for example, "50" is wrapped
		// in the fixed prefix and suffix text.
		if (!data.get(groupPosition).getGoods().get(childPosition).getMax_virtual_money()
				.equals("")
				&& !data.get(groupPosition).getGoods().get(childPosition).getMax_virtual_money()
				.equals("0")) {
			tvVirtual.setText("最高赠" + data.get(groupPosition).getGoods().get(childPosition).getMax_virtual_money()
					+ "金币");
			tvVirtual.setVisibility(View.VISIBLE);
		} else {
			tvVirtual.setVisibility(View.GONE);
		}
		final String price=data.get(groupPosition).getGoods().get(childPosition)
				.getProduct_price();
		// A price of exactly "-1" or "-1.00" swaps the price block for the join label and makes
		// the add button INVISIBLE, which keeps its space but hides it; any other string, such as
		// "-1.0", is shown as a price.
		if (price
				.equals("-1") || price
				.equals("-1.00")) {
			tvJoin.setVisibility(View.VISIBLE);
			layoutPrice.setVisibility(View.GONE);
			layoutAdd.setVisibility(View.INVISIBLE);
		} else {
			tvJoin.setVisibility(View.GONE);
			layoutPrice.setVisibility(View.VISIBLE);
			layoutAdd.setVisibility(View.VISIBLE);
			tvPrice.setText(price);
		}
		layoutAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase step runs only when DoubleClick.isFastClick() returns false.
				if (!DoubleClick.isFastClick()) {
					// goodId is static on GoodsDetailActivity and is cleared on every accepted
					// tap, even when the price check below then fails.
					GoodsDetailActivity.goodId=0;
					// Prices "0" and "0.00" stop the purchase with a toast; any other price string
					// sets productId and opens the SKU popup.
					if (!price.equals("0") && !price.equals("0.00")) {
					GoodsDetailActivity.productId = data.get(groupPosition)
							.getGoods().get(childPosition).getProduct_id();
						// Passes "intel" as the source tag, the add layout as the anchor, and the
						// row's thumbnail, name and price; the last argument is null.
						ShowSelecteGuigePopupWindow.getSkuInfo(context,"intel",layoutAdd,data.get(groupPosition)
								.getGoods().get(childPosition).getProduct_thumb(), data.get(groupPosition)
								.getGoods().get(childPosition).getProduct_name(), price,null);
					} else {
						ToastUtil.showShort(context, "此商品价格有问题，不能购买");
					}
				}
			}
		});
		


		// Row taps are handled by this listener on the inflated view, since isChildSelectable
		// returns false for every child.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, GoodsDetailActivity.class);
				it.putExtra("product_id", data.get(groupPosition)
						.getGoods().get(childPosition).getProduct_id());
				
				// The "from" extra carries the same "intel" tag that the popup call uses.
				it.putExtra("from", "intel");
				context.startActivity(it);
				
			}
		});

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
