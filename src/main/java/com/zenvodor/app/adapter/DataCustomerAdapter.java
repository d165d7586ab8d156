/*
 * Binds a list of customer records to rows showing name, phone, overtime text and a give-up
 * control, reusing row views through a tag-stored holder. Tapping give-up posts the record's id
 * and the saved user token to "/data/giveup". A result with ret 1 sends a what=1 message carrying
 * the row position to DataCustomerFragment's static handler. Any other ret shows the server
 * message, an unsuccessful result calls the re-login helper, and a network error shows an error
 * toast.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.domin.DataCustomer;
import com.zenvodor.app.fragment.DataCustomerFragment;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.util.List;

import okhttp3.FormBody;

public class DataCustomerAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly by every adapter method, so row positions are always
     * this list's indices.
     */
    private List<DataCustomer> data;
    private Context context;

    public DataCustomerAdapter(List<DataCustomer> data, Context context) {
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;
        // A fresh row is inflated and its holder stored as the tag only when nothing is recycled;
        // recycled rows get their holder back from the tag.
        if (view==null){
            holder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_data_customer,null);
            holder.text_customer_name = view.findViewById(R.id.text_customer_name);
            holder.text_customer_phone = view.findViewById(R.id.text_customer_phone);
            holder.text_customer_time = view.findViewById(R.id.text_customer_time);
            holder.text_customer_give_up = view.findViewById(R.id.text_customer_give_up);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        DataCustomer dataCustomer = data.get(position);
        holder.text_customer_name.setText(dataCustomer.getName());
        holder.text_customer_phone.setText(dataCustomer.getPhone());
        holder.text_customer_time.setText(dataCustomer.getOvertime());
        // The listener is replaced on every bind so a recycled row's button gives up the record
        // now at this position, not the one it showed before.
        holder.text_customer_give_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giveUp(position);
            }
        });
        return view;
    }

    //放弃客户
    private void giveUp(final int position){
        FormBody.Builder builder = new FormBody.Builder();
        // The position captured at bind time selects the record, so the list must not be reordered
        // between binding and the click.
        builder.add("id",data.get(position).getId());
        builder.add("token",MyPreferenceManager.getUserToken(context));
        HttpUtils.postMap("/data/giveup", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpResult2 httpResult = new Gson().fromJson(data,HttpResult2.class);
                if (httpResult.isSuccess()){
                    switch (httpResult.getRet()){
                        case 1 :
                            Message message = new Message();
                            message.what = 1;
                            // arg1 carries the row index, e.g. tapping the third row sends what=1
                            // with arg1=2.
                            message.arg1 = position;
                            DataCustomerFragment.handler.sendMessage(message);
                            break ;
                        default:
                            ToastUtil.showShort(context,httpResult.getMsg());
                            break ;
                    }
                }else {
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

    class viewHolder{
        TextView text_customer_name;
        TextView text_customer_phone;
        TextView text_customer_time;
        TextView text_customer_give_up;
    }
}
