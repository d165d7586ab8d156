/*
 * Subclass that only supplies the fixed path "/data/other" to its parent through getPath.
 */
package com.zenvodor.app.fragment;

/**
 * 数据中心：其他数据（网页）
 */
public class DataOtherFragment extends DataOperatingFragment {
    @Override
    protected String getPath() {
        return "/data/other";
    }
}
