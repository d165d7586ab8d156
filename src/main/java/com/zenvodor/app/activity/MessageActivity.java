package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseFragmentActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.fragment.OrderMessageFragment;
import com.zenvodor.app.fragment.SalesPromotionFragment;
import com.zenvodor.app.fragment.SystemInformsFragment;
import com.zenvodor.app.sharepreference.MapDataSaveUtils;
import com.zenvodor.app.sharepreference.MyPreferenceManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * @名称:消息类表页面
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView tvBack;
    private TextView tvTitle;
    private LinearLayout layout_message1, layout_message2, layout_message3;
    private TextView text_message1, text_message2, text_message3;
    private ImageView image_message1, image_message2, image_message3;
    private ViewPager viewPager;
    private Map<String, Object> map;

    private Activity mActivity;
    private int position = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.activity_message);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        position = getIntent().getIntExtra("position",0);
        initView();
    }

    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvTitle.setText("消息");
        layout_message1 = (LinearLayout) findViewById(R.id.layout_message1);
        layout_message3 = (LinearLayout) findViewById(R.id.layout_message3);
        layout_message2 = (LinearLayout) findViewById(R.id.layout_message2);
        text_message1 = (TextView) findViewById(R.id.text_message1);
        text_message2 = (TextView) findViewById(R.id.text_message2);
        text_message3 = (TextView) findViewById(R.id.text_message3);
        image_message1 = (ImageView) findViewById(R.id.image_message1);
        image_message2 = (ImageView) findViewById(R.id.image_message2);
        image_message3 = (ImageView) findViewById(R.id.image_message3);

        map = MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getShopId(mActivity), mActivity);
        viewPager = (ViewPager) findViewById(R.id.viewpager_message_center);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setCheck(position);
        viewPager.setCurrentItem(position);
        tvBack.setOnClickListener(this);
        layout_message2.setOnClickListener(this);
        layout_message1.setOnClickListener(this);
        layout_message3.setOnClickListener(this);

    }

    /**
     * 初始化MessageView
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new OrderMessageFragment(), "订单消息");
        adapter.addFragment(new SystemInformsFragment(), "系统消息");
        adapter.addFragment(new SalesPromotionFragment(), "活动消息");
        viewPager.setAdapter(adapter);
    }


    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.layout_message1:
                setCheck(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_message2:
                setCheck(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.layout_message3:
                setCheck(2);
                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    public void setunCheck() {
        text_message1.setTextColor(getResources().getColor(R.color.main_test_color));
        text_message2.setTextColor(getResources().getColor(R.color.main_test_color));
        text_message3.setTextColor(getResources().getColor(R.color.main_test_color));
        image_message1.setVisibility(View.GONE);
        image_message2.setVisibility(View.GONE);
        image_message3.setVisibility(View.GONE);

    }

    public void setCheck(int i) {
        setunCheck();
        map = MapDataSaveUtils.readDataFromSharedPreferences(MyPreferenceManager.getShopId(mActivity), mActivity);
        switch (i) {
            case 0:
                text_message1.setTextColor(getResources().getColor(R.color.base_color));
                image_message1.setVisibility(View.VISIBLE);
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getShopId(mActivity),
                        0, (Integer) map.get("salespromotion_num"), (Integer) map.get("systeminforms_num"), mActivity);
                break;
            case 1:
                text_message2.setTextColor(getResources().getColor(R.color.base_color));
                image_message2.setVisibility(View.VISIBLE);
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getShopId(mActivity),
                        (Integer) map.get("ordermessage_num"), (Integer) map.get("salespromotion_num"), 0, mActivity);
                break;
            case 2:
                text_message3.setTextColor(getResources().getColor(R.color.base_color));
                image_message3.setVisibility(View.VISIBLE);
                MapDataSaveUtils.saveDataToSharedPreferences(MyPreferenceManager.getShopId(mActivity),
                        (Integer) map.get("ordermessage_num"), 0, (Integer) map.get("systeminforms_num"), mActivity);
                break;
            default:
                break;
        }
    }


}
