/*
 * Binds goods to RecyclerView rows that show name, spec, split price, unit, images and an editable
 * quantity, which the user changes by typing or with long-touch add and remove buttons. Each path
 * writes the new count into the Goods object and passes it to AddToBuyCar.Add_to_cart, so the list
 * items hold the quantity between rebinds. Counts step by min_num when it is positive and are
 * capped by max_num when it is positive, and the quantity panels appear or hide as the count
 * leaves or returns to zero. Tapping a row opens GoodsDetailActivity, and is_shop picks the "from"
 * extra and whether an add also messages MainShopFragment.handler.
 */
package com.zenvodor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.GoodsDetailActivity;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.fragment.MainShopFragment;
import com.zenvodor.app.gen.AddToBuyCar;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.ShowHideAnimatorUtils;
import com.zenvodor.app.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.zenvodor.app.views.LongTouchBtn;

import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Goods> list;
    private SortedList<Goods> mSortedList;
    private boolean is_shop = true;

    // 适配器的构造函数，参数是我们的数据源
    public ShopListAdapter(List<Goods> list, Context context,Boolean is_shop) {
        this.list = list;
        this.context = context;
        // The parameter is a Boolean that is unboxed here, so passing null throws; true selects
        // shop mode.
        this.is_shop = is_shop;
        mSortedList = new SortedList<>(Goods.class, new SortedList.Callback<Goods>() {
            @Override
            public int compare(Goods o1, Goods o2) {
                return 0;
            }

            @Override
            public void onInserted(int position, int count) {

            }

            @Override
            public void onRemoved(int position, int count) {

            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {

            }

            @Override
            public void onChanged(int position, int count) {

            }

            @Override
            public boolean areContentsTheSame(Goods oldItem, Goods newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(Goods item1, Goods item2) {
                return false;
            }
        });
    }


    /*RecycleView的三个核心函数*/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 很简单，就是将item的布局实例化并构造我们自定义的ViewHolder实例
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_fragment_shop_content, null);
        //保证宽度占满父容器
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the layout's own root params, so full-width,
        // wrap-content params are set explicitly to make the row span the RecyclerView.
        view.setLayoutParams(lp);
        return new ShopListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // 刷新数据了，就是设置不同的值，然后会自动重新绘制并显示
        final ShopListViewHolder holder = (ShopListViewHolder) viewHolder;
        // The bound index is kept on the holder so a row tap can look up the goods it currently
        // shows.
        holder.position = i;
        final Goods goods = list.get(i);
        holder.tvName.setText(goods.getGoods_name());
        holder.tvStandard.setText(goods.getGoods_standard());

        // The sale price must contain a dot: "12.50" splits into "12" for the main text and "50"
        // for the decimal text, while a price with no dot makes indexOf return -1 and substring
        // throw.
        String price = goods.getGoods_sale_price().substring(0, goods.getGoods_sale_price().indexOf("."));
        holder.tvPrice.setText(price);
        String priceDecimal = goods.getGoods_sale_price()
                .substring(goods.getGoods_sale_price().indexOf(".") + 1,
                        goods.getGoods_sale_price().length());
        holder.tvPriceDecimal.setText(priceDecimal);
        holder.tvStand.setText(goods.getGoods_unit_name());
        ImageUtils.setImage(context, goods.getGoods_image(), holder.image);
        ImageUtils.setImage(context, goods.getGoods_image(), holder.cat_image);


        // Registering an empty listener makes this view clickable while doing nothing on tap.
        holder.text_click_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Shows the stored count; no TextWatcher is attached at this point, so this setText does
        // not send the item to the cart again.
        holder.editText.setText("" + goods.getGoods_num());

        // A positive count shows both quantity panels at once and zero hides them without
        // animation, which also resets a recycled row that showed another item.
        if (goods.getGoods_num() > 0) {
            holder.linear_good_null.setVisibility(View.VISIBLE);
            holder.linear_good_null2.setVisibility(View.VISIBLE);
        } else {
            holder.linear_good_null.setVisibility(View.GONE);
            holder.linear_good_null2.setVisibility(View.GONE);
        }

        // The purchase line is always filled but shown only when the item allows it; INVISIBLE
        // keeps its space in the layout.
        holder.text_purchase_price.setText("进：" + goods.getGoods_purchase_price() + "/" + goods.getGoods_unit_name());
        if(goods.isShow_purchase()) {
            holder.text_purchase_price.setVisibility(View.VISIBLE);
        }else {
            holder.text_purchase_price.setVisibility(View.INVISIBLE);
        }

        //此TextWatcher延时创建，当获得焦点时才会与输入框绑定
        final TextWatcher finalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs only while the field has focus. An empty field sets the count to zero;
            // otherwise the typed number is capped by a positive max_num, so typing 50 with
            // max_num 20 rewrites the field to 20 and shows a toast, which re-enters this method
            // with 20 and passes the cap. Every branch ends by pushing the count to the cart.
            @Override
            public void afterTextChanged(Editable editable) {

                if (holder.editText.getText().toString().trim().equals("") || holder.editText.toString().trim().equals("0")) {
                    goods.setGoods_num(0);
                    AddToBuyCar.Add_to_cart(context, goods,1);
                }else {

                    // The trimmed text is parsed as an int, and text that is not an integer makes
                    // Integer.valueOf throw.
                    int nums = Integer.valueOf(holder.editText.getText().toString().trim());
                    int max_num = goods.getMax_num();
                    if (max_num > 0) {
                        if (nums > max_num) {
                            nums = max_num;
                            holder.editText.setText(nums + "");
                            ToastUtil.showShort(context, goods.getGoods_name() + "的最大购买量为：" + max_num);
                        }
                    }
                    goods.setGoods_num(nums);
                    AddToBuyCar.Add_to_cart(context, goods,1);
                }
            }
        };

        // The watcher is attached only while the field has focus, so setText calls made while it
        // is unfocused don't reach the cart. The long-touch buttons clear focus before rewriting
        // the field for this reason. On focus loss an empty field hides the panels with animation,
        // the watcher is detached, and the soft keyboard is closed.
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.editText.addTextChangedListener(finalTextWatcher);
                } else {
                    if (holder.editText.getText().toString().trim().equals("")) {
                        ShowHideAnimatorUtils.hideCarButton(holder.linear_good_null);
                        ShowHideAnimatorUtils.hideCarButton(holder.linear_good_null2);
                    }
                    holder.editText.removeTextChangedListener(finalTextWatcher);
                    //失去焦点时隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }

                }
            }
        });

        // Each long touch on add first clears focus so the watcher is detached before the field is
        // rewritten.
        holder.tvAdd.setOnLongTouchListener(new LongTouchBtn.LongTouchListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onLongTouch() {
                holder.editText.clearFocus();
                int num = goods.getGoods_num();
                int min_num = goods.getMin_num();
                int max_num = goods.getMax_num();

                // The step is min_num when positive and 1 otherwise; the result is then capped by
                // a positive max_num and by 9999.
                if (min_num > 0) {
                    num = num + min_num;
                } else {
                    num = num + 1;
                }
                if (max_num > 0) {
                    if (num > max_num) {
                        num = max_num;
                        ToastUtil.showShort(context, goods.getGoods_name() + "的最大购买量为：" + max_num);
                    }
                }

                if (num > 9999) {
                    num = 9999;
                }
                // A count off the min_num grid is rounded up to the next multiple, e.g. min_num 6
                // and count 4 gives 10, then 12, and if that passes a positive max_num one step is
                // taken back.
                if (min_num > 0) {
                    if (num % min_num != 0) {
                        num = num + (min_num - num % min_num);
                        if (max_num > 0 && num > max_num) {
                            num -= min_num;
                        }
                    }
                }
                // Reaching exactly one step (min_num, or 1 without a minimum) means the count just
                // left zero, so the panels are made visible and animated in.
                if (min_num > 0) {
                    if (num == min_num) {
                        holder.linear_good_null.setVisibility(View.VISIBLE);
                        holder.linear_good_null2.setVisibility(View.VISIBLE);
                        ShowHideAnimatorUtils.showCarButton(holder.linear_good_null);
                        ShowHideAnimatorUtils.showCarButton(holder.linear_good_null2);
                    }
                } else {
                    if (min_num == 0 && num == 1) {
                        holder.linear_good_null.setVisibility(View.VISIBLE);
                        holder.linear_good_null2.setVisibility(View.VISIBLE);
                        ShowHideAnimatorUtils.showCarButton(holder.linear_good_null);
                        ShowHideAnimatorUtils.showCarButton(holder.linear_good_null2);
                    }
                }

                holder.editText.setText("" + num);
                goods.setGoods_num(num);
                AddToBuyCar.Add_to_cart(context, goods,1);


                // In shop mode a message carrying this row's cart image, with what set to 3333,
                // goes to MainShopFragment's static handler.
                if (is_shop) {
                    Message message = new Message();
                    message.what = 3333;
                    message.obj = holder.cat_image;
                    MainShopFragment.handler.sendMessage(message);
                }
            }
        }, 260);

        // Remove subtracts one step after clearing focus and rounds up to the min_num grid, e.g.
        // min_num 6 and count 10 gives 4, then 6.
        holder.tvRemove.setOnLongTouchListener(new LongTouchBtn.LongTouchListener() {
            @Override
            public void onLongTouch() {
                holder.editText.clearFocus();
                int num = goods.getGoods_num();
                int min_num = goods.getMin_num();
                if (min_num > 0) {
                    num = num - min_num;
                } else {
                    num = num - 1;
                }
                if (min_num > 0) {
                    if (num % min_num != 0) {
                        num = num + (min_num - num % min_num);
                    }
                }
                // A count at or below zero is clamped to 0, and the panels are hidden with
                // animation.
                if (num <= 0) {
                    ShowHideAnimatorUtils.hideCarButton(holder.linear_good_null);
                    ShowHideAnimatorUtils.hideCarButton(holder.linear_good_null2);
                    num = 0;
                }

                holder.editText.setText("" + num);
                goods.setGoods_num(num);
                AddToBuyCar.Add_to_cart(context, goods,1);
            }
        }, 260);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    // 内部类ViewHolder继承RecyclerView.ViewHolder根据我们要显示的Item种类而自定义
    class ShopListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvName;
        public TextView tvStandard;
        public TextView tvPrice;
        public TextView tvPriceDecimal;
        public LongTouchBtn tvRemove;
        public EditText editText;
        public TextView tvStand;
        public LongTouchBtn tvAdd;
        public TextView text_purchase_price;
        public ImageView image;
        public TextView text_add;
        public TextView text_remove;
        public TextView text_click_false;
        /**
         * Both panels are shown while the count is above zero and hidden when it returns to zero.
         */
        public LinearLayout linear_good_null;
        public LinearLayout linear_good_null2;
        public View rootView;
        /**
         * Index of the bound goods, set on each bind and read when the row is tapped.
         */
        public int position;
        public CircleImageView cat_image;

        public ShopListViewHolder(View itemView) {
            super(itemView);
            image =  itemView.findViewById(R.id.image_item_list_fragment_shop_content);
            cat_image = itemView.findViewById(R.id.cat_image);
            editText =  itemView.findViewById(R.id.edit_item_list_fragment_shop_content_number);
            tvName =  itemView.findViewById(R.id.text_item_list_fragment_shop_content_name);
            tvStandard =  itemView.findViewById(R.id.text_item_list_fragment_shop_content_standard);
            tvPrice =  itemView.findViewById(R.id.text_item_list_fragment_shop_content_price);
            tvPriceDecimal =  itemView.findViewById(R.id.text_item__shop_price_decimal);
            tvRemove =  itemView.findViewById(R.id.text_item_shop_content_remove);
            tvStand =  itemView.findViewById(R.id.text_item_list_fragment_shop_content_stand);
            tvAdd =  itemView.findViewById(R.id.text_item_shop_content_add);
            text_purchase_price =  itemView.findViewById(R.id.text_purchase_price);
            linear_good_null =  itemView.findViewById(R.id.linear_good_null);
            linear_good_null2 =  itemView.findViewById(R.id.linear_good_null2);
            text_add =  itemView.findViewById(R.id.text_add);
            text_remove =  itemView.findViewById(R.id.text_remove);
            text_click_false =  itemView.findViewById(R.id.text_click_false);
            editText.setBackgroundDrawable(null);

            rootView = itemView.findViewById(R.id.item_list_fragment_shop_content_view);

            // text_add and text_remove render their glyphs from this asset font.
            Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            text_add.setTypeface(iconfont);
            text_remove.setTypeface(iconfont);
            // Add, remove and the root view all route taps to onClick, but only the root view's id
            // is acted on; other ids fall to the default branch.
            tvAdd.setOnClickListener(this);
            tvRemove.setOnClickListener(this);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_list_fragment_shop_content_view:
                    IntentGoodsDetails();
                    break;

                default:
                    break;
            }
        }

        /**
         * Passes the goods id at the stored position as "goodid", and "from" as "3" in shop mode
         * or "4" otherwise.
         */
        private void IntentGoodsDetails() {
            Intent itDetail = new Intent(context, GoodsDetailActivity.class);
            itDetail.putExtra("goodid", list.get(position).getGoods_id());
            if (is_shop) {
                itDetail.putExtra("from", "3");
            } else {
                itDetail.putExtra("from", "4");
            }
            context.startActivity(itDetail);
        }
    }
    /**
     * Adds each goods to mSortedList inside one batch, so its callback receives the changes
     * grouped into one dispatch.
     */
    public void addItems(List<Goods> list) {
        mSortedList.beginBatchedUpdates();
        for (Goods itemModel : list) {
            mSortedList.add(itemModel);
        }
        mSortedList.endBatchedUpdates();
    }
}
