/*
 * Lists goods the user often buys, filtered by a top-level category chosen from tabs. onCreate
 * builds the views and fetches the categories. When they arrive, the first one becomes current,
 * and selecteCat rebuilds the tabs with it selected and then loads its goods. Choosing a tab looks
 * up the category at that tab's position, stores its id in top_cat_id and reloads; the goods
 * request sends that id. Tapping a good opens its detail screen with its product and goods ids.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BuyOfenAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.BuyOfenGoods;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.TopCat;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 我常购买页面
 */
public class BuyOfenActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static reference set in onCreate and used as the context for the adapter, intents, login
     * dialog and toasts.
     */
    public static Activity mActivity = null ;
    private TextView tvBack,tvTitle ;
    private TabLayout tabLayout ;
    private ListView listView ;
    private ImageView imageView ;
    /**
     * Tabs are added in the order of this list, so tab position n maps to topCats element n.
     */
    private List<TopCat> topCats = new ArrayList<>() ;
    private List<BuyOfenGoods> data = new ArrayList<>() ;
    private BuyOfenAdapter adapter ;
    /**
     * Holds 1 until the categories load, then the id of the chosen category; getData sends
     * whatever value it holds at call time.
     */
    private int top_cat_id = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ofen);

        mActivity = this ;
        // Registers this screen with the application object before any views are built.
        MyApplication.getInstance().addActivity(this);

        initView();

        getCat();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        tvBack = (TextView)findViewById(R.id.text_title_back) ;
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.text_title) ;
        tvTitle.setText("我常购买");

        tabLayout = (TabLayout)findViewById(R.id.tabs_buy_ofen) ;
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 获取该分类下的数据
                int pos = tab.getPosition();
                // The tab position indexes topCats, which holds only while the tabs are built from
                // topCats in order, as selecteCat does.
                top_cat_id = topCats.get(pos).getCat_id();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imageView = (ImageView)findViewById(R.id.image_buy_ofen_blank) ;
        listView = (ListView)findViewById(R.id.list_buy_ofen) ;
        // The blank image is shown whenever the adapter is empty, for example before the first
        // load or for a category with no goods.
        listView.setEmptyView(imageView);
        adapter = new BuyOfenAdapter(mActivity,data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(mActivity,GoodsDetailActivity.class);
                // Both ids come from the tapped row's item, and "from" passes "ofen" to the detail
                // screen.
                it.putExtra("product_id",data.get(position).getProduct_id());
                it.putExtra("from","ofen");
                it.putExtra("goodid",data.get(position).getGoods_id());
                startActivity(it) ;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back text is registered with this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.text_title_back:
                finish();
                break;
        }
    }

    /**
     * 选择分类
     * @param catid
     */
    private void selecteCat(int catid){
        // Tabs are rebuilt from scratch so that their count and order match topCats after each
        // category load.
        tabLayout.removeAllTabs();
        for (int i=0 ; i<topCats.size() ; i++){
            // Only the tab whose category id equals catid is added as selected; all others are
            // added unselected.
            if (topCats.get(i).getCat_id() == catid){
                // 选中
                tabLayout.addTab(tabLayout.newTab().setText(topCats.get(i).getCat_name()), true);
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(topCats.get(i).getCat_name()), false);
            }
        }
        // 获取改分类数据

        getData();
    }

    /**
     * 获取分类
     */
    private void getCat(){
        // Fetches the category list; ApiUtils adds the token to the URL, and no body parameters
        // are sent.
        RequestParams p = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/Goods/topCategorys"));
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result);
                if (hr.isSuccess()){
                    JSONObject object = hr.getObject() ;
                    int requestCode = object.optInt("code") ;
                    switch (requestCode){
                        // Only code 701 clears and refills topCats; any other code toasts the
                        // server's message and leaves topCats as it was.
                        case 701:
                            topCats.clear();
                            JSONArray array = object.optJSONArray("data") ;
                            Gson gson = new Gson() ;
                            List<TopCat> top = gson.fromJson(array.toString(),new TypeToken<List<TopCat>>(){}.getType());
                            topCats.addAll(top);
                            //默认选第一个
                            if (topCats.size()>0){
                                // This sets the flag on the model only; the tab highlight comes
                                // from the selected flag passed in selecteCat.
                                topCats.get(0).setSelected(true);
                                // 获取第一个分类的数据
                                top_cat_id = topCats.get(0).getCat_id() ;
                                // For example, with categories 5, 8 and 9, this selects the tab
                                // for 5 and requests goods with cat_id 5.
                                selecteCat(top_cat_id);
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

    /**
     * 获取数据
     */
    private void getData(){
        RequestParams p = new MyParams().MyParams(mActivity,ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/QuickOrder/buyGoods")) ;
        // The id is sent as a string; for example, top_cat_id 5 becomes "5".
        p.addBodyParameter("cat_id",""+top_cat_id);
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult hr = new HttpResult(result) ;
                if (hr.isSuccess()){
                    JSONObject object = hr.getObject() ;
                    int requestCode = object.optInt("code") ;
                    switch (requestCode){
                        // Code 910 replaces the list with one BuyOfenGoods for each JSON object in
                        // the array, built in array order.
                        case 910:
                            data.clear();
                            JSONArray array = object.optJSONArray("data") ;
                        for (int i=0 ; i<array.length() ; i++){
                            JSONObject object1 = array.optJSONObject(i) ;
                            BuyOfenGoods goods = new BuyOfenGoods(object1) ;
                            data.add(goods);
                        }
                            break;
                        // Code -202 shows the login dialog; code -203 retries only if
                        // HttpLogin.login returns true.
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        case -203:
                            if (HttpLogin.login(mActivity)){
                                getData();
                            }
                            break;
                    }
                    // This runs after every code in the successful branch, including codes with no
                    // case, but the list changes only under code 910.
                    adapter.notifyDataSetChanged();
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
