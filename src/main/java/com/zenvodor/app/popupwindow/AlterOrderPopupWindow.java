/*
 * Builds a full-screen confirmation dialog whose picture, message and Cancel visibility are chosen
 * by a type string passed to the constructor. Both buttons are then handed to one listener
 * supplied by the caller. The window keeps no state after construction, and the caller shows and
 * dismisses it. A type that matches no branch leaves the layout's default image and text in place.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;

public class AlterOrderPopupWindow extends PopupWindow {
    /**
     * Type is compared with equals against these exact spellings, so callers must pass them as
     * they stand. A null type throws NullPointerException at the first comparison.
     */
    private final String ALTER = "alter";
    private final String CANCLE = "cancel";
    private final String DELATE = "delate";
    private final String ALTER2 = "alter2";
    private final String FEEDBACK = "feedback";
    private final String DELATEHISTORY = "delatehistory";
    private final String DELATECOLLECT = "delatecollect";
    private final String DELATEGOODS = "delategoods";
    private View view;
    private ImageView imageView;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvOk;

    public AlterOrderPopupWindow(Context context,String type,View.OnClickListener itemClickListener){
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_alter_order, null);
        imageView = (ImageView) view.findViewById(R.id.image_pop_alter_order);
        tvContent = (TextView) view.findViewById(R.id.tv_pop_alter_order_content);
        tvCancle = (TextView) view.findViewById(R.id.tv_pop_alter_order_cancle);
        tvOk = (TextView) view.findViewById(R.id.tv_pop_alter_order_ok);

        // 设置按钮监听
        tvOk.setOnClickListener(itemClickListener);
        // Cancel shares the OK listener. That listener receives the clicked view, so it has to
        // tell the two apart by view id.
        tvCancle.setOnClickListener(itemClickListener);

        if (type.equals(ALTER)){
            imageView.setBackgroundResource(R.mipmap.bg_alter_order);
            // Altering tells the user the goods go back to the cart and any paid amount returns to
            // the account balance.
            tvContent.setText("货物将返回购物车，已支付的货款将退回账户余额");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(ALTER2)){
            imageView.setBackgroundResource(R.mipmap.bg_alter_order);
            tvContent.setText("您当前有一个订单正在修改，不能同时修改两个订单");
            // This variant only informs the user that another order is already being altered, so
            // Cancel is hidden and OK is the one way out.
            tvCancle.setVisibility(View.GONE);
        }
        else if (type.equals(CANCLE)){

            imageView.setBackgroundResource(R.mipmap.bg_cancle_order);
            tvContent.setText("确定取消此订单？");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(DELATE)){

            imageView.setBackgroundResource(R.mipmap.bg_cancle_order);
            tvContent.setText("确定删除此订单？");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(FEEDBACK)){

            imageView.setBackgroundResource(R.mipmap.bg_commit_feedback);
            tvContent.setText("您反馈的内容未提交，确认离开？");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(DELATEHISTORY)){

            imageView.setBackgroundResource(R.mipmap.bg_cancle_order);
            tvContent.setText("确定删除全部历史搜索？");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(DELATECOLLECT)){

            imageView.setBackgroundResource(R.mipmap.bg_delate_good);
            tvContent.setText("确定删除全部收藏？");
            tvCancle.setVisibility(View.VISIBLE);
        }
        else if (type.equals(DELATEGOODS)){

            imageView.setBackgroundResource(R.mipmap.bg_delate_good);
            tvContent.setText("确定删除选中商品？");
            tvCancle.setVisibility(View.VISIBLE);
        }

        // 设置PopupWindow的布局
        this.setContentView(view);
        // 设置PopupWindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置此参数获得焦点，否则无法点击
        this.setFocusable(true);
        // Colour value 0 is fully transparent, so only the inflated layout's own colours show.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }

}
