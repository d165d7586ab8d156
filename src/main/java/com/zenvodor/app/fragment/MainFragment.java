/*
 * Drives the home screen. It shows a banner carousel that auto-advances, five business image
 * tiles, category and brand grids, and an activity goods list, all filled from two server
 * responses. initView first paints whatever was cached under CACHE_MAIN_TOP and CACHE_MAIN_BOTTOM.
 * lazyLoad and pull-to-refresh then call initData, which posts to /home/top and /home/bottom
 * independently; each successful reply is rendered and stored back into the cache. The public
 * static handler is the hub for work from other threads and classes: reload, badge refresh,
 * stopping the refresh spinner and advancing the banner. A java.util.Timer posts the advance
 * message every five seconds while banners exist. Tile taps either open activities or send
 * messages to MainActivity.handler.
 */
package com.zenvodor.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.ForemanActivity;
import com.zenvodor.app.activity.GoodSearchActivity;
import com.zenvodor.app.activity.MainActivity;
import com.zenvodor.app.activity.MessageActivity;
import com.zenvodor.app.activity.OrderCenterActivity;
import com.zenvodor.app.activity.WebviewActivity;
import com.zenvodor.app.adapter.MainBrandAdapter;
import com.zenvodor.app.adapter.MainCateAdapter;
import com.zenvodor.app.adapter.MainGoodsActivityAdapter;
import com.zenvodor.app.adapter.RecyAdapter;
import com.zenvodor.app.base.BaseFragment;
import com.zenvodor.app.domin.Business;
import com.zenvodor.app.domin.Cache;
import com.zenvodor.app.domin.Category;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.domin.MainGoodsList;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.gen.AddCache;
import com.zenvodor.app.gen.ReadCache;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.utils.ImageUtils;
import com.zenvodor.app.utils.SetListviewHight;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.VerticalSwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Public and static so other classes can post the codes listed where it is created. It is
     * replaced each time initView runs, so posts before the first initView have no target.
     */
    public static Handler handler;
    /**
     * Banner entries that back the carousel adapter; initData clears it before each top response
     * is applied.
     */
    private List<HomeImage> infos1 = new ArrayList<>();
    private Activity mActivity;
    private LinearLayoutManager layoutManager;
    private GridView grid_cate,grid_brand;
    private List<Category> categories,brands;
    private LinearLayout linear_main_data,tvBack,tvService,
            linear_main_shop,linear_main_order,linear_main_foreman;
    private ImageView image_main1,image_main2,image_main3,image_main4,image_main5;
    private ListView  goods_activity;
    /**
     * The initial instance is never scheduled. setTopData cancels whichever Timer is current and
     * creates a fresh one, because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer timer = new Timer();
    private VerticalSwipeRefreshLayout main_swipe_refresh;
    private TextView tvUCJ;
    private TextView text_message_num;

    /**
     * When true, the next scroll-state change snaps the banner again. smoothMoveToPosition sets it
     * after a jump that lands outside the visible range.
     */
    private Boolean mShouldScroll=true;
    /**
     * Adapter position the banner should show next; the scroll listener and the timer both advance
     * or overwrite it.
     */
    private int recyposition =1;
    private RecyclerView   bannerRecycleView;
    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View mView = inflater.inflate(R.layout.fragment_main,null);
        return mView;
    }
    private ImageView image_no_picture;
    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View root) {
        text_message_num =root.findViewById(R.id.text_message_num);
        bannerRecycleView = root.findViewById(R.id.recycle_view_main);
        bannerRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
               // Each scroll-state change records the first visible banner. If a far jump is
               // pending, that banner is then aligned to the left edge, because it is already on
               // screen and falls into the smoothScrollBy branch.
               recyposition = bannerRecycleView.getChildLayoutPosition(bannerRecycleView.getChildAt(0));
                if (mShouldScroll){
                    mShouldScroll=false;
                    smoothMoveToPosition(bannerRecycleView, recyposition);
                }
            }
        });
        tvBack = (LinearLayout) root.findViewById(R.id.layout_main_search);
        tvUCJ = (TextView) root.findViewById(R.id.text_ucj);
        tvService = (LinearLayout) root.findViewById(R.id.layout_main_service);
        goods_activity =  root.findViewById(R.id.goods_activity);
        linear_main_shop =root.findViewById(R.id.linear_main_shop);
        linear_main_order =root.findViewById(R.id.linear_main_order);
        linear_main_foreman =root.findViewById(R.id.linear_main_foreman);
        linear_main_data =root.findViewById(R.id.linear_main_data);
        image_main1 =root.findViewById(R.id.image_main1);
        image_main2 =root.findViewById(R.id.image_main2);
        image_main3 =root.findViewById(R.id.image_main3);
        image_main4 =root.findViewById(R.id.image_main4);
        image_main5 =root.findViewById(R.id.image_main5);
        image_no_picture = root.findViewById(R.id.image_no_picture);
        grid_cate = (GridView) root.findViewById(R.id.grid_cate);
        grid_brand = (GridView) root.findViewById(R.id.grid_brand);
        grid_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                intent.putExtra("url",brands.get(position).getAd_link());
                intent.putExtra("title",brands.get(position).getAd_name());
                startActivity(intent);
            }
        });
        grid_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 goShop(categories.get(position));
            }
        });
        main_swipe_refresh =(VerticalSwipeRefreshLayout)  root.findViewById(R.id.main_swipe_refresh);
        main_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Sets the spinner explicitly; it is cleared only by message 2, which only the
               // /home/top callbacks send.
               main_swipe_refresh.setRefreshing(true);
               initData();
            }
        });
        main_swipe_refresh.setColorSchemeResources(R.color.base_color);
        // The spinner starts at the top and travels 24dp, converted to pixels for the current
        // screen density.
        main_swipe_refresh.setProgressViewOffset(false, 0,  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        main_swipe_refresh.setSize(SwipeRefreshLayout.LARGE);
        main_swipe_refresh.setProgressBackgroundColor(R.color.white);
        main_swipe_refresh.setProgressViewEndTarget(true, 100);
        tvService.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        linear_main_shop.setOnClickListener(this);
        linear_main_order.setOnClickListener(this);
        linear_main_foreman.setOnClickListener(this);
        linear_main_data.setOnClickListener(this);
        image_main1.setOnClickListener(this);
        image_main2.setOnClickListener(this);
        image_main3.setOnClickListener(this);
        image_main4.setOnClickListener(this);
        image_main5.setOnClickListener(this);
        // Badge visibility is computed once here from stored counts, before any network call, and
        // again on message 1 and refreshLoad.
        resetData();
        // 0: reload, 1: refresh message badge, 2: stop refreshing, 4: advance banner
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        initData();
                        break;
                    case 1:
                        resetData();
                        break;
                    case 2:
                        main_swipe_refresh.setRefreshing(false);
                        break;
                    case 4:
                        try {
                            // Each timer tick moves exactly one banner to the right. An exception
                            // from the scroll is swallowed so one bad tick does not stop later
                            // ones.
                            recyposition=recyposition+1;
                            smoothMoveToPosition(bannerRecycleView, recyposition);
                        }catch (Exception e){

                    }
                        break;
                    default:break;
                }
            }
        };
        // Cached replies are drawn immediately so the screen is filled before initData's requests
        // return; these calls need the views and the handler above to exist already.
        setTopData(ReadCache.getJSON(AddCache.CACHE_MAIN_TOP));
        setBottomData(ReadCache.getJSON(AddCache.CACHE_MAIN_BOTTOM));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        // The badge is re-evaluated on every refreshLoad, so counts changed elsewhere show without
        // a network reload.
        resetData();
    }

    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public void resetData(){
        // The title is replaced only when the stored value is non-null and non-empty; otherwise
        // the layout's existing text stays.
        if (MyPreferenceManager.getTITLE(mActivity) != null
                && !MyPreferenceManager.getTITLE(mActivity).equals("")) {
            tvUCJ.setText(MyPreferenceManager.getTITLE(mActivity));
        }
        Map<String, Object> map = MapDataSaveUtils.readDataFromSharedPreferences(
                MyPreferenceManager.getShopId(mActivity),mActivity);
        // The badge shows when the three stored counts add up to at least one. For example, 0
        // order messages, 0 promotions and 2 system notices give 2, so it is visible; all zero
        // hides it.
        int count=(int)map.get("ordermessage_num")+(int)map.get("salespromotion_num");
        if (count+(int)map.get("systeminforms_num")<1){
            text_message_num.setVisibility(View.GONE);
        }else{
            text_message_num.setVisibility(View.VISIBLE);
        }
    }


    private void setTopData(String message){
        // Stops the previous auto-advance first, so repeated refreshes never leave more than one
        // timer posting message 4.
        timer.cancel();
        try {
            JSONObject json = new JSONObject(message).optJSONObject("data");
            JSONArray array=json.getJSONArray("carousel");
            if (array.length()>0){
                image_no_picture.setVisibility(View.GONE);
                List<HomeImage>   list = new Gson().fromJson(array.toString(),
                        new TypeToken<List<HomeImage>>() {}.getType());
                infos1.addAll(list);
                if (infos1.size()>0){
                    RecyAdapter    rateAdapter=new RecyAdapter(mActivity,infos1);
                    layoutManager = new LinearLayoutManager(mActivity);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    bannerRecycleView.setLayoutManager(layoutManager);
                    bannerRecycleView.setAdapter(rateAdapter);
                    // Starts deep into the adapter's positions rather than at 0. For example, 3
                    // banners start at position 30, and each tick then moves to 31, 32 and so on.
                    recyposition=( infos1.size())*10;
                    layoutManager.scrollToPositionWithOffset(recyposition, 0);
                   TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread only posts message 4; the actual scroll runs in
                            // handleMessage on the handler's thread.
                            handler.sendEmptyMessage(4);
                        }
                    };
                    timer = new Timer();
                    // First advance comes 5000 ms after the banner is set up, then once every 5000
                    // ms until the timer is cancelled.
                    timer.schedule(task, 5000, 5000);
                }else{
                    image_no_picture.setVisibility(View.VISIBLE);
                }
            }else{
                image_no_picture.setVisibility(View.VISIBLE);
            }
            // The five tiles are filled in a fixed order from the first five business entries,
            // each passed together with its own drawable resource.
            JSONArray array1=json.getJSONArray("business");
            List<Business>   list1 = new Gson().fromJson(array1.toString(),
                    new TypeToken<List<Business>>() {}.getType());
            ImageUtils.setMainImage(mActivity,list1.get(0).getImage(),image_main1,R.drawable.image_main1);
            ImageUtils.setMainImage(mActivity,list1.get(1).getImage(),image_main2,R.drawable.image_main2);
            ImageUtils.setMainImage(mActivity,list1.get(2).getImage(),image_main3,R.drawable.image_main3);
            ImageUtils.setMainImage(mActivity,list1.get(3).getImage(),image_main4,R.drawable.image_main4);
            ImageUtils.setMainImage(mActivity,list1.get(4).getImage(),image_main5,R.drawable.image_main5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void  setBottomData(String message){
        try {
            JSONObject json = new JSONObject(message).optJSONObject("data");
            JSONArray array=json.optJSONArray("category");
            // Category, brand and activity lists are read with optJSONArray, and each grid or list
            // gets its height set only after its adapter is attached.
            categories = new Gson().fromJson(array.toString(),
                    new TypeToken<List<Category>>() {}.getType());
            MainCateAdapter    mainCateAdapter=new  MainCateAdapter(categories, mActivity);
            grid_cate.setAdapter(mainCateAdapter);
            SetListviewHight.setGridViewHeight(grid_cate);
            JSONArray array1= json.optJSONArray("brand");
            // Brands are parsed into the same Category type as the category grid. The grid_brand
            // click handler reads their ad_link and ad_name for the web view.
            brands = new Gson().fromJson(array1.toString(),
                    new TypeToken<List<Category>>() {}.getType());
            MainBrandAdapter     mainBrandAdapter=new  MainBrandAdapter(brands, mActivity);
            grid_brand.setAdapter(mainBrandAdapter);
            SetListviewHight.setGridViewHeight(grid_brand);
            JSONArray array9=json.optJSONArray("activity");
            List<MainGoodsList>   list9 = new Gson().fromJson(array9.toString(),
                    new TypeToken<List<MainGoodsList>>() {}.getType());
            MainGoodsActivityAdapter adapter=new MainGoodsActivityAdapter(list9,mActivity);
            goods_activity.setAdapter(adapter);
            SetListviewHight.setListViewHeight(goods_activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     private void initData(){
         // Both requests carry the stored user token and run independently; either one may finish
         // first, and each updates only its own half of the screen.
         FormBody.Builder builder = new FormBody.Builder();
         builder.add("token", MyPreferenceManager.getUserToken(mActivity));
         HttpUtils.postMap("/home/top", builder, new HttpUtils.HttpCallBack() {
             @Override
             public void onSusscess(String message) {
                // The spinner is stopped before the reply is parsed, so it clears whether or not
                // the content is applied.
                handler.sendEmptyMessage(2);
                infos1.clear();
                 HttpResult2 result=new Gson().fromJson(message,HttpResult2.class);
                 // A failed result sends the user to log in again. A successful result only
                 // renders and caches the reply when its ret code is 50051; any other code shows
                 // the server message as a toast.
                 if (result.isSuccess()){
                     switch (result.getRet()){
                         case 50051:
                             setTopData(message);
                             Cache cache=new Cache();
                             cache.setId((long) AddCache.CACHE_MAIN_TOP);
                             cache.setMessage(message);
                             // Stores the raw reply under CACHE_MAIN_TOP, which initView reads on
                             // the next start.
                             AddCache.Add(cache);
                             break;
                         default:
                             ToastUtil.showShort(mActivity,result.getMsg());
                             break;
                     }
                 }else{
                     HttpLogin.againLogin(mActivity);
                 }

             }
             @Override
             public void onError(String meg) {
                 super.onError(meg);
                 handler.sendEmptyMessage(2);
                 ToastUtil.showError(mActivity);
             }
         });

         FormBody.Builder builder2 = new FormBody.Builder();
         builder2.add("token", MyPreferenceManager.getUserToken(mActivity));
         HttpUtils.postMap("/home/bottom", builder2, new HttpUtils.HttpCallBack() {
                  @Override
                 public void onSusscess(String message) {
                     HttpResult2 result=new Gson().fromJson(message,HttpResult2.class);
                     if (result.isSuccess()){
                         switch (result.getRet()){
                             // Same pattern as the top request, keyed on ret code 50061 and cached
                             // under CACHE_MAIN_BOTTOM. This callback never sends message 2 and
                             // has no re-login branch.
                             case 50061:
                                 setBottomData(message);
                                 Cache cache2=new Cache();
                                 cache2.setId((long) AddCache.CACHE_MAIN_BOTTOM);
                                 cache2.setMessage(message);
                                 AddCache.Add(cache2);
                                 break;
                             default:
                                 ToastUtil.showShort(mActivity,result.getMsg());
                                 break;
                         }
                     }
                 }
                 @Override
                 public void onError(String meg) {
                     super.onError(meg);
                     ToastUtil.showError(mActivity);
                 }
             });
    }

    /**
     * Brings position to the left edge in up to two steps. Before the visible range,
     * smoothScrollToPosition alone is used. Inside the range, the view scrolls by that child's
     * left offset: with first visible 30 and target 31, child 1 is measured and scrolled flush
     * left. Past the range, it scrolls until the item appears, then sets mShouldScroll so the next
     * state change snaps it.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {// 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {// 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;//movePosition是在recyclerView中的位置
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getLeft();
                mRecyclerView.smoothScrollBy(top,0);
            }
        } else {// 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            recyposition=position;
            mShouldScroll=true;
        }
    }
    @Override
    @SingleClickAspect.SingleClick
    public void onClick(View v) {
          switch (v.getId()){
              case R.id.layout_main_search:
                  Intent intent3 = new Intent(mActivity, GoodSearchActivity.class);
                   startActivity(intent3);
                  break;
              case R.id.layout_main_service:
                  Intent intent = new Intent(mActivity, MessageActivity.class);
                  intent.putExtra("from",1);
                  startActivity(intent);
                  break;
              case R.id.linear_main_shop:
                  // The shop tile does not start an activity; it sends message 1 with no obj to
                  // MainActivity.handler.
                  Message message=new Message();
                  message.what=1;
                  MainActivity.handler.sendMessage(message);
                  break;
              case R.id.linear_main_order:
                  Intent  intent2=new Intent(mActivity, OrderCenterActivity.class);
                  startActivity(intent2);
                  break;
              case R.id.linear_main_foreman:
                  Intent intent1 = new Intent(mActivity, ForemanActivity.class);
                  intent1.putExtra("from", 0);
                  startActivity(intent1);
                  break;
              case R.id.linear_main_data:
                  // The data tile is likewise handled by MainActivity, which receives message 2.
                  MainActivity.handler.sendEmptyMessage(2);
                  break;
              default:
                  break;
          }
    }

    /**
     * Sends the same message 1 as the shop tile, but carries the category's ad_link_id in obj.
     */
    private void goShop(Category intent){
              Message message=new Message();
              message.what=1;
              message.obj=intent.getAd_link_id();
              MainActivity.handler.sendMessage(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's private child fragment manager field
        try {
            // Any failure to find or write the field is rethrown unchecked, so it surfaces instead
            // of passing silently.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer thread from posting message 4 after the fragment is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
