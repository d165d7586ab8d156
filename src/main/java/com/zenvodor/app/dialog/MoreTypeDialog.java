/*
 * Shows a grid of category choices under a heading, preselecting the entry whose id matches the
 * given id, and lets one entry be picked. On confirm it restyles the caller's row of type tabs so
 * the tab whose text equals the chosen name is highlighted and all others are reset, then posts
 * the choice to MainShopFragment's static handler and closes. The entries' is_check flags are
 * changed in place, so the caller's list keeps the selection afterwards.
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BrandMoreAdapter;
import com.zenvodor.app.domin.Classification;
import com.zenvodor.app.fragment.MainShopFragment;

import java.util.List;

public class MoreTypeDialog {
    public static void show(Context context, String topname, int id, final List<Classification.DataBean> list, final int  num, List<TextView> textViewList_Type) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.shop_brand_popupwindow, null);

        TextView pop_tv_brand= (TextView) contentView.findViewById(R.id.pop_tv_brand);
        TextView pop_tv_cancle= (TextView) contentView.findViewById(R.id.pop_tv_cancle);
        TextView pop_tv_yes= (TextView) contentView.findViewById(R.id.pop_tv_yes);
        ImageView imageView= (ImageView) contentView.findViewById(R.id.image_cancel);
        final GridView gridView_more= (GridView) contentView.findViewById(R.id.gridView_more);
        pop_tv_brand.setText(topname);

        // Ids are strings parsed to int, so a non-numeric id throws NumberFormatException; if no
        // id matches, every entry starts unchecked.
        for (int i = 0; i <list.size() ; i++) {

            if(id==Integer.valueOf(list.get(i).getId())){

                list.get(i).setIs_check(true);
            }else{

                list.get(i).setIs_check(false);
            }
        }

            final BrandMoreAdapter brandMoreAdapter=new BrandMoreAdapter(list,context);

            gridView_more.setAdapter(brandMoreAdapter);
            final MyDialog dialog=new MyDialog(context, 0,0, contentView, R.style.DialogTheme);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            gridView_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing every flag before setting the tapped one keeps a single checked
                    // entry; notifyDataSetChanged redraws the grid from those flags.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIs_check(false);
                    }
                    list.get(position).setIs_check(true);
                    brandMoreAdapter.notifyDataSetChanged();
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
                    Message msg=new Message();
                    // check starts at 0, so with nothing checked the first entry is used and with
                    // several the last checked one wins; an empty list makes list.get(check)
                    // throw. Example: ids 3, 7, 9 with 7 checked give check=1.
                    int check=0;
                    boolean isSort=true;
                    for (int i = 0; i <list.size() ; i++) {
                        if(list.get(i).is_check()){
                            check=i;
                        }
                    }
                    // isSort stays true only when no tab shows the chosen name.
                    for (int i = 0; i <textViewList_Type.size() ; i++) {
                        if(textViewList_Type.get(i).getText().equals(list.get(check).getName())){
                            isSort=false;
                            textViewList_Type.get(i).setTextColor(context.getResources().getColor(R.color.white));
                            // setBackground exists from API 16; older versions fall back to the
                            // deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT>=16) {
                                textViewList_Type.get(i).setBackground(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                            }
                            else {
                                textViewList_Type.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                            }

                        }else{
                            textViewList_Type.get(i).setTextColor(context.getResources().getColor(R.color.main_test_color));
                            if (Build.VERSION.SDK_INT>=16) {
                                textViewList_Type.get(i).setBackground(null);
                            }
                            else {
                                textViewList_Type.get(i).setBackgroundDrawable(null);
                            }
                        }
                    }
                    // The handler gets the tab match as obj (isSort when no tab matched, NoSort
                    // otherwise), the caller's num in arg1 and the chosen id in arg2; for chosen
                    // id 7 and num 2, arg1=2 and arg2=7.
                    if(isSort){
                       msg.obj="isSort";
                    }else{
                        msg.obj="NoSort";
                    }
                    msg.what=6666;
                    msg.arg1=num;
                    msg.arg2=Integer.valueOf(list.get(check).getId());
                    // MainShopFragment.handler is static, so it must already be set when confirm
                    // is pressed.
                    MainShopFragment.handler.sendMessage(msg);
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
    }
}
