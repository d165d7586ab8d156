/*
 * Calls createView, then initView with its result, then initListener. Loading waits until both
 * conditions hold: the activity is created and the fragment is visible to the user.
 */
package com.zenvodor.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：创建视图后依次 initView、initListener；
 * 视图已创建且第一次可见时 lazyLoad，之后再次可见时 refreshLoad
 */
public abstract class BaseFragment extends Fragment {
    // 视图是否已创建
    private boolean isViewCreated = false;
    // 是否已经加载过数据
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView(inflater, container, savedInstanceState);
        initView(root);
        initListener();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // Covers the case where the hint turned true before the view existed, when
        // setUserVisibleHint skipped loading.
        if (getUserVisibleHint()) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Guards against hint changes that arrive before the view exists, which the check in
        // onActivityCreated catches later.
        if (isVisibleToUser && isViewCreated) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Resetting both flags makes a recreated view run lazyLoad again instead of refreshLoad.
        isLoaded = false;
    }

    /**
     * For example: the hint becomes true before the view exists, so nothing loads.
     * onActivityCreated then calls lazyLoad. Later the hint goes false and then true again, which
     * calls refreshLoad.
     */
    private void load() {
        if (!isLoaded) {
            isLoaded = true;
            lazyLoad();
        } else {
            refreshLoad();
        }
    }

    /**
     * 创建视图
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initView(View root);

    /**
     * 设置监听
     */
    protected abstract void initListener();

    /**
     * 第一次可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 再次可见时刷新数据
     */
    protected void refreshLoad() {
    }
}
