/*
 * Shows a flash-sale page: a banner image, up to three sale-session tabs with status labels, a
 * countdown line and a list of goods for the selected session. After the views are wired,
 * getBanner posts a request and on success fills rushTitles and calls initTitle. initTitle gives
 * each session a status by comparing the current hour with the session's start and end hours,
 * picks the tab from type and id, then calls setCenterText and getData. getData replaces the
 * contents of the list shared with the adapter. Tab clicks, swipe refresh and the static handler
 * all feed back into this same path, and each new countdown cancels the one before it.
 */
package com.zenvodor.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvodor.app.R;
import com.zenvodor.app.adapter.RushListAdapter;
import com.zenvodor.app.dialog.ShowDialogToLogin;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.http.MyParams;
import com.zenvodor.app.model.HttpResult;
import com.zenvodor.app.model.RushGoods;
import com.zenvodor.app.model.RushTitle;
import com.zenvodor.app.util.DateUtil;
import com.zenvodor.app.http.HttpLogin;
import com.zenvodor.app.utils.ToastUtil;
import com.zenvodor.app.views.VerticalSwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainChildFlashSaleFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in initView; another component can send a message with what 1 and arg1 set to a
     * screen id, which stores that id and reloads the sessions so initTitle selects the matching
     * tab.
     */
    public static Handler handler;

    private Activity mActivity;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    private ImageView imageBanner;

    private ListView listView;

    private LinearLayout layoutAllTitle;
    private LinearLayout layout8All, layout10All, layout18All;

    private LinearLayout layout8, layout10, layout18;
    private TextView tv8Name, tv10Name, tv18Name;
    private TextView tvStatus8, tvStatus10, tvStatus18;
    private ImageView image8, image10, image18;

    private TextView tvCenter;
    private CountDownTimer countDownTimer;

    /**
     * Session status codes written into status8/10/18 and passed to setCenterText; only TOSTART
     * and HASSTART start a countdown.
     */
    private final int TOSTART=0, HASSTART=1, OVER=-1;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than being reassigned.
     */
    private List<RushGoods> data = new ArrayList<>();
    private RushListAdapter adapter;

    private List<RushTitle> rushTitles = new ArrayList<>();
    /**
     * Statuses of the first, second and third sessions, set by initTitle; the initial -1 equals
     * OVER.
     */
    private int status8=-1, status10=-1, status18=-1;

    /**
     * type "0" means no session has been chosen yet and behaves like "1"; "1" to "3" select the
     * first to third tab. id is a screen id requested through the handler and is reset to 0 by
     * init.
     */
    private String type="0";
    private int id=0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the child views are looked up later through the activity,
        // which only works once this view is attached, so that lookup happens in
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_child_flash_sale, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        // initView must run before getBanner because the request callbacks write to the views and
        // the adapter that initView creates.
        initView();
        getBanner();
    }

    /**
     * Clearing id and type makes the next initTitle fall back to the first tab unless a session's
     * screen id equals 0.
     */
    public void init() {
        id = 0;
        type="0";
        getBanner();
    }

    private void initView() {
        // Created without a Looper argument, so it binds to the looper of the thread running
        // onActivityCreated, and handleMessage runs there too.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==1) {
                    id = msg.arg1;
                    getBanner();
                }
            }
        };

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) mActivity.findViewById(R.id.swipe_main_child_rush);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // init reloads asynchronously, so the first tab is also highlighted here right
                // away to match the default selection that initTitle will apply.
                init();

                // 刷新时，设置头部为第一个
                layout8.setBackgroundResource(R.color.color_e76925);
                image8.setVisibility(View.VISIBLE);
                layout10.setBackgroundResource(R.color.color_34);
                image10.setVisibility(View.INVISIBLE);
                layout18.setBackgroundResource(R.color.color_34);
                image18.setVisibility(View.INVISIBLE);
            }
        });

        imageBanner = (ImageView) mActivity.findViewById(R.id.image_child_rush_banner);

        listView = (ListView) mActivity.findViewById(R.id.lv_flash_sale);
        listView.setFocusable(false);
        // The adapter keeps the data list, and later updates go through that shared list.
        adapter = new RushListAdapter(mActivity, data);
        listView.setAdapter(adapter);

        layoutAllTitle = (LinearLayout) mActivity.findViewById(R.id.layout_all_title);
        layout8All = (LinearLayout) mActivity.findViewById(R.id.layout_8_all);
        layout10All = (LinearLayout) mActivity.findViewById(R.id.layout_10_all);
        layout18All = (LinearLayout) mActivity.findViewById(R.id.layout_18_all);

        layout8 = (LinearLayout) mActivity.findViewById(R.id.layout_8);
        layout10 = (LinearLayout) mActivity.findViewById(R.id.layout_10);
        layout18 = (LinearLayout) mActivity.findViewById(R.id.layout_18);
        layout8.setOnClickListener(this);
        layout10.setOnClickListener(this);
        layout18.setOnClickListener(this);

        tv8Name = (TextView) mActivity.findViewById(R.id.tv_8_name);
        tv10Name = (TextView) mActivity.findViewById(R.id.tv_10_name);
        tv18Name = (TextView) mActivity.findViewById(R.id.tv_18_name);
        tvStatus8 = (TextView) mActivity.findViewById(R.id.tv_8_status);
        tvStatus10 = (TextView) mActivity.findViewById(R.id.tv_10_status);
        tvStatus18 = (TextView) mActivity.findViewById(R.id.tv_18_status);

        image8 = (ImageView) mActivity.findViewById(R.id.image_8_sanjiao);
        image10 = (ImageView) mActivity.findViewById(R.id.image_10_sanjiao);
        image18 = (ImageView) mActivity.findViewById(R.id.image_18_sanjiao);

        tvCenter = (TextView) mActivity.findViewById(R.id.tv_frag_child_flash_sale_center);
    }

    // 设置标题，并得到对应的数据   参数：rushTitles  id
    private void initTitle() {
        // The first two characters of the time string are read as the hour, so it must start with
        // two digits; session start and end values are compared as whole hours.
        String date = DateUtil.getTime();
        int now = Integer.parseInt(date.substring(0,2));

        if (rushTitles!=null && rushTitles.size()>0) {

            layoutAllTitle.setVisibility(View.VISIBLE);

            // 判断状态
            tv8Name.setText(rushTitles.get(0).getScreen_name());

            // Each session gets a status: hour before start is TOSTART, hour at or after end is
            // OVER, otherwise HASSTART. For start 10 and end 12, hour 9 gives TOSTART, 10 or 11
            // gives HASSTART, and 12 gives OVER.
            if (rushTitles.size()==1) {
                layout8All.setVisibility(View.VISIBLE);
                layout10All.setVisibility(View.GONE);
                layout18All.setVisibility(View.GONE);

                if (now<rushTitles.get(0).getScreen_start_time()) {
                    tvStatus8.setText("即将开始");
                    status8 = TOSTART;
                }else if (now>=rushTitles.get(0).getScreen_end_time()) {
                    tvStatus8.setText("已结束");
                    status8 = OVER;
                }else {
                    tvStatus8.setText("抢购中");
                    status8 = HASSTART;
                }

                // type changes only when a session matches the requested id; otherwise it keeps
                // its previous value, which is "0" after init and so selects the first tab.
                if (rushTitles.get(0).getScreen_id()==id) {
                    type="1";
                }
            }
            else if (rushTitles.size()==2) {
                tv10Name.setText(rushTitles.get(1).getScreen_name());

                layout8All.setVisibility(View.VISIBLE);
                layout10All.setVisibility(View.VISIBLE);
                layout18All.setVisibility(View.GONE);

                if (now<rushTitles.get(0).getScreen_start_time()) {
                    tvStatus8.setText("即将开始");
                    status8 = TOSTART;
                }else if (now>=rushTitles.get(0).getScreen_end_time()) {
                    tvStatus8.setText("已结束");
                    status8 = OVER;
                }else {
                    tvStatus8.setText("抢购中");
                    status8 = HASSTART;
                }

                if (now<rushTitles.get(1).getScreen_start_time()) {
                    tvStatus10.setText("即将开始");
                    status10 = TOSTART;
                }else if (now>=rushTitles.get(1).getScreen_end_time()) {
                    tvStatus10.setText("已结束");
                    status10 = OVER;
                }else {
                    tvStatus10.setText("抢购中");
                    status10 = HASSTART;
                }

                if (rushTitles.get(0).getScreen_id()==id) {
                    type="1";
                }else if (rushTitles.get(1).getScreen_id()==id) type = "2";
            }
            else if(rushTitles.size()>=3) {
                tv10Name.setText(rushTitles.get(1).getScreen_name());
                tv18Name.setText(rushTitles.get(2).getScreen_name());

                layout8All.setVisibility(View.VISIBLE);
                layout10All.setVisibility(View.VISIBLE);
                layout18All.setVisibility(View.VISIBLE);

                if (now<rushTitles.get(0).getScreen_start_time()) {
                    tvStatus8.setText("即将开始");
                    status8 = TOSTART;
                }else if (now>=rushTitles.get(0).getScreen_end_time()) {
                    tvStatus8.setText("已结束");
                    status8 = OVER;
                }else {
                    tvStatus8.setText("抢购中");
                    status8 = HASSTART;
                }

                if (now<rushTitles.get(1).getScreen_start_time()) {
                    tvStatus10.setText("即将开始");
                    status10 = TOSTART;
                }else if (now>=rushTitles.get(1).getScreen_end_time()) {
                    tvStatus10.setText("已结束");
                    status10 = OVER;
                }else {
                    tvStatus10.setText("抢购中");
                    status10 = HASSTART;
                }

                if (now<rushTitles.get(2).getScreen_start_time()) {
                    tvStatus18.setText("即将开始");
                    status18 = TOSTART;
                }else if (now>=rushTitles.get(2).getScreen_end_time()) {
                    tvStatus18.setText("已结束");
                    status18 = OVER;
                }else {
                    tvStatus18.setText("抢购中");
                    status18 = HASSTART;
                }

                if (rushTitles.get(0).getScreen_id()==id){
                    type = "1";
                }else if (rushTitles.get(1).getScreen_id()==id) type = "2";
                else if (rushTitles.get(2).getScreen_id()==id) type = "3";
            }

            // 根据 type 选中对应场次，默认选择第一个
            if (type.equals("1")||type.equals("0")) {
                layout8.setBackgroundResource(R.color.color_e76925);
                image8.setVisibility(View.VISIBLE);
                layout10.setBackgroundResource(R.color.color_34);
                image10.setVisibility(View.INVISIBLE);
                layout18.setBackgroundResource(R.color.color_34);
                image18.setVisibility(View.INVISIBLE);

                setCenterText(rushTitles.get(0).getScreen_start_time(), rushTitles.get(0).getScreen_end_time(), status8);

                // 得到数据
                getData(rushTitles.get(0).getScreen_id());
            }else if (type.equals("2")) {
                layout8.setBackgroundResource(R.color.color_34);
                image8.setVisibility(View.INVISIBLE);
                layout10.setBackgroundResource(R.color.color_e76925);
                image10.setVisibility(View.VISIBLE);
                layout18.setBackgroundResource(R.color.color_34);
                image18.setVisibility(View.INVISIBLE);

                setCenterText(rushTitles.get(1).getScreen_start_time(), rushTitles.get(1).getScreen_end_time(), status10);

                // 得到数据
                getData(rushTitles.get(1).getScreen_id());
            }else if (type.equals("3")) {
                layout8.setBackgroundResource(R.color.color_34);
                image8.setVisibility(View.INVISIBLE);
                layout10.setBackgroundResource(R.color.color_34);
                image10.setVisibility(View.INVISIBLE);
                layout18.setBackgroundResource(R.color.color_e76925);
                image18.setVisibility(View.VISIBLE);

                setCenterText(rushTitles.get(2).getScreen_start_time(), rushTitles.get(2).getScreen_end_time(), status18);

                // 得到数据
                getData(rushTitles.get(2).getScreen_id());
            }
        }else {
            // With no sessions the tab bar is hidden but keeps its space, and the goods list is
            // emptied.
            layoutAllTitle.setVisibility(View.INVISIBLE);
            data.clear();
            adapter.notifyDataSetChanged();
        }
    }

    // 得到banner和抢购标题
    private void getBanner() {
        // The request address is passed through getUserTokenUrl and MyParams before posting, and
        // the response is handled on the xUtils callback.
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/rushBanners"));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = (JSONObject) result.getObject();
                    int code = object.optInt("code");
                    // Banner and sessions are applied only when the response code equals 20000038;
                    // any other code leaves the banner, tabs and list as they were.
                    if (code== 20000038) {
                        String url = object.optJSONObject("data").optString("pic");
                        Picasso.with(mActivity).load(url).placeholder(R.drawable.no_picture).error(R.drawable.no_picture).into(imageBanner);

                        JSONArray array = object.optJSONObject("data").optJSONArray("rush_screen");
                        // The rush_screen array is parsed with Gson and copied into the existing
                        // rushTitles list, which initTitle and onClick then index by position.
                        List<RushTitle> rushTitles1 = new Gson().fromJson(array.toString(), new TypeToken<List<RushTitle>>(){}.getType());
                        rushTitles.clear();
                        rushTitles.addAll(rushTitles1);

                        // 处理标题
                        initTitle();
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
                // Runs after success, error or cancel, so the refresh spinner always stops once
                // the banner request ends.
                if (swipeRefreshLayout!=null) swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // 得到列表数据  参数：screen_id
    private void getData(final int id) {
        RequestParams params = new MyParams().MyParams(mActivity, ApiUtils.getUserTokenUrl(mActivity, "http://203.0.113.10:99/Service/NewIndex/rushList"));
        params.addBodyParameter("screen_id", ""+id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The spinner is stopped on success here and on error below, because this
                // callback's onFinished does nothing.
                swipeRefreshLayout.setRefreshing(false);
                HttpResult result = new HttpResult(s);
                if (result.isSuccess()) {
                    JSONObject object = (JSONObject) result.getObject();

                    int code = object.optInt("code");

                    switch (code) {
                        // -202 shows a login dialog. For -203 the request is sent again with the
                        // same screen id only if HttpLogin.login returns true.
                        case -202:
                            ShowDialogToLogin.show(mActivity); break;
                        case -203:
                            if (HttpLogin.login(mActivity)) {
                                getData(id);
                            }
                            break;

                        // 2000008 replaces the list with the parsed goods, 2000007 empties it, and
                        // any other code shows the server's message as a toast.
                        case 2000008: {
                            JSONArray array = object.optJSONArray("data");
                            List<RushGoods> rushGoodses = new Gson().fromJson(array.toString(), new TypeToken<List<RushGoods>>(){}.getType());
                            data.clear();
                            data.addAll(rushGoodses);
                            adapter.notifyDataSetChanged();
                            break;
                        }

                        case 2000007:
                            data.clear();
                            adapter.notifyDataSetChanged();
                            break;

                        default:
                            ToastUtil.showShort(mActivity, object.optString("message")); break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (swipeRefreshLayout!=null) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException e) {
                
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab click applies the same highlight, countdown and list load that initTitle uses
        // for that position, reading rushTitles at index 0, 1 or 2 with the status stored for that
        // tab.
        switch (view.getId()) {
            case R.id.layout_8:
                layout8.setBackgroundResource(R.color.color_e76925);
                image8.setVisibility(View.VISIBLE);
                layout10.setBackgroundResource(R.color.color_34);
                image10.setVisibility(View.INVISIBLE);
                layout18.setBackgroundResource(R.color.color_34);
                image18.setVisibility(View.INVISIBLE);

                setCenterText(rushTitles.get(0).getScreen_start_time(), rushTitles.get(0).getScreen_end_time(), status8);
                getData(rushTitles.get(0).getScreen_id());
                break;
            case R.id.layout_10:
                layout8.setBackgroundResource(R.color.color_34);
                image8.setVisibility(View.INVISIBLE);
                layout10.setBackgroundResource(R.color.color_e76925);
                image10.setVisibility(View.VISIBLE);
                layout18.setBackgroundResource(R.color.color_34);
                image18.setVisibility(View.INVISIBLE);

                setCenterText(rushTitles.get(1).getScreen_start_time(), rushTitles.get(1).getScreen_end_time(), status10);
                getData(rushTitles.get(1).getScreen_id());
                break;
            case R.id.layout_18:
                layout8.setBackgroundResource(R.color.color_34);
                image8.setVisibility(View.INVISIBLE);
                layout10.setBackgroundResource(R.color.color_34);
                image10.setVisibility(View.INVISIBLE);
                layout18.setBackgroundResource(R.color.color_e76925);
                image18.setVisibility(View.VISIBLE);

                setCenterText(rushTitles.get(2).getScreen_start_time(), rushTitles.get(2).getScreen_end_time(), status18);
                getData(rushTitles.get(2).getScreen_id());
                break;
        }
    }

    // 设置中部显示倒计时
    private void setCenterText(int start, int endtime, int status) {
        // The time string is read as HH:mm:ss, with hour, minute and second taken from fixed
        // positions 0–1, 3–4 and 6–7.
        String date = DateUtil.getTime();
        int nowh = Integer.parseInt(date.substring(0, 2));
        int nowm = Integer.parseInt(date.substring(3, 5));
        int nows = Integer.parseInt(date.substring(6, 8));
        // An ended session cancels any running countdown and shows a fixed message instead of a
        // timer.
        if (status==OVER) {
            // 有倒计时时停止
            if (countDownTimer!=null) countDownTimer.cancel();
            tvCenter.setText("限时限量  先到先得");
        }else if(status==TOSTART) {
            // Milliseconds until the start hour begins. At 09:15:20 with start 10: (10-9-1)*3600 +
            // (59-15)*60 + (60-20) = 0 + 2640 + 40 = 2680 s, which displays as 00:44:40.
            long time = (long)((start-nowh-1)*(60*60) + (59-nowm)*60 + (60-nows)) *1000;
            countdown(time, status);
        }else if(status==HASSTART) {
            // Same formula up to the end hour. At 10:30:00 with end 12: (12-10-1)*3600 + 29*60 +
            // 60 = 5400 s, which displays as 01:30:00.
            long time = (long)((endtime-nowh-1)*60*60 + (59-nowm)*60 + (60-nows)) *1000;
            countdown(time, status);
        }
    }

    // 倒计时
    private void countdown(long time, final int status) {
        // 如果有倒计时则停止
        if (countDownTimer!=null) countDownTimer.cancel();
        // Ticks once per second over the whole span and counts down from the computed
        // milliseconds.
        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String h, m, s;
                // Remaining time is truncated to whole seconds before it is split into hours,
                // minutes and seconds.
                millisUntilFinished = millisUntilFinished / 1000;

                // Each part is zero-padded to two digits. For 5400 s, h = 1 gives "01", m = 5400 %
                // 3600 / 60 = 30 gives "30", and s = 0 gives "00", so the text reads 01:30:00; 100
                // hours or more would show three digits.
                h = String.valueOf(millisUntilFinished / (60 * 60));
                if (h.length() == 1)
                    h = "0" + h;

                m = String.valueOf(millisUntilFinished % (60 * 60) / 60);
                if (m.length() == 1)
                    m = "0" + m;

                s = String.valueOf(millisUntilFinished % (60 * 60) % 60);
                if (s.length() == 1)
                    s = "0" + s;

                String timeLeft = h + ":" + m + ":" + s;
                // The label uses the status captured when the timer was made, so a timer counting
                // to a start keeps its start wording until it is replaced.
                if (status == TOSTART)
                    tvCenter.setText("距离开始  " + timeLeft);
                else
                    tvCenter.setText("本场还剩  " + timeLeft);
            }

            // Nothing happens on finish, so the last tick's text stays until setCenterText runs
            // again.
            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }
}
