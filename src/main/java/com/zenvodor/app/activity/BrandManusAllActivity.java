/*
 * Shows all manufacturers as brand groups in an expandable list, next to an index list. Both
 * adapters are built over the same data list, so one fetch fills both. onCreate builds the views
 * and adapters first, then posts the brand list request. When the response holds the data code, it
 * replaces the shared list, both adapters are notified and every group is expanded. Tapping an
 * index row scrolls the expandable list to the group at the same position, and tapping a brand
 * opens BrandGoodsActivity with that brand's id and name.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.AZAdapter;
import com.zenvodor.app.adapter.AllBrandManusAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.AllBrand;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc    品牌制造商页面
 */
public class BrandManusAllActivity extends BaseActivity {
    /**
     * Static reference set in onCreate; initView and the request callback pass it as the context
     * for adapters, intents and toasts.
     */
    public static Activity mActivity = null;
    private TextView tvBack ;
    private TextView tvTitle ;
    private ListView listView ;
    private ExpandableListView expandableListView ;
    /**
     * Shared by both adapters; each outer entry is one group, and the brands in its getData() list
     * are shown as its children.
     */
    private List<AllBrand> data = new ArrayList<>() ;
    private AllBrandManusAdapter allBrandManusAdapter ;
    private AZAdapter azAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_manus_all);
        mActivity = this ;
        // initView must run before getData because the request callback notifies the adapters that
        // initView creates.
        initView();
        getData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvBack = (TextView)mActivity.findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView)findViewById(R.id.text_title);
        tvTitle.setText("全部制造商");
        expandableListView = (ExpandableListView)findViewById(R.id.lv_all_brand_manus);
        // Passing null removes the default expand/collapse arrow from each group row.
        expandableListView.setGroupIndicator(null);
        listView = (ListView)findViewById(R.id.lv_a_z);
        allBrandManusAdapter = new AllBrandManusAdapter(mActivity,data);
        azAdapter = new AZAdapter(mActivity,data);
        expandableListView.setAdapter(allBrandManusAdapter);
        listView.setAdapter(azAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This works because the index adapter and the group adapter read the same list,
                // so index row n is group n.
                expandableListView.setSelectedGroup(position);
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so groups stay as getData expanded them
                // and cannot be collapsed by tapping.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent it = new Intent(mActivity,BrandGoodsActivity.class) ;
                // The id is turned into a String by concatenation, so the receiving screen gets a
                // string extra; for example, brand_id 12 becomes "12".
                it.putExtra("id",""+data.get(groupPosition).getData().get(childPosition).getBrand_id()) ;
                it.putExtra("name",data.get(groupPosition).getData().get(childPosition).getBrand_name()) ;
                startActivity(it);
                // Returning false leaves the click unconsumed after the new screen is started.
                return false;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // MyParams wraps the URL that ApiUtils extends with the user's token; no body parameters
        // are added to this request.
        RequestParams p = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/GoodsActivity/brandList"));
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result);
                if (hr.isSuccess()){
                    JSONObject object = hr.getObject();
                    int code = object.optInt("code") ;
                    switch (code){
                        // Only code 20000050 fills the lists; any other code falls to the default
                        // branch and toasts the server's message.
                        case 20000050:
                            // 获取数据
                            JSONArray array = object.optJSONArray("data") ;
                            Gson gson = new Gson() ;
                            // The TypeToken keeps the generic element type, which would otherwise
                            // be erased, so Gson builds AllBrand objects.
                            List<AllBrand> allBrands = gson.fromJson(array.toString(),new TypeToken<List<AllBrand>>(){}.getType());
                            // A null or empty result leaves the current list untouched, so the
                            // screen keeps whatever it showed before.
                            if (allBrands != null && allBrands.size()>0){
                                data.clear();
                                data.addAll(allBrands) ;
                                allBrandManusAdapter.notifyDataSetChanged();
                                azAdapter.notifyDataSetChanged();
                                // The count is read after notifyDataSetChanged so that it reflects
                                // the new groups; for example, 26 groups expands indexes 0 to 25.
                                int sum = allBrandManusAdapter.getGroupCount();
                                // 全部展开
                                for (int i=0 ; i<sum ; i++){
                                    expandableListView.expandGroup(i); //展开指定位置的二级列表
                                }
                            }
                            break;
                        default:
                            ToastUtil.showShort(mActivity,object.optString("message"));
                            break;
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
