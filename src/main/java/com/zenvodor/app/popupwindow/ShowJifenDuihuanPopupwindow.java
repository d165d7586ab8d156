/*
 * Shows a full-screen exchange popup for one item, where the user picks a quantity and confirms.
 * The caller passes the available balance `all`, the unit price `oneCost` as an integer string,
 * and the item id. The minus and plus icons step the quantity and refresh the total. Confirming
 * either posts a direct redemption through submit (type "coupon") or opens
 * SubmitJifenGoodsOrderActivity through goSubOrder. The quantity lives in the static num, which
 * show reseeds from the layout's count text and which every listener reads at click time.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.SubmitJifenGoodsOrderActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShowJifenDuihuanPopupwindow {
    /**
     * Current quantity; being static, it is shared by every popup and overwritten each time show
     * runs.
     */
    static int num =1;

    /**
     * oneCost must parse as an int, or Integer.parseInt throws here and in each listener; type
     * must be non-null because confirm calls type.equals, and any value other than "coupon" leads
     * to the order screen.
     */
    public static void show(final Context context, final String type , View parentView, final int all , final String id, String name, final String oneCost) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_duihuan_jifen, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT );
        TextView tvName = (TextView) contentView.findViewById(R.id.tv_pop_jifen_name);
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_pop_jifen_all);
        final TextView tvCost = (TextView) contentView.findViewById(R.id.tv_pop_jifen_cost);
        final TextView tvNum = (TextView) contentView.findViewById(R.id.tv_pop_jifen_num);
        final ImageView imageJian = (ImageView) contentView.findViewById(R.id.image_pop_jifen_jian);
        ImageView imageJia = (ImageView) contentView.findViewById(R.id.image_pop_jifen_jia);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_pop_jifen_cancel);
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_pop_jifen_ok);
        tvName.setText(name);
        tvAll.setText(all+"");
        // The total starts at one unit's price, which matches the quantity only while the layout's
        // count text begins at 1.
        tvCost.setText(oneCost);
        // This only warns: the popup still opens, and the plus and confirm checks below block an
        // exchange the balance cannot cover.
        if(all < Integer.parseInt(oneCost)){
           ToastUtil.showShort(context , "您的积分数量不足");
        }
       // Seeds num from the count the layout shows, so a previous popup's quantity does not carry
       // over.
       num = Integer.parseInt(tvNum.getText().toString().trim());
        imageJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at least 1; a tap at 1 does nothing and shows no message.
                if(num > 1){
                    num--;
                    tvNum.setText(num+"");
                    tvCost.setText(num*Integer.parseInt(oneCost)+"");
                }
            }
        });
        imageJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows only while the next unit still fits: with all 500 and oneCost "200", 1→2
                // costs 400 ≤ 500 and succeeds, but 2→3 needs 600 and shows the shortage toast
                // instead; 99999 is a hard cap that gives the same toast.
                if(num < 99999 && (num+1)*Integer.parseInt(oneCost) <= all){
                    num++;
                    tvNum.setText(num+"");
                    tvCost.setText(num*Integer.parseInt(oneCost)+"");
                }else{
                    ToastUtil.showShort(context , "您的积分数量不足");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Rechecks the total against the balance, which catches the case where a single
                 // unit already costs more than all, since plus never raises the count past what
                 // fits.
                 if(Integer.parseInt(oneCost)*num > all){
                    ToastUtil.showShort(context , "您的积分数量不足,不能兑换");
                }else if(type.equals("coupon")){
                    submit(context , id,num  ,  popupWindow);
                }else{
                    // Passes the displayed total text rather than recomputing it from num and
                    // oneCost.
                    goSubOrder(context, id,num , tvCost.getText().toString().trim() ,  popupWindow);
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Posts type_id and exchange_num to the redemption endpoint with the user token added to the
     * URL; the response code picks a toast and decides whether the popup closes, and a response
     * HttpResult does not mark as success is ignored without any message.
     */
    static void submit(final Context context,  String id , int num , final PopupWindow popupWindow) {
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/PointsShop/recePointBonus"));
        params.addBodyParameter("type_id", id);
        params.addBodyParameter("exchange_num", num+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if(result.isSuccess()){
                    JSONObject object = result.getObject();
                     int code = object.optInt("code");
                     switch (code){
                         case 20000025:
                            ToastUtil.showShort(context , "此商品下架了，无法兑换");
                            popupWindow.dismiss();
                            break;
                         case 20000026:
                            ToastUtil.showShort(context , "此商品被兑换完了");
                           popupWindow.dismiss();
                            break;
                         // This code, 20000055 and 20000057 leave the popup open, letting the user
                         // lower the quantity or confirm again.
                         case 20000027:
                            ToastUtil.showShort(context , "兑换失败请重新尝试");
                            break;
                         case 20000055:
                            ToastUtil.showShort(context , "积分不足，无法兑换");
                            break;
                         case 20000056:
                             ToastUtil.showShort(context , "兑换成功");
                            popupWindow.dismiss();
                            break;
                         case 20000057:
                             ToastUtil.showShort(context , "商品数量不足，可减少兑换数量再进行兑换");
                            break;
                         // Any unlisted code gets a generic failure toast and closes the popup.
                         default:
                             ToastUtil.showShort(context , "兑换失败，请稍后重试");
                             popupWindow.dismiss();
                     }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showShort(context , "兑换失败，请重新尝试");
                popupWindow.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Hands the id, quantity and total text to the order screen as the extras "id", "num" and
     * "cost", then closes the popup; no request is made here.
     */
    static void goSubOrder(final Context context, String id , int num , String cost , final PopupWindow popupWindow){
        Intent it = new Intent(context, SubmitJifenGoodsOrderActivity.class);
        it.putExtra("id" ,id);
        it.putExtra("num" , num);
        it.putExtra("cost" , cost);
        context.startActivity(it);
        popupWindow.dismiss();
    }
}
