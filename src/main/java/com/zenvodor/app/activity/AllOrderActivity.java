/*
 * Shows the user's orders as seven tabbed pages, with one fragment per order status, in a
 * ViewPager linked to a TabLayout. The launching intent may supply "title" for the header and an
 * int "pos" that picks the page shown first. Both extras are optional.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.fragment.AllOrderFragment;
import com.zenvodor.app.fragment.HasCancelOrderFragment;
import com.zenvodor.app.fragment.HasFinishOrderFragment;
import com.zenvodor.app.fragment.HasReturnOrderFragment;
import com.zenvodor.app.fragment.PayOrderFragment;
import com.zenvodor.app.fragment.ReceiveOrderFragment;
import com.zenvodor.app.fragment.SendOrderFragment;

/**
 * 我的订单：全部、待付款、待发货、待收货、已完成、已取消、退货
 * pos 打开时选中的页，title 标题
 */
public class AllOrderActivity extends BaseActivity {
    private TextView tvBack;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.text_title);
        // The default title is used only when the intent has no "title" extra at all.
        tvTitle.setText(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "全部订单");

        tabLayout = (TabLayout) findViewById(R.id.tabs_all_order);
        viewPager = (ViewPager) findViewById(R.id.viewpager_all_order);
        // Page indexes follow the order of the addFragment calls, so "pos" 0 is all orders, 1
        // awaiting payment, and so on up to 6 for returns. Reordering these lines changes what
        // every caller's "pos" selects.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllOrderFragment(), "全部");
        adapter.addFragment(new PayOrderFragment(), "待付款");
        adapter.addFragment(new SendOrderFragment(), "待发货");
        adapter.addFragment(new ReceiveOrderFragment(), "待收货");
        adapter.addFragment(new HasFinishOrderFragment(), "已完成");
        adapter.addFragment(new HasCancelOrderFragment(), "已取消");
        adapter.addFragment(new HasReturnOrderFragment(), "退货");
        viewPager.setAdapter(adapter);
        // This runs after the adapter is set, so the tabs take their labels from the titles given
        // to addFragment.
        tabLayout.setupWithViewPager(viewPager);
        // Without a "pos" extra the first page is shown. ViewPager clamps values outside 0..6 to
        // the nearest valid page.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
