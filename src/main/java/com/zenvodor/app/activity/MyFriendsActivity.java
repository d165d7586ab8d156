/*
 * Shows the user's friends on two tabbed pages, first level and second level, each a fragment in a
 * ViewPager linked to a TabLayout. The launching intent's "position" extra picks the page shown
 * first.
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
import com.zenvodor.app.fragment.FirstFragment;
import com.zenvodor.app.fragment.SecondFragment;

/**
 * 我的好友：一级好友、二级好友，position 打开时选中的页
 */
public class MyFriendsActivity extends BaseActivity {
    private TextView tvBack;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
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
        tvTitle.setText("我的好友");

        tabLayout = (TabLayout) findViewById(R.id.tabs_my_friends);
        viewPager = (ViewPager) findViewById(R.id.viewpager_my_friends);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the page index: 0 is first-level friends and 1 is
        // second-level.
        adapter.addFragment(new FirstFragment(), "一级好友");
        adapter.addFragment(new SecondFragment(), "二级好友");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The extra key here is "position", not "pos" as in AllOrderActivity. Without it page 0 is
        // shown, and ViewPager clamps larger values to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
