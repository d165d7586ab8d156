/*
 * Shows a bottom popup with a list of dates and a list of time slots, preselected from a "date
 * time" string. When a slot is tapped, the popup sends the choice to SubmitOrderActivity.handler
 * as a message with what 2 and obj "date time". Selection lives in the select flags of the passed
 * ShippingTime objects, which are changed in place. It also lives in one-element arrays shared by
 * the listeners: check_date holds the chosen date index, and finalDate and finalTime hold the
 * chosen strings. Picking a date rebuilds both adapters; an empty list only shows a toast.
 */
package com.zenvodor.app.popupwindow;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.SubmitOrderActivity;
import com.zenvodor.app.adapter.ShippingDateAdapter;
import com.zenvodor.app.adapter.ShippingTimeAdapter;
import com.zenvodor.app.domin.ShippingTime;
import com.zenvodor.app.utils.ToastUtil;

import java.util.List;

/**
 * Description：配送时间选择popupwindow
 */
public class CheckShippingTimePop {


    public static void show(final Context context, View view, final List<ShippingTime> shippingTimes, String shippingTime){

        // An empty list never inflates the popup; the user only sees a toast asking for a reload.
        if(shippingTimes.size() > 0){
            /**
             * 初始化时间
             */
            String[] names = shippingTime.split(" ");
            final String date = names[0];
            final String time = names[1];

            final int[] check_date = {0};
            final int[] check_time = {0};

            int selectPosition = 0;
            /**
             * 遍历集合并为被选中的时间赋值
             */
            for(int i=0 ; i<shippingTimes.size() ; i++ ){
                if(shippingTimes.get(i).getDate().equals(date)){
                    shippingTimes.get(i).setSelect(true);
                    check_date[0] = i;
                    selectPosition = i;
                }else {
                    shippingTimes.get(i).setSelect(false);
                }
            }

            /**
             * 遍历被选中的配送时间的时间段，并赋值
             */
            for(int i=0 ; i<shippingTimes.get(selectPosition).getSendTimes().size() ; i++){
                ShippingTime.SendTime sendTime = shippingTimes.get(selectPosition).getSendTimes().get(i);
                if(sendTime.getTime().equals(time)){
                    sendTime.setSelect(true);
                }else {
                    sendTime.setSelect(false);
                }
                shippingTimes.get(selectPosition).getSendTimes().set(i, sendTime);
            }

            View inflate = LayoutInflater.from(context)
                    .inflate(R.layout.popupwindow_show_time_check, null);

            ListView list_date = (ListView) inflate.findViewById(R.id.list_date);
            ListView list_time = (ListView) inflate.findViewById(R.id.list_time);

            TextView tvCancelCheckDate = (TextView) inflate.findViewById(R.id.textView_cancel_check_date);

            ShippingDateAdapter shippingDateAdapter = new ShippingDateAdapter(shippingTimes, context);

            list_date.setAdapter(shippingDateAdapter);

            ShippingTimeAdapter shippingTimeAdapter = new ShippingTimeAdapter(shippingTimes.get(selectPosition).getSendTimes(), context);

            list_time.setAdapter(shippingTimeAdapter);

            // The arrays act as effectively final holders that the click listeners can update and
            // later read.
            final String[] finalDate = {date};
            final String[] finalTime = {time};
            list_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears every date flag and then flags the tapped one. The date adapter is
                    // replaced rather than notified so the new flags are drawn.
                    check_date[0] = position;
                    for(int i=0 ; i<shippingTimes.size() ; i++ ){
                        shippingTimes.get(i).setSelect(false);
                    }
                    shippingTimes.get(position).setSelect(true);

                    finalDate [0] = shippingTimes.get(position).getDate();
                    ShippingDateAdapter shippingDateAdapter = new ShippingDateAdapter(shippingTimes, context);
                    list_date.setAdapter(shippingDateAdapter);

                    for(int i=0 ; i<shippingTimes.get(position).getSendTimes().size() ; i++){
                        shippingTimes.get(position).getSendTimes().get(i).setSelect(false);
                    }
                    // Picking a date defaults the time to its first slot while leaving all slot
                    // flags cleared. A date with no slots makes get(0) throw
                    // IndexOutOfBoundsException.
                    finalTime [0] = shippingTimes.get(position).getSendTimes().get(0).getTime();
                    ShippingTimeAdapter shippingTimeAdapter = new ShippingTimeAdapter(shippingTimes.get(position).getSendTimes(), context);
                    list_time.setAdapter(shippingTimeAdapter);
                }
            });

            //弹出PopupWindow
            final PopupWindow popupWindow = new PopupWindow(inflate, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            // This BitmapDrawable is replaced three lines later; the ColorDrawable with alpha 0x88
            // is the one that dims the background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x88000000);
            popupWindow.setBackgroundDrawable(dw);
            // Only an ACTION_UP whose y lies above the top of layout_popup dismisses the popup.
            // Returning true consumes every touch on the root view.
            inflate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int height = view.findViewById(R.id.layout_popup).getTop();
                    int y=(int) motionEvent.getY();
                    if(motionEvent.getAction()== MotionEvent.ACTION_UP){
                        if(y<height){
                            popupWindow.dismiss();
                        }
                    }
                    return true;
                }
            });
            // Anchored to the bottom of the window of the given view and stretched to full width.
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            list_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    check_time[0] = position;
                    // Slots are read from the date in check_date[0], so a tap after a date change
                    // uses that date's list, which is the one the rebuilt adapter shows.
                    List<ShippingTime.SendTime> sendTimes = shippingTimes.get(check_date[0]).getSendTimes();
                    finalTime[0] = sendTimes.get(position).getTime();

                    Message message = new Message();
                    // The handler tells this result apart by what == 2; obj joins date and time
                    // with a single space, matching the format parsed above.
                    message.what = 2;
                    message.obj = finalDate [0] + " " + finalTime[0];

                    SubmitOrderActivity.handler.sendMessage(message);

                    popupWindow.dismiss();
                }
            });

        }else {
            ToastUtil.showShort(context, "配送时间有误 请重新加载");
        }
    }
}
