/*
 * Shows cart goods grouped by category in an expandable list, and pushes every quantity, price or
 * delete change back to the cart right away. Each child row binds one Goods from the caller's
 * list, which is held by reference, so its edits and removals are visible outside the adapter.
 * After each change the row marks the Goods as not uploaded, stores the new value on it and calls
 * AddToBuyCar.Add_to_cart with the value 2. refresh queues a notifyDataSetChanged on the handler's
 * thread, then collapses and re-expands one group so that group's rows are rebuilt.
 */
package com.zenvodor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsListModel;
import com.zenvodor.app.gen.AddToBuyCar;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.LongTouchBtn;

import java.util.List;

public class BuyCarAdapter extends BaseExpandableListAdapter {

    /**
     * Caller-owned list, held by reference; groups and their goods lists must be non-null, and
     * rows mutate and remove entries in place.
     */
    private List<GoodsListModel> data ;
    /**
     * The editor-action listeners cast this to Activity, so the adapter must be built with an
     * Activity context.
     */
    private Context context  ;


    public BuyCarAdapter(List<GoodsListModel> data, Context context) {
        this.data = data ;
        this.context = context ;
    }

    //返回分组数量
    @Override
    public int getGroupCount() {
        return data.size();
    }

    //返回每个子列表数量（二级列表）
    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getGoodsList().size() ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_group,null);
        }
        TextView tvName = view.findViewById(R.id.text_item_goods_list_group_name);

        // A missing group or a failing getCat_name is ignored, so a recycled view keeps the name
        // it showed before.
        try {
            tvName.setText(data.get(groupPosition).getCat_name());
        }catch (Exception e){
        }

        return view;
    }

    @Override
    public View getChildView(final int group, final int piosition, final boolean isLastChild, View view, final ViewGroup viewGroup) {
        final viewHolder holder;
        if (view==null){
            holder = new viewHolder() ;
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_goods_list_child,null);
            holder.image = view.findViewById(R.id.image_item_cart_goods_list_child);
            holder.tvName = view.findViewById(R.id.text_item_cart_goods_list_child_name);
            holder.tvContent = view.findViewById(R.id.text_item_cart_goods_list_child_content);
            holder.tvUnitName = view.findViewById(R.id.text_item_cart_goods_list_child_unit_name);
            holder.tvIconRemove = view.findViewById(R.id.text_item_shop_content_remove);
            holder.tvIconAdd = view.findViewById(R.id.text_item_shop_content_add);
            holder.editNumber = view.findViewById(R.id.edit_item_list_fragment_shop_content_number);
            holder.text_purchase_price = view.findViewById(R.id.text_purchase_price);
            holder.editPrice = view.findViewById(R.id.editText_sale_price);
            holder.linear_delete_good = view.findViewById(R.id.linear_delete_good);
            holder.linear_price = view.findViewById(R.id.linear_price);
            holder.linear_sale_price = view.findViewById(R.id.linear_edit_price);
            holder.frame_edit_number = view.findViewById(R.id.frame_edit_number);
            holder.text_item_price = view.findViewById(R.id.text_item_price);
            holder.text_item_price_decimal = view.findViewById(R.id.text_item_price_decimal);
            holder.text_item_stand = view.findViewById(R.id.text_item_stand);
            holder.text_remove = view.findViewById(R.id.text_remove) ;
            holder.text_add = view.findViewById(R.id.text_add);
            // The icon typeface is loaded only when a new row is inflated; recycled rows reuse the
            // holder that already has it.
            Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            holder.text_add.setTypeface(iconfont);
            holder.text_remove.setTypeface(iconfont);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        // Every listener below captures group and piosition at bind time and reads the item
        // through them, so positions stay right only while each change to the list is followed by
        // a rebind.
        final Goods good = data.get(group).getGoodsList().get(piosition);
        holder.tvName.setText(good.getGoods_name());
        holder.tvContent.setText(good.getGoods_standard());
        holder.editPrice.setText(good.getGoods_sale_price());
        holder.tvUnitName.setText(good.getGoods_unit_name());
        //初始化价格
        String price = good.getGoods_sale_price();
        String price_point = "00";
        // Splits the sale price at the dot, e.g. "12.50" gives pos 2, price "12" and price_point
        // "50". "12" has no dot, so substring(0,-1) throws and the catch leaves price "12" with
        // price_point "00".
        try {
            int pos = price.indexOf(".");
            price = price.substring(0,pos);
            price_point = good.getGoods_sale_price().substring(pos+1,good.getGoods_sale_price().length());
        }catch (Exception e){
        }

        holder.text_item_price.setText(price);
        holder.text_item_price_decimal.setText(price_point);
        holder.text_item_stand.setText(good.getGoods_unit_name());
        holder.text_purchase_price.setText("进："+good.getGoods_purchase_price()+"/"+good.getGoods_unit_name());
        holder.editNumber.setText(""+good.getGoods_num());
        //显示商品图片
        ImageUtils.setImage(context,good.getGoods_image(),holder.image);

        //如果是替换商品
        if (good.getIs_replace()){
            holder.linear_price.setVisibility(View.GONE);
            holder.linear_sale_price.setVisibility(View.VISIBLE);
        }else {
            holder.linear_price.setVisibility(View.VISIBLE);
            holder.linear_sale_price.setVisibility(View.GONE);
        }
        //如果是编辑状态
        if (good.getEdit()){
            holder.linear_delete_good.setVisibility(View.VISIBLE);
            holder.frame_edit_number.setVisibility(View.GONE);
        }else {
            holder.linear_delete_good.setVisibility(View.GONE);
            holder.frame_edit_number.setVisibility(View.VISIBLE);
        }
        //删除购物车
        holder.linear_delete_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    good.setIsUploadSuccess(false);
                    good.setGoods_num(0);
                    //调用修改购物车接口
                    AddToBuyCar.Add_to_cart(context,good,2);
                    data.get(group).getGoodsList().remove(piosition);
                    notifyDataSetChanged();
                }catch (Exception e){

                }
            }
        });

        //判断是否显示商品采购价
        if (good.isShow_purchase()){
            holder.text_purchase_price.setVisibility(View.VISIBLE);
        }else {
            holder.text_purchase_price.setVisibility(View.GONE);
        }
        //判断价格，如果可以售卖，就显示
        if (good.getIs_onsale().equals("1")){
            holder.editPrice.setVisibility(View.VISIBLE);
        }else {
            holder.editPrice.setVisibility(View.GONE);
        }
        /**
         * 主要功能：对购物车商品数量和售卖价的的判断、效验、接口请求
         */
        holder.editPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.editPrice.setCursorVisible(true);
                holder.editPrice.requestFocus();
            }
        });
        final viewHolder finalHolder = holder;
        // A new watcher is built on each bind. The focus listener below attaches it only while the
        // field has focus.
        final TextWatcher finalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            //数量修改
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0. Any other text must parse as an int.
                int nums = 0;
                if (!finalHolder.editNumber.getText().toString().trim().equals("")) {
                    nums = Integer.valueOf(finalHolder.editNumber.getText().toString().trim());
                }
                if (data.size() != 0 && data.get(group).getGoodsList().size() != 0) {
                    // Unchanged non-zero values are skipped. 0 always goes through, so clearing
                    // the field sends quantity 0.
                    if (nums != 0 && nums == data.get(group).getGoodsList().get(piosition).getGoods_num()) {
                        return;
                    } else {
                        Goods goods = data.get(group).getGoodsList().get(piosition);
                        int max_num = goods.getMax_num();
                        if (max_num > 0) {
                            // With max_num 10, typing 15 clamps to 10. setText re-enters this
                            // watcher with "10" before the outer call stores and sends the value.
                            if (nums > max_num){
                                nums = max_num;
                                finalHolder.editNumber.setText("" + nums);
                                ToastUtil.showShort(context, goods.getGoods_name() + "的最大购买量为：" + goods.getMax_num());
                            }
                        }
                        goods.setIsUploadSuccess(false);
                        goods.setGoods_num(nums);
                        //调用修改购物车接口
                        AddToBuyCar.Add_to_cart(context, goods, 2);
                        data.get(group).getGoodsList().get(piosition).setGoods_num(nums);
                    }
                }
            }
        };
        // 输入框修改
        holder.editNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    finalHolder.editNumber.addTextChangedListener(finalTextWatcher);
                }else {
                    finalHolder.editNumber.removeTextChangedListener(finalTextWatcher);
                }
            }
        });

        // Runs validation only when focus is lost and the text differs from the stored sale price.
        holder.editPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String temp = finalHolder.editPrice.getText().toString().trim();
                boolean isRefresh = true;
                //失去焦点且价格有变化时处理
                if (data!=null&&hasFocus == false && !temp.equals(data.get(group).getGoodsList().get(piosition).getGoods_sale_price())) {
                    //判断卖价不能为空，不能比进价低
                    if (temp.equals("") || Double.valueOf(temp) < Double.valueOf(data.get(group).getGoodsList().get(piosition).getGoods_purchase_price())) {
                        ToastUtil.showShort(context, "销售价格不能低于进货价");
                        finalHolder.editPrice.setText(data.get(group).getGoodsList().get(piosition).getGoods_sale_price());
                        finalHolder.editPrice.clearFocus();
                        finalHolder.editPrice.setCursorVisible(false);
                        temp = data.get(group).getGoodsList().get(piosition).getGoods_sale_price();
                    }
                    //判断是否有小数点
                    if (temp.indexOf(".")!=-1){
                        isRefresh = false ;
                    }
                    //格式化数据
                    temp = MyApplication.df.format(Double.valueOf(temp));
                    //并未上传成功
                    good.setIsUploadSuccess(false);
                    good.setGoods_sale_price(temp);
                    //调用修改购物车接口
                    AddToBuyCar.Add_to_cart(context,good,2);
                    data.get(group).getGoodsList().get(piosition).setGoods_sale_price(temp);
                    //没有小数点时刷新，显示格式化后的价格
                    if (isRefresh){
                        notifyDataSetChanged();
                    }

                }
            }
        });

        // Caps the decimals at two while typing. "12.345" has posDot 2 and 3 decimals, so
        // delete(5,6) leaves "12.34". Only one character is removed per call, and the edit
        // re-enters this watcher. A leading dot (posDot 0) is not checked.
        holder.editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            /**
             * 小数点后只能输入2位
             */
            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    String temp = editable.toString().trim();
                    if (!temp.equals(data.get(group).getGoodsList().get(piosition).getGoods_sale_price())) {
                        int posDot = temp.indexOf(".");
                        if (posDot > 0) {
                            if (temp.length() - posDot - 1 > 2) {
                                editable.delete(posDot + 3, posDot + 4);
                            }
                        }
                        //卖价高于进价时才更新
                        if (finalHolder.editPrice.hasFocus()){
                            if (temp.equals("") || temp.equals(".")) {
                                temp = "0.00";
                            }
                            if (Double.valueOf(temp) > Double.valueOf(data.get(group).getGoodsList().get(piosition).getGoods_purchase_price())) {
                                //并未上传成功
                                good.setIsUploadSuccess(false);
                                good.setGoods_sale_price(temp);
                                //调用修改购物车接口
                                AddToBuyCar.Add_to_cart(context,good,2);
                                data.get(group).getGoodsList().get(piosition).setGoods_sale_price(temp);
                            }
                        }
                    }
                }catch (Exception e){
                }
            }
        });

        //销售价格回车事件
        holder.editPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, clearing focus fires the focus listener's validation; the keyboard is
                // then hidden. This needs an Activity context with a focused view.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    holder.editPrice.setCursorVisible(false);
                    holder.editPrice.clearFocus();
                    ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        //数量输入框回车事件
        holder.editNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, hides the number cursor, clears focus on the price field and hides the
                // keyboard, with the same Activity requirement.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    holder.editNumber.setCursorVisible(false);
                    holder.editPrice.clearFocus();
                    ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });


        //注册长按监听器
        holder.tvIconRemove.setOnLongTouchListener(new LongTouchBtn.LongTouchListener() {
            @Override
            public void onLongTouch() {
                // Clearing focus detaches the quantity watcher, so the setText below is not sent
                // twice.
                holder.editNumber.clearFocus();
                int num = 0;
                if (!holder.editNumber.getText().toString().equals("")) {
                    num = Integer.parseInt(holder.editNumber.getText().toString());
                }
                Goods goods = data.get(group).getGoodsList().get(piosition);
                int min_num = goods.getMin_num();
                if (min_num>0){
                    // Steps down by min_num when set, else by 1, never going below 0.
                    num-=min_num;
                }else {
                    num--;
                }
                if (num <= 0) {
                    num = 0;
                }
                // Rounds up to a multiple of min_num. With min_num 6 and 10 in the field: 10-6=4,
                // 4%6=4, so the result is 4+2=6. From 6 the result is 0.
                if (min_num>0){
                    int r_num = num%min_num;
                    //不是最小包装的整数倍
                    if (r_num!=0){
                        num+=(min_num-r_num) ;
                    }
                }
                holder.editNumber.setText("" + num);
                goods.setIsUploadSuccess(false);
                goods.setGoods_num(num);
                //调用修改购物车接口
                AddToBuyCar.Add_to_cart(context,goods,2);
                data.get(group).getGoodsList().get(piosition).setGoods_num(num);
            }
        },260);

        // Long-touch increment. Same focus and watcher handling as the decrement.
        holder.tvIconAdd.setOnLongTouchListener(new LongTouchBtn.LongTouchListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onLongTouch() {
                holder.editNumber.clearFocus();
                int num = 0;
                if (!"".equals(holder.editNumber.getText().toString())) {
                    num = Integer.parseInt(holder.editNumber.getText().toString());
                }
                Goods goods = data.get(group).getGoodsList().get(piosition);
                int min_num = goods.getMin_num();
                int max_num = goods.getMax_num();
                // Steps up by min_num or by 1, then clamps to max_num when set, and to 9999 after
                // that.
                if (min_num>0){
                    num+=min_num;
                }else {
                    num++;
                }
                if (max_num>0&&num>max_num){
                    num = max_num;
                    ToastUtil.showShort(context, goods.getGoods_name()+"的最大购买量为："+max_num);
                }
                if (num>9999){
                    ToastUtil.showShort(context, "最大数量为9999");
                    num = 9999;
                }
                // Rounds up to a multiple of min_num, stepping back one pack if that passes
                // max_num. With min 6 and max 10, from 4: 10, then 10%6=4, so 12, which is over
                // 10, gives 6.
                if (min_num>0){
                    int r_num = num%min_num;
                    //不是最小包装的整数倍
                    if (r_num!=0){
                        num+=(min_num-r_num) ;
                        if (max_num>0&&num>max_num){
                            num-=min_num;
                        }
                    }
                }
                holder.editNumber.setText("" + num);
                goods.setIsUploadSuccess(false);
                goods.setGoods_num(num);
                //调用修改购物车接口
                AddToBuyCar.Add_to_cart(context,goods,2);
                data.get(group).getGoodsList().get(piosition).setGoods_num(num);
            }
        },260);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; interaction goes through the row's own controls.
        return false;
    }

    /**
     * Cached in each child view's tag so recycled views skip findViewById.
     */
    class viewHolder{
        ImageView image;
        LongTouchBtn tvIconAdd;
        LongTouchBtn tvIconRemove;
        TextView tvName;
        TextView tvContent;
        EditText editNumber;
        TextView tvUnitName ;
        LinearLayout linear_delete_good,linear_price,linear_sale_price;
        EditText editPrice;
        TextView text_purchase_price;
        TextView text_item_price;
        TextView text_item_price_decimal;
        TextView text_item_stand;
        TextView text_add;
        TextView text_remove ;
        FrameLayout frame_edit_number ;
    }


    /**
     * The message is queued, so notifyDataSetChanged runs after the collapse and expand, on the
     * handler's thread.
     */
    public void refresh(ExpandableListView expandableListView, int group){
        handler.sendMessage(new Message());
        expandableListView.collapseGroup(group);
        expandableListView.expandGroup(group);
    }

    //handler 进行线程切换
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };



}
