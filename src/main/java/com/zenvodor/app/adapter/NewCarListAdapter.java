/*
 * Feeds a two-level expandable shopping-cart list: each group is one NewCarGoods entry whose
 * activity info fills an optional header row, and each child is one of that entry's goods_info
 * rows. Rows are bound straight from the shared data list, which the adapter itself never edits.
 * Header "coudan" taps and child selection taps are posted as messages to CarActivity.mHandler.
 * Quantity changes and deletions are sent to the server through addCar and delateGood, and certain
 * response codes ask the activity (message 1) to reload. Only the most recently opened swipe row
 * is tracked, so opening another closes it.
 */
package com.zenvodor.app.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.CarActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.NewCarGoods;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 购物车的adapter
 * 带二级的
 */
public class NewCarListAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating rows, loading images, showing toasts, building requests and logging in
     * again.
     */
    private Context context;
    private List<NewCarGoods> data;
    /**
     * Swipe row that last finished opening; onStartOpen closes it when a different row begins to
     * open, so normally one delete button is exposed at a time.
     */
    private SwipeLayout currentSwipeLayout;
    /**
     * When equal to "topay", the selection circle is hidden in every child row, and any other
     * value shows it; a null value would throw in getChildView.
     */
    private String status;

    public NewCarListAdapter(Context context, List<NewCarGoods> data, String status) {
        this.context = context;
        this.data = data;
        this.status = status;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes from the group's goods_info list, so a group with an empty list shows
        // only its header.
        return data.get(groupPosition).getGoods_info().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoods_info().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids; since hasStableIds returns false, the list does not rely on them
        // surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A null convertView means a fresh row: inflate it once and cache its views in a
        // GroupHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_carlist_father, null);
            groupHolder.layoutAll = (LinearLayout) convertView.findViewById(R.id.layout_item_carlist_group);
            groupHolder.tvActiveType = (TextView) convertView.findViewById(R.id.tv_item_carlist_group_active_type);
            groupHolder.tvActiveName = (TextView) convertView.findViewById(R.id.tv_item_carlist_group_active_name);
            groupHolder.tvActiveStatus = (TextView) convertView.findViewById(R.id.tv_item_carlist_group_active_status);
            groupHolder.tvCoudan = (TextView) convertView.findViewById(R.id.tv_item_carlist_group_coudan);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // An act_id of 0 marks a group without an activity, and the whole header is hidden instead
        // of showing empty labels.
        if (data.get(groupPosition).getAct_info().getAct_id() == 0) {
            //无活动的状态隐藏
            groupHolder.layoutAll.setVisibility(View.GONE);
        } else {
            groupHolder.layoutAll.setVisibility(View.VISIBLE);
            groupHolder.tvActiveType.setText(data.get(groupPosition).getAct_info().getAct_tags());
            groupHolder.tvActiveName.setText(data.get(groupPosition).getAct_info().getAct_name());
            // The do_act code picks the status text: "1001", "1002" and "1000" say min_amount was
            // reached with the reduction, discount or gift text, "1006" shows the remaining amount
            // from do_act data, and any other code leaves the status text as it was.
            String code = data.get(groupPosition).getDo_act().getCode();
            // Reset before the code check so a recycled header that once showed the button for
            // "1006" does not keep it for another code.
            groupHolder.tvCoudan.setVisibility(View.GONE);
            if (code.equals("1001")) {
                groupHolder.tvActiveStatus.setText("已满" + data.get(groupPosition).getAct_info().getMin_amount() + ",已享受减免优惠");
            } else if (code.equals("1002")) {
                groupHolder.tvActiveStatus.setText("已满" + data.get(groupPosition).getAct_info().getMin_amount() + ",已享受折扣优惠");
            } else if (code.equals("1000")) {
                groupHolder.tvActiveStatus.setText("已满" + data.get(groupPosition).getAct_info().getMin_amount() + ",已享受赠品优惠");
            } else if (code.equals("1006")) {
                groupHolder.tvActiveStatus.setText("还差" + data.get(groupPosition).getDo_act().getData() + ",才能享受活动优惠");
                groupHolder.tvCoudan.setVisibility(View.VISIBLE);
            }

        }

        // Set on every bind so the listener captures this row's groupPosition; the activity
        // receives what 5 with the group's act_id in arg1.
        groupHolder.tvCoudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.what=5;
                msg.arg1=data.get(groupPosition).getAct_info().getAct_id();
                CarActivity.mHandler.sendMessage(msg);
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_carlist_child, null);
            childHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout_child);
            childHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            childHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, childHolder.swipeLayout.findViewWithTag("bottom"));
            childHolder.layoutSelecte = (LinearLayout) convertView.findViewById(R.id.layout_carlist_child_selecte);
            childHolder.imageSelecte = (ImageView) convertView.findViewById(R.id.image_carlist_child_selecte);
            childHolder.imagePhoto = (ImageView) convertView.findViewById(R.id.image_carlist_child_photo);
            childHolder.tvName = (TextView) convertView.findViewById(R.id.tv_carlist_child_name);
            childHolder.tvGuige = (TextView) convertView.findViewById(R.id.tv_carlist_child_guige);
            childHolder.tvActive = (TextView) convertView.findViewById(R.id.tv_carlist_child_active);
            childHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_carlist_child_price);
            childHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            childHolder.tvJian = (TextView) convertView.findViewById(R.id.tv_carlist_child_jian);
            childHolder.tvJia = (TextView) convertView.findViewById(R.id.tv_carlist_child_jia);
            childHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_carlist_child_num);
            childHolder.tvDelate = (TextView) convertView.findViewById(R.id.tv_carlist_child_delate);
            childHolder.tvVirtual = (TextView) convertView.findViewById(R.id.tv_item_carlist_child_virtual);
            childHolder.layoutNum = (LinearLayout) convertView.findViewById(R.id.layout_item_carlist_num);
            childHolder.tvNum1 = (TextView) convertView.findViewById(R.id.tv_item_carlist_child_num1);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Captured as final so the plus handler can read this good's rush limit when clicked.
        final NewCarGoods.GoodsInfo goodChild = data.get(groupPosition).getGoods_info().get(childPosition);
        // The no_picture drawable is shown while loading and if loading fails; targeting the same
        // ImageView lets Picasso drop a request left over from the row's previous use.
        Picasso.with(context).load(goodChild.getGoods_thumb()).error(R.drawable.no_picture).placeholder(R.drawable.no_picture).into(childHolder.imagePhoto);
        childHolder.tvName.setText(goodChild.getGoods_short_name());
        childHolder.tvGuige.setText(goodChild.getAttr_str());
        // Prefixing with an empty string makes setText receive a String whatever type the getter
        // returns.
        childHolder.tvPrice.setText("" + goodChild.getGoods_price());
        childHolder.tvUnit.setText("/" + goodChild.getUnit());
        // The plus and minus handlers parse this text back as the current count, so it must stay a
        // plain integer.
        childHolder.tvNum.setText("" + goodChild.getCart_num());

        if (status.equals("topay")) {
            childHolder.layoutSelecte.setVisibility(View.GONE);
        } else {
            childHolder.layoutSelecte.setVisibility(View.VISIBLE);
            //圈圈
            if (goodChild.isSelectedDelate()) {
                childHolder.imageSelecte.setImageResource(R.mipmap.bg_annulus_selected);
            } else {
                childHolder.imageSelecte.setImageResource(R.mipmap.bg_annulus);
            }
        }
        //是否是赠品
        if (goodChild.getIs_gift() == 1) {
            childHolder.layoutNum.setVisibility(View.GONE);
            childHolder.tvNum1.setVisibility(View.VISIBLE);
            childHolder.tvNum1.setText("X" + goodChild.getGoods_number());
        } else {
            childHolder.layoutNum.setVisibility(View.VISIBLE);
            childHolder.tvNum1.setVisibility(View.GONE);
        }
        //是否参与活动
        if (goodChild.getAct_sign() == null || goodChild.getAct_sign().equals("") || goodChild.getIs_gift() == 1) {
            childHolder.tvActive.setVisibility(View.GONE);
        } else {
            childHolder.tvActive.setText(goodChild.getAct_sign());
            childHolder.tvActive.setVisibility(View.VISIBLE);
        }
        //赠送的金币
        if (goodChild.getVirtual_money() == null || goodChild.getVirtual_money().equals("") || goodChild.getVirtual_money().equals("0")) {
            childHolder.tvVirtual.setVisibility(View.INVISIBLE);
        } else {
            childHolder.tvVirtual.setText("赠" + goodChild.getVirtual_money() + "金币");
            childHolder.tvVirtual.setVisibility(View.VISIBLE);
        }
        //删除
        childHolder.tvDelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rec_id is looked up in data when the click happens, not when the row was
                // bound.
                delateGood(groupPosition, childPosition, data.get(groupPosition).getGoods_info().get(childPosition).getRec_id());
            }
        });
        //选取
        childHolder.layoutSelecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is not toggled here: the activity gets what 2 with group and child
                // positions, and the isSelectedDelate flag is read on the next bind.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                CarActivity.mHandler.sendMessage(msg);
            }
        });
        //加减
        final ChildHolder holder = childHolder;
        childHolder.tvJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-numeric tvNum text would throw NumberFormatException here.
                int num = Integer.parseInt(holder.tvNum.getText().toString().trim());
                // The rush limit applies only when rush info exists with an end_time; for example,
                // with limit_num 3 and a count of 3 a toast is shown and no request is sent.
                if (goodChild.getRush() != null && goodChild.getRush().getEnd_time() != null) {
                    if (num >= goodChild.getRush().getLimit_num()) {
                        ToastUtil.showShort(context, "已是限购最大值了，不能再加");
                        return;
                    }
                }
                // Counts up to 9998 send a request; at 9999 only the maximum-reached toast
                // appears.
                if (num < 9999) {
                    // Posts goods_number "1"; the minus button posts "-1" through the same method.
                    addCar("1", groupPosition, childPosition);
                } else {
                    ToastUtil.showShort(context, "已达到最大值");
                }
            }
        });
        childHolder.tvJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(holder.tvNum.getText().toString().trim());
                // The count cannot drop below 1 with this button; at 1 a toast says to swipe left
                // to remove the item.
                if (num > 1) {
                    addCar("-1", groupPosition, childPosition);
                } else {
                    ToastUtil.showShort(context, "可左滑将此商品移除购物车");
                }
            }
        });

        childHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // close(true) animates the previously opened row shut before this one opens.
                if (currentSwipeLayout != null && currentSwipeLayout != layout) {
                    currentSwipeLayout.close(true);
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Remembered so the next row that starts opening can close this one.
                currentSwipeLayout = layout;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });

        return convertView;
    }

    /**
     * Cached in the group view's tag; layoutAll wraps the whole header so it can be hidden for
     * groups without an activity.
     */
    class GroupHolder {
        private LinearLayout layoutAll;
        private TextView tvActiveType;
        private TextView tvActiveName;
        private TextView tvActiveStatus;
        private TextView tvCoudan;
    }

    class ChildHolder {
        //图像
        private ImageView imagePhoto;
        //名字
        private TextView tvName;
        //规格
        private TextView tvGuige;
        //活动
        private TextView tvActive;
        //金额
        private TextView tvPrice;
        //单位
        private TextView tvUnit;
        //数量
        private TextView tvNum;
        /**
         * Gift quantity label, shown in place of layoutNum for gift goods.
         */
        private TextView tvNum1;
        //加减
        private TextView tvJian;
        private TextView tvJia;
        //删除
        private TextView tvDelate;
        //选取
        private ImageView imageSelecte;
        //滑动布局
        private SwipeLayout swipeLayout;
        //数量框体
        private LinearLayout layoutNum;
        //选择框体
        private LinearLayout layoutSelecte;
        //赠送金币
        private TextView tvVirtual;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * @param groupPos 第几项
     * @param childPos
     * @des 删除商品
     */
    private void delateGood(final int groupPos, final int childPos, final String id) {
        // The endpoint URL is passed through ApiUtils.getUserTokenUrl with the context, and rec_id
        // identifies the cart line to delete.
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/GoodsCart/dropCartGood"));
        params.addBodyParameter("rec_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                // Only a response that HttpResult reports as successful is looked at; the code
                // field inside it then decides what happens.
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // After a successful automatic login the same delete is retried with the
                        // same arguments; if login fails nothing further happens.
                        case -203:
                            //token 失效,重新自动登录
                            if (HttpLogin.login(context)) {
                                delateGood(groupPos, childPos, id);
                            }
                            break;
                        case -202:
                            //未登录
                            ShowDialogToLogin.show(context);
                            break;
                        // This code makes the activity reload the cart (message 1), which is how
                        // the removed row disappears.
                        case 100984:
                            //重新请求数据
                            CarActivity.mHandler.sendEmptyMessage(1);
                            break;
                        // Every other code shows the server's message text as a toast.
                        default:
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }
            }

            // Network errors and cancellation give no feedback, and the list keeps showing its old
            // data.
            @Override
            public void onError(Throwable throwable, boolean b) {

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
     * num is the signed change sent as goods_number; goods_id is read from data at the given
     * positions when the request is built, while parent_id and spec are always "0".
     */
    private void addCar(final String num, final int groupPos, final int childPos) {
        RequestParams params = new MyParams().MyParams(context, ApiUtils.getUserTokenUrl(context, "http://203.0.113.10:99/Service/GoodsCarts/addCartGoodsNew"));

        params.addBodyParameter("goods_id", "" + data.get(groupPos).getGoods_info().get(childPos).getGoods_id());
        params.addBodyParameter("goods_number", num);
        params.addBodyParameter("parent_id", "0");
        params.addBodyParameter("spec", "0");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = result.getObject();
                    int code = object.optInt("code");
                    switch (code) {
                        // As with delete, the identical request is retried only after a successful
                        // automatic login.
                        case -203:
                            //token 失效,重新自动登录
                            if (HttpLogin.login(context)) {
                                addCar(num, groupPos, childPos);
                            }
                            break;
                        case -202:
                            //未登录
                            ShowDialogToLogin.show(context);
                            break;
                        // This code makes the activity reload the cart (message 1), so the new
                        // count shows only after that refresh.
                        case 100127:
                            //刷新数据
                            CarActivity.mHandler.sendEmptyMessage(1);
                            break;
                        default:
                            ToastUtil.showShort(context, object.optString("message"));
                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
