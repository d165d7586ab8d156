/*
 * Renders one row per product attribute, with its name and a tappable chip for each value, and
 * tracks which value the user picked in each attribute. A tap checks the chip and records the
 * value in selectedTypes. It then works out each other chip's availability from the SKUs that
 * still combine with the picked values, and redraws. When every attribute has a value, the SKU
 * matching all of them is stored in ShowSelecteGuigePopupWindow.selectedSKU and message 1 goes to
 * its handler; otherwise message 0 is sent.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.GoodSKU;
import com.zenvodor.app.model.Types;
import com.zenvodor.app.model.Types.TypeItem;
import com.zenvodor.app.popupwindow.ShowSelecteGuigePopupWindow;
import com.zenvodor.app.views.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTypesAdapter extends BaseAdapter {

	private Context context;
	private List<Types> data;
	/**
	 * One entry per attribute, in the same order as data, holding the picked value name or "" when
	 * nothing is picked; the constructor seeds all of them with "".
	 */
	private List<Types> selectedTypes=new ArrayList<Types>();
	/**
	 * Each SKU's getTypes() maps an attribute name to that SKU's value name; both the availability
	 * pass and the final match read these maps.
	 */
	private List<GoodSKU> goodSKUs;
	
	public SelectTypesAdapter(Context context,List<Types> data,List<GoodSKU> goodSKUs){
		this.context=context;
		this.data=data;
		this.goodSKUs=goodSKUs;
		for (int i = 0; i < data.size(); i++) {
			Types types=new Types();
			types.setAttr_name(data.get(i).getAttr_name());
			types.setValue("");
			selectedTypes.add(types);
		}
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
	public View getView(final int position, View recycledView, ViewGroup parent) {
		// A fresh row is inflated on every call and recycledView is ignored, so the chips added
		// below never land on an old row that already has chips.
		View convertView=LayoutInflater.from(context).inflate(R.layout.item_list_select_guige, null);
		TextView tvType=(TextView) convertView.findViewById(R.id.tv_item_select_guige_name);
		PredicateLayout layoutContent=(PredicateLayout) convertView.findViewById(R.id.layout_item_select_guige_content);
		// Reapplies a stored SKU's values and checked flags before the chips are built, so
		// getTextView draws them as checked; this runs for every row drawn.
		if (ShowSelecteGuigePopupWindow.selectedSKU!=null) {
			selected(ShowSelecteGuigePopupWindow.selectedSKU);
			ShowSelecteGuigePopupWindow.handler.sendEmptyMessage(1);
		}
		tvType.setText(data.get(position).getAttr_name());
		final List<TypeItem> items=data.get(position).getItemList();
		for (int i = 0; i < items.size(); i++) {
			TextView tvChild=getTextView(items.get(i));
			final int finalI=i;
			tvChild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unchecks every value of this attribute and then checks only the tapped one,
					// so each attribute has at most one checked value.
					for (int a = 0; a < items.size(); a++) {
						data.get(position).getItemList().get(a).setChecked(false);
						if (a==finalI) {
							// Tapping a greyed-out value (has false) first clears all picks,
							// checked flags and the stored SKU, so the tapped value becomes the
							// only selection instead of conflicting with earlier picks.
							if (!data.get(position).getItemList().get(a).isHas()) {
								ShowSelecteGuigePopupWindow.selectedSKU=null;
								for (int t = 0; t < selectedTypes.size(); t++) {
									selectedTypes.get(t).setValue("");
								}
								for (int d = 0; d < data.size(); d++) {
									for (TypeItem item : data.get(d).getItemList()) {
										item.setChecked(false);
									}
								}
							}
							data.get(position).getItemList().get(a).setChecked(true);
							String position_name=data.get(position).getAttr_name();
							for (int t = 0; t < selectedTypes.size(); t++) {
								if (selectedTypes.get(t).getAttr_name().equals(position_name)) {
									selectedTypes.get(t).setValue(data.get(position).getItemList().get(a).getName());
								}
							}
						}
					}
					// Stays true only if no entry in selectedTypes is still "" after the pass
					// below.
					boolean selectedAll=true;
					//根据已选属性重新计算其他属性值是否可选
					for (int d = 0; d < data.size(); d++) {
						for (TypeItem item : data.get(d).getItemList()) {
							// Every value is reset to available before the pass below greys some
							// out, so flags left from earlier selections do not linger.
							item.setHas(true);
						}
					}
					// For each picked attribute A with value v, a value x of another attribute B
					// stays available only if some SKU has A=v and B=x. Example: Color=Red is
					// picked and the SKUs are {Red,S} and {Blue,M}, so Size M gets has=false and S
					// stays true. With several picks the results combine, because this pass never
					// sets a value back to true.
					for (int s = 0; s < selectedTypes.size(); s++) {
						if (!selectedTypes.get(s).getValue().equals("")) {
							String position_name=selectedTypes.get(s).getAttr_name();
							for (int d = 0; d < data.size(); d++) {
								if (!data.get(d).getAttr_name().equals(position_name)) {
									for (int item = 0; item < data.get(d).getItemList().size(); item++) {
										boolean has=false;
										for (GoodSKU sKU : goodSKUs) {
											String typeD=sKU.getTypes().get(data.get(d).getAttr_name());
											if (selectedTypes.get(s).getValue().equals(sKU.getTypes().get(position_name))&&
													data.get(d).getItemList().get(item).getName().equals(typeD)) {
												has=true;
											}
										}
										if (!has) {
											data.get(d).getItemList().get(item).setHas(false);
										}
									}
								}
							}
						}else{
							selectedAll=false;
						}
					}
					
					// Redraws every row so chip colours follow the new checked and has flags;
					// getView runs again for each row.
					notifyDataSetChanged();
					
					if (selectedAll) {
						// Cleared first so that, if nothing matches, it stays null and the check
						// below sends 0.
						ShowSelecteGuigePopupWindow.selectedSKU=null;
						for (GoodSKU sKU : goodSKUs) {
							boolean matched=true;
							// A SKU matches only if its value for every attribute equals the
							// picked value; the first match wins.
							for (Types type : selectedTypes) {
								String vl=sKU.getTypes().get(type.getAttr_name());
								if (!type.getValue().equals(vl)) {
									matched=false;
								}
							}
							if (matched) {
								ShowSelecteGuigePopupWindow.selectedSKU=sKU;
								ShowSelecteGuigePopupWindow.handler.sendEmptyMessage(1);
								break;
							}
						}
						// All attributes are picked, but no SKU has that exact combination.
						if (ShowSelecteGuigePopupWindow.selectedSKU==null) {
							ShowSelecteGuigePopupWindow.handler.sendEmptyMessage(0);
						}
					}else{
						ShowSelecteGuigePopupWindow.handler.sendEmptyMessage(0);
					}
				}
			});
			layoutContent.addView(tvChild);
		}
		return convertView;
	}

	//获取TextView
	private TextView getTextView(TypeItem type){
		LinearLayout.LayoutParams itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tvChild=new TextView(context);
		tvChild.setText(type.getName());
		// Checked takes priority over availability. An unchecked chip is black when available and
		// light grey when not.
		if (type.isChecked()) {
			tvChild.setTextColor(context.getResources().getColor(R.color.white));
			tvChild.setBackgroundResource(R.drawable.corner_radius_e76925);
		}else{
			tvChild.setBackgroundResource(R.drawable.corner_radius_selecte_gray);
			if (type.isHas()) {
				tvChild.setTextColor(context.getResources().getColor(R.color.black));
			}else{
				tvChild.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
			}
		}
		tvChild.setTextSize(13);
		tvChild.setPadding(20, 10, 20, 10);
		tvChild.setTag(type.getName());
		tvChild.setLayoutParams(itemParams);
		return tvChild;
	}
	
	//选中这个SKU之后，填充相关属性的选中标记
	private void selected(GoodSKU sku){
		// Copies the SKU's value for each attribute into selectedTypes, so every attribute then
		// counts as picked.
		for (int i = 0; i < selectedTypes.size(); i++) {
			selectedTypes.get(i).setValue(sku.getTypes().get(selectedTypes.get(i).getAttr_name()));
		}
		
		for (int d = 0; d < data.size(); d++) {
			for (TypeItem item : data.get(d).getItemList()) {
				// Each value is reset to available, and it is checked when it equals the SKU's
				// value for its attribute; this method sets checked flags but never clears them.
				item.setHas(true);
				String name=sku.getTypes().get(data.get(d).getAttr_name());
				if (name.equals(item.getName())) {
					item.setChecked(true);
				}
			}
		}
		// Runs the same availability pass as the click handler, driven by the SKU's values.
		for (int s = 0; s < selectedTypes.size(); s++) {
			if (!selectedTypes.get(s).getValue().equals("")) {
				String position_name=selectedTypes.get(s).getAttr_name();
				for (int d = 0; d < data.size(); d++) {
					if (!data.get(d).getAttr_name().equals(position_name)) {
						for (int item = 0; item < data.get(d).getItemList().size(); item++) {
							boolean has=false;
							for (GoodSKU sKU : goodSKUs) {
								String typeD=sKU.getTypes().get(data.get(d).getAttr_name());
								if (selectedTypes.get(s).getValue().equals(sKU.getTypes().get(position_name))&&
										data.get(d).getItemList().get(item).getName().equals(typeD)) {
									has=true;
								}
							}
							if (!has) {
								data.get(d).getItemList().get(item).setHas(false);
							}
						}
					}
				}
			}
		}
	}

}
