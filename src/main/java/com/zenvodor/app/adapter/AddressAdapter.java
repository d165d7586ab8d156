/*
 * Shows a list of Address objects as rows with the address text and a default marker, and wires
 * three row actions. Tapping the default area posts to /address/default and tapping delete posts
 * to /address/del. Both send the stored user token, and on the expected ret code they notify
 * AddressActivity through its static handler, which must exist before a row is clicked. Tapping
 * edit first runs a permission check and then opens MapActivity with the row's Address as an
 * extra. The adapter never changes or reloads its list itself; the activity reacts to the handler
 * messages.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.AddressActivity;
import com.zenvodor.app.activity.MapActivity;
import com.zenvodor.app.domin.Address;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;

import okhttp3.FormBody;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Assigned directly from the constructor, so the caller and the adapter share one list.
	 */
	private List<Address> data;
	private Context context;

	public AddressAdapter(List<Address> data, Context context) {
		super();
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
		// The row id is just the position, not the address id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their views looked up once, and the holder is stored as the
		// tag. Recycled rows read the holder back from the tag.
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.text_old_address);
			holder.icon_default = (ImageView) convertView
					.findViewById(R.id.icon_default);
			holder.default_name = (TextView) convertView
					.findViewById(R.id.default_text);
			holder.linear_default = (LinearLayout) convertView
					.findViewById(R.id.linear_address_default);
			holder.linear_del = (LinearLayout) convertView
					.findViewById(R.id.linear_address_del);
			holder.linear_edit = (LinearLayout) convertView
					.findViewById(R.id.linear_address_edit);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		holder.tvAddress.setText(data.get(position).getAddress());
		// The flag is compared as the string "1". Any other value gets the unchecked icon and the
		// grey label colour.
		if (data.get(position).getIs_default().equals("1")) {
			holder.icon_default.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.radio_checked));
			holder.default_name.setTextColor(context.getResources().getColor(
					R.color.text_money));
		} else {
			holder.icon_default.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.radio_unchecked));
			holder.default_name.setTextColor(context.getResources().getColor(
					R.color.text_a5));
		}

		// Listeners are set again on every bind, so a recycled row acts on the position it now
		// shows.
		holder.linear_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (data.size() > 0) {
					// Tapping the row that is already default sends no request.
					if (!data.get(position).getIs_default().equals("1")) {
						edit(data.get(position));
					}
				}
			}
		});
		holder.linear_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					delete(data.get(position).getId());
				} catch (Exception e) {
				}
			}
		});

		holder.linear_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map only opens from onFinish. onClose shows a toast, and the deny and
				// guarantee callbacks do nothing.
				PermissionUtils.checkAll(context, 3,new PermissionCallback() {
					@Override
					public void onClose() {
						ToastUtil.show(context, "定位权限不开启，系统无法定位");
					}

					@Override
					public void onFinish() {
						Intent it = new Intent(context, MapActivity.class);
						// The cast relies on Address being Serializable so it can travel in the
						// Intent.
						it.putExtra("address", (Serializable) data.get(position));
						context.startActivity(it);
					}

					@Override
					public void onDeny(String permission, int position) {

					}

					@Override
					public void onGuarantee(String permission, int position) {

					}
				});
			}
		});
		return convertView;

	}

	class viewHolder {
		TextView default_name, tvAddress;
		ImageView icon_default;
		LinearLayout linear_default, linear_del, linear_edit;
	}

	/**
	 * Posts the address id and user token. Only ret 72061 sends message what=1 with the id as obj
	 * to AddressActivity's handler. Any other ret shows the server's msg.
	 */
	private void edit(final Address address) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("id", address.getId());
		builder.add("token", MyPreferenceManager.getUserToken(context));
		HttpUtils.postMap("/address/default", builder,
				new HttpUtils.HttpCallBack() {
					@Override
					public void onSusscess(String s) {
						HttpResult2 result = new Gson().fromJson(s,
								HttpResult2.class);
						if (result.isSuccess()) {
							switch (result.getRet()) {
							case 72061:
								Message msg = new Message();
								msg.what = 1;
								msg.obj = address.getId();
								AddressActivity.handler.sendMessage(msg);
								break;
							default:
								ToastUtil.showShort(context, result.getMsg());
								break;
							}
						} else {
							// A result that is not a success is handled by HttpLogin.againLogin
							// rather than shown as an error.
							HttpLogin.againLogin(context);
						}
					}

					@Override
					public void onError(String meg) {
						// Runs the base callback's handling first, then shows the generic error
						// toast.
						super.onError(meg);
						ToastUtil.showError(context);
					}
				});
	}

	/**
	 * Same request flow as edit. Ret 72051 sends empty message 0 to AddressActivity's handler, and
	 * other codes show the server's msg.
	 */
	private void delete(String id) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("id", id);
		builder.add("token", MyPreferenceManager.getUserToken(context));
		HttpUtils.postMap("/address/del", builder,
				new HttpUtils.HttpCallBack() {
					@Override
					public void onSusscess(String s) {

						HttpResult2 result = new Gson().fromJson(s,
								HttpResult2.class);
						if (result.isSuccess()) {
							switch (result.getRet()) {
							case 72051:
								AddressActivity.handler.sendEmptyMessage(0);
								break;
							default:
								ToastUtil.showShort(context, result.getMsg());
								break;
							}
						} else {
							HttpLogin.againLogin(context);
						}
					}

					@Override
					public void onError(String meg) {
						super.onError(meg);
						ToastUtil.showError(context);
					}
				});
	}

}
