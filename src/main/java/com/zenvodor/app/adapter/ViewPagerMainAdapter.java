/*
 * Serves a list of Fragments to a ViewPager by position. setList swaps the whole list and notifies
 * the pager, which then asks getCount and getItem again.
 */
package com.zenvodor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页五个tab的ViewPager适配器
 */
public class ViewPagerMainAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount returns 0 before setList is called.
     */
    private List<Fragment> list = new ArrayList<>();

    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 设置tab页面，设置后刷新ViewPager
     */
    public void setList(List<Fragment> list) {
        // Stored by reference, not copied; passing null would make getCount throw on list.size().
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
