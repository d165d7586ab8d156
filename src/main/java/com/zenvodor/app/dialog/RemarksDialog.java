/*
 * Lets the user tick order remarks from two lists, common ones and goods-specific ones, and sends
 * the ticked texts as one string to SubmitOrderActivity's static handler. Each source string is
 * wrapped in a Remark that starts unchecked; tapping a row toggles its flag and redraws that list.
 * The goods section is hidden when it has no entries. Confirm joins the checked texts, common
 * first, and posts them with what=1 before dismissing.
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.adapter.SendMsgAdapter;
import com.zenvodor.app.domin.OrderPrice;
import com.zenvodor.app.domin.Remark;
import com.zenvodor.app.utils.SetListviewHight;

import java.util.ArrayList;
import java.util.List;

public class RemarksDialog {
    /**
     * commonRemarksBean itself must not be null; a null or empty common or goods list just yields
     * an empty section.
     */
    public static void show(Context context, OrderPrice.CommonRemarksBean commonRemarksBean){
        // New Remark wrappers are built on every call, so ticks never carry over between showings
        // of the dialog.
        final List<Remark> common_remarks=new ArrayList<>();
        if(commonRemarksBean.getCommon()!=null&&commonRemarksBean.getCommon().size()>0){
            for (int i = 0; i <commonRemarksBean.getCommon().size() ; i++) {
                Remark remark=new Remark();
                remark.setRemark(commonRemarksBean.getCommon().get(i));
                remark.setCheck(false);
                common_remarks.add(remark);
            }
        }
        final List<Remark> good_remarks=new ArrayList<>();
        if(commonRemarksBean.getGoods()!=null&&commonRemarksBean.getGoods().size()>0) {
            for (int i = 0; i < commonRemarksBean.getGoods().size(); i++) {
                Remark remark = new Remark();
                remark.setRemark(commonRemarksBean.getGoods().get(i));
                remark.setCheck(false);
                good_remarks.add(remark);
            }
        }
        View contentView= LayoutInflater.from(context).inflate(R.layout.dialog_remarks,null);
        ImageView image_cancel= (ImageView) contentView.findViewById(R.id.image_cancel);
        TextView pop_tv_cancle= (TextView) contentView.findViewById(R.id.pop_tv_cancle);
        TextView pop_tv_yes= (TextView) contentView.findViewById(R.id.pop_tv_yes);
        LinearLayout linear_good_remarks= (LinearLayout) contentView.findViewById(R.id.linear_good_remarks);
        ListView list_good_remarks= (ListView) contentView.findViewById(R.id.list_good_remarks);
        ListView list_common_remarks= (ListView) contentView.findViewById(R.id.list_common_remarks);
        final SendMsgAdapter commonAdapter=new SendMsgAdapter(common_remarks,context);
        list_common_remarks.setAdapter(commonAdapter);
        SetListviewHight.setListViewHeight(list_common_remarks);
        final SendMsgAdapter goodAdapter=new SendMsgAdapter(good_remarks,context);
        list_good_remarks.setAdapter(goodAdapter);
        SetListviewHight.setListViewHeight(list_good_remarks);

        list_common_remarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps toggle rather than select one, so any number of remarks in either list may
                // be ticked.
                common_remarks.get(position).setCheck(!common_remarks.get(position).isCheck());
                commonAdapter.notifyDataSetChanged();
            }
        });
        list_good_remarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                good_remarks.get(position).setCheck(!good_remarks.get(position).isCheck());
                goodAdapter.notifyDataSetChanged();
            }
        });
        // Only the size of good_remarks matters here; with no goods remarks the whole goods block
        // is hidden.
        if(good_remarks!=null&&good_remarks.size()>0) {
            linear_good_remarks.setVisibility(View.VISIBLE);
        }else{
            linear_good_remarks.setVisibility(View.GONE);
        }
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
        pop_tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked remark is followed by the 、 separator, so the result ends with one;
                // for common A, B and goods C with B and C ticked, content becomes B、C、, and with
                // nothing ticked no text is added.
                String content="";
                for (int i = 0; i <common_remarks.size() ; i++) {
                    if(common_remarks.get(i).isCheck()){
                        content=content+common_remarks.get(i).getRemark()+"、";
                    }
                }
                for (int i = 0; i <good_remarks.size() ; i++) {
                    if(good_remarks.get(i).isCheck()){
                        content=content+good_remarks.get(i).getRemark()+"、";
                    }
                }
                Message msg=new Message();
                msg.what=1;
                msg.obj=content;
                // OrderSearchDialog posts the same what=1 to this static handler, which must be
                // set before confirm.
                SubmitOrderActivity.handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
