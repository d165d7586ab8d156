/*
 * Shows a banner carousel and a list of brand manufacturers, both loaded by one POST request.
 * onCreate stores the instance in mActivity, then initView wires the views and builds the list
 * adapter over the shared data list, then getData sends the request. The callback fills that same
 * list and refreshes the adapter, so the adapter must exist before any response arrives. The
 * response code chooses the outcome: retry after re-login, a login dialog, filling the screen, or
 * a toast with the server's message.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.BrandManusListAdapter;
import com.zenvodor.app.adapter.CarouseAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.BrandManus;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.CarouselView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BrandManusActivity extends BaseActivity {
    private TextView tvBack,tvTitle,tvRight;
    private CarouselView carouselView;
    private ListView listView;
    /**
     * Backing list shared with adapter; onSuccess appends into it, and the list view shows new
     * items only after notifyDataSetChanged.
     */
    private List<BrandManus> data=new ArrayList<BrandManus>();
    private BrandManusListAdapter adapter;
    private CarouseAdapter carouseAdapter;
    /**
     * Static reference set in onCreate and used as the Context for views, intents, adapters and
     * requests.
     */
    public static Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_manus);
        // Must be assigned before initView and getData, since both read mActivity.
        mActivity=BrandManusActivity.this;
        initView();
        getData();
    }

    private void initView() {
        tvBack=(TextView)mActivity.findViewById(R.id.text_title_back);
        // The back label is drawn with the app's icon font typeface.
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle=(TextView)findViewById(R.id.text_title);
        tvTitle.setText("品牌制造商");
        tvRight=(TextView)findViewById(R.id.text_title_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("查找");
        // The right title button opens BrandManusAllActivity.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(mActivity,BrandManusAllActivity.class);
                startActivity(it);
            }
        });
        carouselView=(CarouselView)findViewById(R.id.carouseview_brand_manus);
        listView=(ListView)findViewById(R.id.lv_brand_manus);
        //ListView不获取焦点
        listView.setFocusable(false);
        adapter=new BrandManusListAdapter(mActivity,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it=new Intent(mActivity,BrandGoodsActivity.class);
                // Position indexes data directly, which matches the rows because the adapter was
                // built on this same list; the brand id goes as a String extra under "id".
                it.putExtra("id",data.get(position).getBrand_id()+"");
                startActivity(it);
            }
        });
    }

    private void getData() {
        // Parameters come from MyParams around a URL built by ApiUtils.getUserTokenUrl.
        RequestParams params=new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity,"http://203.0.113.10:99/Service/NewIndex/brandList"));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result=new HttpResult(s);
                // A response that HttpResult does not mark as successful is dropped without
                // feedback.
                if(result.isSuccess()){
                    JSONObject object=result.getObject();
                    int code=object.optInt("code");
                    switch (code){
                        // -203: HttpLogin.login is called and, when it returns true, the whole
                        // request is sent again.
                        case -203:
                            if(HttpLogin.login(mActivity)){
                                getData();
                            }
                            break;
                        case -202:
                            ShowDialogToLogin.show(mActivity);
                            break;
                        // 20000016 is the success code; the "data" object carries both the banners
                        // and the brand list.
                        case 20000016:
                            JSONObject dataObject=object.optJSONObject("data");
                            // The key is read as "banenr", so it must match the field name the
                            // server sends.
                            JSONArray bannerArray=dataObject.optJSONArray("banenr");
                            // The TypeToken keeps the generic element type so Gson builds
                            // HomeImage objects rather than maps.
                            List<HomeImage> homeImages=new Gson().fromJson(bannerArray.toString(),new TypeToken<List<HomeImage>>(){}.getType());
                            carouseAdapter=new CarouseAdapter(homeImages,mActivity,"");
                            carouselView.setAdapter(carouseAdapter);

                            JSONArray brandArray=dataObject.optJSONArray("brandList");
                            List<BrandManus> manuses=new Gson().fromJson(brandArray.toString(),new TypeToken<List<BrandManus>>(){}.getType());
                            // addAll appends, so the list grows by the response's items each time
                            // this branch runs, e.g. two loads of 5 brands leave 10 rows.
                            data.addAll(manuses);
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            // Any other code shows the server's "message" field as a short toast.
                            ToastUtil.showShort(mActivity,object.optString("message"));
                            break;
                    }
                }
            }

            // Errors, cancellation and completion take no action; the screen keeps whatever it
            // already shows.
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
