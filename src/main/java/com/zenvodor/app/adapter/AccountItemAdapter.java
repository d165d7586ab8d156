/*
 * Turns a list of MoneyInfo.MoneyContent records into account-history rows. Each row shows a
 * month-day and hour-minute stamp, and an icon glyph and title picked from the record's numeric
 * change type. It also shows the record's description and a signed amount. The constructor's from
 * value selects the amount field: 1 uses user_money with two decimals, 2 uses virtual_money, and 3
 * uses pay_points. Row views are recycled through viewHolder, stored in each view's tag.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.model.MoneyInfo;
import com.zenvodor.app.util.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AccountItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getView always read the caller's current list.
	 */
	private List<MoneyInfo.MoneyContent> data;

	private Context context;

	/**
	 * Only 1, 2 and 3 set the amount. With any other value, the amount text, color and icon
	 * background keep whatever the recycled row or the layout already had.
	 */
	private int from;

	public AccountItemAdapter(List<MoneyInfo.MoneyContent> data, Context context,
			int from) {
		this.data = data;
		this.context = context;
		this.from = from;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// A new row is inflated and its child views looked up only when no recycled view is
		// offered. Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_item_account_balance, null);
			holder.tvMonth = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_month);
			holder.tvHour = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_hour);
			holder.layoutIcon = (LinearLayout) convertView
					.findViewById(R.id.layout_item_account_balance_icon);
			holder.tvIcon = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_category);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_content);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.text_item_list_item_account_balance_money);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The icon font is read from assets on every getView call and applied to the icon text
		// near the end.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"iconfont.ttf");
		// A non-numeric change type throws NumberFormatException. An unlisted code matches no
		// case, so the icon and title keep the recycled row's values.
		int type = Integer.parseInt(data.get(position).getChange_type());
		holder.tvIcon.setVisibility(View.VISIBLE);
		// Several codes from different hundreds share one label. For example, 104, 204 and 304 all
		// show the order icon titled 修改订单.
		switch (type) {
		case 101:// 在线充值
			holder.tvIcon.setText(R.string.pay_replace);
			holder.tvTitle.setText("在线充值");
			break;
		case 102:
		case 202:
		case 302:// 订单奖励
			holder.tvIcon.setText(R.string.rebate);
			holder.tvTitle.setText("订单奖励");
			break;
		case 103:// 在线支付
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("在线支付");
			break;
		case 104:
		case 204:
		case 304:// 修改订单
			holder.tvIcon.setText(R.string.order);
			holder.tvTitle.setText("修改订单");
			break;
		case 105:
		case 205:
		case 305:// 取消订单
			holder.tvIcon.setText(R.string.order);
			holder.tvTitle.setText("取消订单");
			break;
		case 108:
		case 208:
		case 308:// 订单退货
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("订单退货");
			break;
		case 109:// 后台充值
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("后台充值");
			break;
		case 110:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("后台扣款");
			break;
		case 111:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("冻结余额");
			break;
		case 112:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("解冻余额");
			break;
		case 113:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("分成奖励");
			break;
		case 114:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("取消分成");
			break;
		case 201:
		case 301:
			holder.tvIcon.setText(R.string.gift);
			holder.tvTitle.setText("活动奖励");
			break;
		case 203:
		case 303:
			holder.tvIcon.setText(R.string.pay);
			holder.tvTitle.setText("支付抵现");
			break;
		case 206:// 订单分成
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("订单分成");
			break;
		case 207:// 取消分成
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("取消分成");
			break;
		case 209:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("后台赠送");
			break;
		case 210:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("后台扣除");
			break;
		case 306:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("推荐奖励");
			break;
		case 309:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("赠送积分");
			break;
		case 310:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("扣除积分");
			break;
		case 311:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("兑换红包");
			break;
		case 312:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("兑换商品");
			break;
		case 313:
			holder.tvIcon.setText(R.string.balance);
			holder.tvTitle.setText("取消兑换");
			break;

		}
		switch (from) {
		case 1:
			// Example: -12.5 formats as "-12.50" in red with a red circle, while 3 becomes "+3.00"
			// in green. Zero is not below zero, so it shows "+0.00" in green.
			float money = data.get(position).getUser_money();
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String dd = fnum.format(money);

			if (money < 0) {
				holder.tvMoney.setText(dd);
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_remove_red));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_red);
			} else {
				holder.tvMoney.setText("+" + dd);
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_add_green));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_green);
			}
			break;
		case 2:
			// Unlike case 1, this value is appended unformatted, and the sign test treats zero as
			// a gain.
			if (data.get(position).getVirtual_money() < 0) {
				holder.tvMoney
						.setText("" + data.get(position).getVirtual_money());
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_remove_red));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_red);
			} else {
				holder.tvMoney.setText("+"
						+ data.get(position).getVirtual_money());
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_add_green));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_green);
			}
			break;
		case 3:
			// The same red/green rule as the other cases is applied to pay_points, also printed
			// without formatting.
			if (data.get(position).getPay_points() < 0) {
				holder.tvMoney
						.setText("" + data.get(position).getPay_points());
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_remove_red));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_red);
			} else {
				holder.tvMoney
						.setText("+" + data.get(position).getPay_points());
				holder.tvMoney.setTextColor(context.getResources().getColor(
						R.color.bg_add_green));
				holder.layoutIcon
						.setBackgroundResource(R.drawable.circle_background_green);
			}
			break;
		}
		// change_time is converted to a string, parsed as a long and multiplied by 1000, which
		// treats it as seconds and turns it into milliseconds.
		String time = DateUtil.getStringDateFromMilliseconds(Long
				.parseLong(data.get(position).getChange_time() + "") * 1000);
		// The formatted text must be at least 16 characters long or substring throws. For text
		// laid out as yyyy-MM-dd HH:mm, these cuts give MM-dd and HH:mm.
		String month = time.substring(5, 10);
		String hour = time.substring(11, 16);
		holder.tvMonth.setText(month);
		holder.tvHour.setText(hour);
		holder.tvIcon.setTypeface(iconfont);
		holder.tvContent.setText(data.get(position).getChange_desc());

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class viewHolder {
		TextView tvMonth;
		TextView tvHour;
		LinearLayout layoutIcon;
		TextView tvIcon;
		TextView tvTitle;
		TextView tvContent;
		TextView tvMoney;

	}

}
