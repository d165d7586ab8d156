/*
 * Pager adapter whose pages and tab titles are held in two parallel lists filled only through
 * addFragment. Index i in each list belongs to the same page.
 */
package com.zenvodor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的Fragment页面适配器（TabLayout + ViewPager）
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 添加一个页面及其标题
     */
    public void addFragment(Fragment fragment, String title) {
        // Adding both in one call keeps the two lists the same length. getPageTitle relies on this
        // for every position that getCount reports.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
