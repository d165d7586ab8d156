/*
 * Binds a list of categories, each row showing the category name and a line of sub-category chips
 * that are built in code and measured at their natural width. Their total width is compared with a
 * row width cached in MyApplication: if the chips fit, every chip that fits is shown, otherwise
 * chips are packed into the room left after the name and "more" widths and a more button opens
 * MoreTypeDialog. Tapping a chip restyles the chips in that row and posts message 7777 with the
 * sub-category id and row position to MainShopFragment.handler.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.dialog.MoreTypeDialog;
import com.zenvodor.app.domin.Classification;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.views.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {

    private List<Classification> data;
    /**
     * An UNSPECIFIED spec with size 0 lets measure report each chip's natural width, unconstrained
     * by any parent.
     */
    private int spec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
    private Context context;

    public ShopTypeAdapter(List<Classification> data, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            // Inflated with a null parent, so layout attributes on the item's root element are not
            // applied; views are looked up once and cached in the holder tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoptype, null);
            holder.linearLayout_goods_type = convertView.findViewById(R.id.linear_type_more);
            holder.tvName = convertView.findViewById(R.id.textView_goods_type);
            holder.predicatelayout = convertView.findViewById(R.id.layout_fragment_shop_type);
            holder.moreText = convertView.findViewById(R.id.linear_more);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

 /*      获取全屏布局/更多商品分类选择的剩余宽度

        【1】获取当前分类总名称
        　　　获取当前三级分类按钮的宽度总和*/
        int layoutTypeWidth = 0;
        // Sums natural chip widths plus a 24 px gap per chip; for example, three chips of 60 px
        // give 252.
        for (int i = 0; i < data.get(position).getData().size(); i++) {
            String item = data.get(position).getData().get(i).getName();
            TextView childTv = getTextView(item);
            childTv.measure(spec, spec);

            layoutTypeWidth = layoutTypeWidth + childTv.getMeasuredWidth() + 24;
        }

     /*   【2】判断当前三级分类的名称的宽度总和，是否超过了三级分类的线性布局的宽度
        　　　　通过监听【全局变化】绘制商品分类选择的总宽度*/
        if (MyApplication.linear_type_all == 0) {
            // The width is read only while the cache is 0; if this row has not been laid out yet
            // getWidth returns 0, so the cache stays 0, the comparisons below use 0, and the read
            // is retried on the next bind.
            MyApplication.linear_type_all = getWidth(holder.linearLayout_goods_type);
        }

     /*   【3】通过【类别名称±更多按钮】的宽度
        　　  获取============商品可用的剩余总宽度*/
        MyApplication.linear_name_width = dip2px(context, 42);
        // Fixed name and more-button widths converted to pixels on every bind, e.g. 42 dp at
        // density 2.0 gives 84 px.
        MyApplication.linear_more_width = dip2px(context, 38);

//        保存已添加的按钮，方便添加点击事件
        final List<TextView> textViewList_Type = new ArrayList<>();
        int i;
 /*       【4】
 如果名字的宽度总和大于商品可用的剩余总宽度，显示更多*/
        if (layoutTypeWidth -24 >= MyApplication.linear_type_all - MyApplication.linear_name_width) {
            int textViewWidth;
            holder.moreText.setVisibility(View.VISIBLE);
            textViewWidth =0;
            holder.predicatelayout.removeAllViews();
            for (i = 0; i < data.get(position).getData().size(); i++) {
                String item = data.get(position).getData().get(i).getName();
                TextView childTv = getTextView(item);
                if(data.get(position).getData().get(i).is_check()){
                    childTv.setTextColor(context.getResources().getColor(R.color.white));
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                        childTv.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }else{
                        childTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }
                }
                childTv.measure(spec, spec);
                textViewWidth = textViewWidth + childTv.getMeasuredWidth();
                // The width of a chip that does not fit stays in the running total, and since
                // every chip has at least 16 px of padding, no later chip can fit either. With
                // 720, 84 and 76 px the limit is 560, so chips of 200 and 300 px give totals of
                // 200 and then 524 and are shown, and the next chip is dropped.
                if (textViewWidth < MyApplication.linear_type_all - MyApplication.linear_more_width - MyApplication.linear_name_width) {
                    textViewList_Type.add(childTv);
                    holder.predicatelayout.addView(childTv);
                    textViewWidth = textViewWidth + 24;
                }
            }

            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the id of the last checked sub-category, or 0 if none is checked; a
                    // non-numeric id makes parseInt throw NumberFormatException.
                    int goods_Type_id = 0;
                    for(int i = 0 ;i <data.get(position).getData().size();i++){
                            if(data.get(position).getData().get(i).is_check()){
                                goods_Type_id=Integer.parseInt(data.get(position).getData().get(i).getId());
                            }
                    }
                    // Passes only the chips visible in the row, not every sub-category, so the
                    // dialog receives the row's views as well as the full data list.
                    MoreTypeDialog.show(context,data.get(position).getName(),goods_Type_id,data.get(position).getData(),position,textViewList_Type);
                }
            });

 /*      【5】
    否则显示所有商品*/
        } else {
            // In this branch the limit is the full row width, with no room taken off for the name
            // or a more button.
            holder.moreText.setVisibility(View.GONE);
            int textViewWidth = 0;
            holder.predicatelayout.removeAllViews();
            for (i = 0; i < data.get(position).getData().size(); i++) {
                String item = data.get(position).getData().get(i).getName();
                TextView childTv = getTextView(item);
                if(data.get(position).getData().get(i).is_check()){
                    childTv.setTextColor(context.getResources().getColor(R.color.white));
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                        childTv.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }else{
                        childTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }
                }
                childTv.measure(spec, spec);
                textViewWidth = textViewWidth + childTv.getMeasuredWidth();
                if (textViewWidth < MyApplication.linear_type_all) {
                    textViewList_Type.add(childTv);
                    holder.predicatelayout.addView(childTv);
                    textViewWidth = textViewWidth + 24;
                }
            }
        }

        /*****   分类类别名称  **********************************************/
        holder.tvName.setText(data.get(position).getName());
        // Click listeners go only on chips that were added to the row; hidden sub-categories are
        // reachable only through the dialog.
        for (i = 0; i < textViewList_Type.size(); i++) {
            final int finalI = i;

            textViewList_Type.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全部置默认
                    for (int j = 0; j < textViewList_Type.size(); j++) {
                        // Every visible chip is reset to the default colour and no background
                        // before the tapped one is highlighted; the is_check flags in the data are
                        // left unchanged here.
                        textViewList_Type.get(j).setTextColor(context.getResources().getColor(R.color.main_test_color));
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                            textViewList_Type.get(j).setBackground(null);
                        }else{
                            textViewList_Type.get(j).setBackgroundDrawable(null);
                        }
                    }
                    //设置选中样式
                    textViewList_Type.get(finalI).setTextColor(context.getResources().getColor(R.color.white));
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                        textViewList_Type.get(finalI).setBackground(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }else{
                        textViewList_Type.get(finalI).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_radius_shop_options));
                    }

                    // The tapped chip is matched back to its data entry by trimmed name, so two
                    // sub-categories with the same name each send their own message.
                    for (int  a = 0 ; a < data.get(position).getData().size();a++){
                        if(data.get(position).getData().get(a).getName().toString().trim().
                                equals(textViewList_Type.get(finalI).getText().toString().trim())){
                            Message msg = new Message();
                            msg.what = 7777;
                            msg.arg2 = Integer.parseInt(data.get(position).getData().get(a).getId());
                            msg.arg1 = position;
                            // Sent through a static handler on the fragment, so that handler must
                            // exist before any chip is tapped.
                            MainShopFragment.handler.sendMessage(msg);
                        }
                    }

                }
            });
        }
        return convertView;
    }

    @NonNull
    private TextView getTextView(String item) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView childTv = new TextView(context);
        childTv.setText(item);
        childTv.setTextColor(context.getResources().getColor(R.color.main_test_color));
        childTv.setTextSize(12);
        childTv.setPadding(8,6,8,6);
        childTv.setTag(item);
        childTv.setLayoutParams(itemParams);
        return childTv;
    }

    /*   返回控件当前宽度，并注册一次性的全局布局监听
     */
    public static int getWidth(final View view) {
        // The listener removes itself on the first global layout and does nothing else; the width
        // returned is the value at the time of the call, not after layout.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return view.getWidth();
    }


    /**
     * Holds the row views found once at inflation so that recycled rows skip findViewById.
     */
    class viewHolder {
        //指定分类名称
        TextView tvName;
        //多种指定分类
        PredicateLayout predicatelayout;
        //是否显示更多
        LinearLayout moreText;
        //线性布局控制宽度
        LinearLayout linearLayout_goods_type;

    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 38 dp at
        // density 2.75 is 104.5, which becomes 105.
        return (int) (dipValue * scale + 0.5f);
    }

}
