/*
 * Shows the goods of the current order grouped by top-level category in an expandable list. When
 * lazyLoad fires, initData posts the order id and the user token to /order/goods. The reply is
 * checked for success, then each item is parsed into Goods, bucketed by top_cate_id into
 * GoodsListModel entries, and handed to GoodsListAdapter with every group expanded and held open.
 * A non-success reply sends the user back to login, and a network error shows a generic error
 * toast.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.OrderDetailActivity;
import com.zenvodor.app.adapter.GoodsListAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsListModel;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends BaseFragment {


    private Activity mActivity;
    private ExpandableListView eListView;
    private BaseExpandableListAdapter adapter;

    /**
     * Group list shared with the adapter; it is cleared and rebuilt on each successful load so
     * reloads do not duplicate groups.
     */
    private List<GoodsListModel> data = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured here because the HTTP callbacks later need a Context for toasts
        // and the adapter.
        mActivity = getActivity();

        return inflater.inflate(R.layout.fragment_goods_list, null);
    }

    @Override
    protected void initView(View root) {
        eListView = (ExpandableListView) root.findViewById(R.id.elistView_goods_fragment);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    /**
     * 分组商品列表
     */
    private void initData() {
        FormBody.Builder builder = new FormBody.Builder();
        // OrderDetailActivity.orderId is a static that must already be set when this fragment
        // loads.
        builder.add("order_id", OrderDetailActivity.orderId);
         builder.add("token", MyPreferenceManager.getUserToken(mActivity));
        HttpUtils.postMap("/order/goods", builder, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                HttpResult2 httpResult2 = new Gson().fromJson(s, HttpResult2.class);
                // A non-success envelope is treated as an expired login and routes to
                // HttpLogin.againLogin.
                if (httpResult2.isSuccess()) {
                    switch (httpResult2.getRet()) {
                        // Only ret 30031 is parsed; any other ret shows the server's msg as a
                        // short toast.
                        case 30031:
                            try {
                                data.clear();
                                // The body is parsed a second time as raw JSON so the data array
                                // can be read item by item.
                                JSONObject jsonObject = new JSONObject(s);
                                JSONArray array = jsonObject.getJSONArray("data");
                                int j = array.length();
                                List<Goods> tempData_ = new ArrayList<>();
                                Set<Integer> mySet = new HashSet<>();
                                for (int i = 0; i < j; i++) {
                                    Goods goods = new Gson().fromJson(array.optString(i), Goods.class);
                                    // is_replace arrives as text, so it is read from the raw
                                    // object; a missing field gives an empty string and therefore
                                    // false.
                                    String is_replace = array.optJSONObject(i).optString("is_replace");
                                    if (is_replace.equals("1")){
                                        goods.setIs_replace(true);
                                    }else {
                                        goods.setIs_replace(false);
                                    }
                                    tempData_.add(goods);
                                    // Example: items with top_cate_id 3, 5, 3 give the set {3, 5},
                                    // and the loop below builds a group of two goods for 3 and one
                                    // for 5.
                                    mySet.add(Integer.parseInt(goods.getTop_cate_id()));
                                }
                                if (mySet.size() > 0) {
                                    Iterator<Integer> iterator = mySet.iterator();
                                    int cat_id;
                                    // HashSet order is unspecified, so the group order on screen
                                    // need not follow the server order.
                                    while (iterator.hasNext()) {
                                        cat_id = iterator.next();
                                        List<Goods> goods_list = new ArrayList<>();
                                        for (int i = 0; i < tempData_.size(); i++) {
                                            if (cat_id == Integer.parseInt(tempData_.get(i).getTop_cate_id())) {
                                                goods_list.add(tempData_.get(i));
                                            }
                                        }
                                        GoodsListModel goodsListModel = new GoodsListModel();
                                        goodsListModel.setCat_id(cat_id);
                                        // get(0) cannot fail because every id in the set came from
                                        // at least one item; the group takes its name from the
                                        // first matching item.
                                        goodsListModel.setCat_name(goods_list.get(0).getTop_cate_name());
                                        goodsListModel.setGoodsList(goods_list);
                                        data.add(goodsListModel);
                                    }
                                    // An empty data array skips this block and leaves the list's
                                    // adapter untouched.
                                    adapter = new GoodsListAdapter(data, mActivity);
                                    eListView.setAdapter(adapter);
                                    for (int i = 0, z = adapter.getGroupCount(); i < z; i++) {
                                        eListView.expandGroup(i);
                                    }
                                    // Group clicks are consumed by returning true, so groups stay
                                    // expanded; the arrow indicator is hidden because it would
                                    // have no effect.
                                    eListView.setGroupIndicator(null);
                                    eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                            return true;
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity, httpResult2.getMsg());
                            break;
                    }

                } else {
                    HttpLogin.againLogin(mActivity);
                }
            }

            @Override
            public void onError(String meg) {
                super.onError(meg);
                ToastUtil.showError(mActivity);
            }
        });

    }
}
