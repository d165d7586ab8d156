/*
 * Hosts two fragment tabs in a ViewPager linked to a TabLayout. The fragments are created with the
 * activity, added to a FragmentAdapter together with their tab titles, and the TabLayout is bound
 * to the pager after the adapter has been set.
 */
package com.zenvodor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.adapter.FragmentAdapter;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.fragment.GoodOvermanFragment;
import com.zenvodor.app.fragment.GoodShopFragment;

/**
 * 信息服务界面
 */
public class InformationServiceActivity extends BaseActivity {
    private Activity mActivity;
    private TextView tvBack;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created once per activity instance and handed to the adapter in setupViewPager.
     */
    private GoodShopFragment goodShopFragment = new GoodShopFragment();
    private GoodOvermanFragment goodOvermanFragment = new GoodOvermanFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_service);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("信息服务");
        tvBack.setTypeface(MyApplication.iconfont);
        tabLayout = (TabLayout) findViewById(R.id.tabs_information);
        viewPager = (ViewPager) findViewById(R.id.viewpager_information);
        // The adapter is installed only if the layout provides the pager; setupWithViewPager runs
        // afterwards, so the tabs are built from a pager that already has its adapter.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the support fragment manager, matching the support ViewPager.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab order, with this fragment on the first
        // tab.
        adapter.addFragment(goodShopFragment, "优质商家");
        adapter.addFragment(goodOvermanFragment, "匠心工长");
        viewPager.setAdapter(adapter);
    }
}
