/*
 * Shows a dialog whose close icon and cancel button just dismiss it, while its confirm button
 * posts a message with what=1 and a string obj to SubmitOrderActivity's static handler and then
 * dismisses.
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.SubmitOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchDialog {
    public static void show(Context context, int now){
        List<String> list_remark=new ArrayList<>();
        View contentView= LayoutInflater.from(context).inflate(R.layout.dialog_order_search,null);
        ImageView image_cancel= (ImageView) contentView.findViewById(R.id.image_cancel);
        TextView pop_tv_cancle= (TextView) contentView.findViewById(R.id.pop_tv_cancle);
        TextView pop_tv_yes= (TextView) contentView.findViewById(R.id.pop_tv_yes);
        ListView list_order_search= (ListView) contentView.findViewById(R.id.list_order_search);
        // Cancelable is set true below, so the back key also closes it without sending anything.
        final MyDialog dialog=new MyDialog(context, 0,0, contentView, R.style.DialogTheme);
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pop_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // RemarksDialog posts the same what=1 to the same handler, so the receiver cannot tell the
        // two senders apart by what alone.
        pop_tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content="";
                Message msg=new Message();
                msg.what=1;
                msg.obj=content;
                // SubmitOrderActivity.handler is static and must be set before confirm is pressed,
                // or this call fails.
                SubmitOrderActivity.handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
