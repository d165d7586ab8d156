/*
 * Binds a list of Foreman records to rows showing avatar, name and phone, with refuse and allow
 * buttons shown only when the adapter was built for the new-application page. Refuse and allow
 * post the row's id to /foreman/handle through handle, and a matching return code signals
 * ForemanActivity.handler. The call icon first runs a permission check through PermissionUtils and
 * then dials the foreman's phone. Rows are recycled through a viewHolder stored as the view tag,
 * so each visibility and listener is set again on every getView call.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.domin.Foreman;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.CallPhone;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.PermissionUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.weyye.hipermission.PermissionCallback;

import okhttp3.FormBody;

public class ForemanListAdapter extends BaseAdapter {
    private List<Foreman> list;
    private Context context;
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private int j = 0;
    private boolean is_new;  //是否是新管家申请页面

    /**
     * Keeps the given list reference, so getCount and getView read whatever the list holds when
     * they run. is_new decides for the adapter's whole lifetime whether the refuse and allow
     * buttons appear.
     */
    public ForemanListAdapter(Context context, List<Foreman> list, boolean is_new) {
        this.list = list;
        this.context = context;
        this.is_new = is_new;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A new row is inflated and its views looked up once; later calls take the holder back
        // from the tag and skip the findViewById lookups.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_foreman, null);
            holder.image_header = convertView.findViewById(R.id.image_foreman_header_item);
            holder.name = convertView.findViewById(R.id.text_foreman_name_item);
            holder.phone = convertView.findViewById(R.id.text_foreman_phone_item);
            holder.text_refuse = convertView.findViewById(R.id.text_refuse);
            holder.text_allow = convertView.findViewById(R.id.text_allow);
            holder.text_track = convertView.findViewById(R.id.text_track_status);
            holder.image_call = convertView.findViewById(R.id.image_call);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final Foreman foreman = list.get(position);

        holder.name.setText(foreman.getName());
        holder.phone.setText(foreman.getPhone());

        if (is_new) {
            holder.text_refuse.setVisibility(View.VISIBLE);
            holder.text_allow.setVisibility(View.VISIBLE);
        } else {
            holder.text_refuse.setVisibility(View.GONE);
            holder.text_allow.setVisibility(View.GONE);
        }

        holder.image_header.setBorderWidth(0);
        holder.image_header.setBorderColor(context.getResources().getColor(R.color.white));
        holder.image_header.setBackgroundColor(context.getResources().getColor(R.color.white));
        ImageUtils.setImage(context, foreman.getAvatar(), holder.image_header);
        // Only "1" hides the tracking label and only "0" shows it; a null or any other value
        // leaves whatever visibility a recycled row already had.
        if (foreman.getIs_focus() != null && foreman.getIs_focus().equals("1")) {
            holder.text_track.setVisibility(View.GONE);
        } else if (foreman.getIs_focus() != null && foreman.getIs_focus().equals("0")) {
            holder.text_track.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so that a recycled row acts on the foreman now at
        // this position, not the one it showed before. Refuse sends op 1 and allow sends op 2.
        holder.text_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handle(1, foreman.getId());
            }
        });

        holder.text_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handle(2, foreman.getId());
            }
        });

        holder.image_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing happens only in onFinish, after the permission check completes. onClose
                // shows a toast asking the user to enable the call permission, and the deny and
                // guarantee callbacks do nothing.
                PermissionUtils.checkAll(context, 5, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        ToastUtil.show(context, "请打开拨打电话权限，否则无法使用该功能");
                    }

                    @Override
                    public void onFinish() {
                        CallPhone.CallNumber(context, foreman.getPhone());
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
        CircleImageView image_header;
        TextView name;
        TextView phone;
        TextView text_refuse;
        TextView text_allow;
        TextView text_track;
        ImageView image_call;
    }

    /**
     * Posts the application id, the op code given by type and the stored user token as a form to
     * /foreman/handle, using HttpUtils.postMapDialog with this adapter's context.
     */
    private void handle(int type, String apply_id) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apply_id", apply_id);
        builder.add("op", "" + type);
        builder.add("token", MyPreferenceManager.getUserToken(context));
        HttpUtils.postMapDialog("/foreman/handle", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                // A false success flag leads to HttpLogin.againLogin instead of any message being
                // shown.
                if (result.isSuccess()) {
                    // Return code 80081 sends empty message 2 to ForemanActivity.handler and shows
                    // nothing here. On a successful response, any other code just toasts the
                    // server's msg.
                    switch (result.getRet()) {
                        case 80081:
                            ForemanActivity.handler.sendEmptyMessage(2);
                            break;
                        default:
                            ToastUtil.showShort(context, result.getMsg());
                            break;
                    }
                } else {
                    HttpLogin.againLogin(context); //重新登录
                }
            }

            @Override
            public void onError(String meg) {
                // A network failure runs the base callback's onError first, then shows a generic
                // error toast.
                super.onError(meg);
                ToastUtil.showError(context);
            }
        }, context);
    }
}
