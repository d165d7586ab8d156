/*
 * Subclass of the city picker popup whose selection hook copies the chosen province, city and
 * district ids and names into static fields of RuzhuApplyActivity, then signals that activity
 * through its static handler.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;

import com.zenvodor.app.activity.RuzhuApplyActivity;
import com.zenvodor.app.domin.City;

/**
 * 省市区三级选择弹窗，确定后把选中的地区写给入驻申请页面并通知它（what = 11）
 */
public class ShowAllCityPopupwindow1 extends ShowAllCityPopupwindow {

    public ShowAllCityPopupwindow1(Activity activity) {
        super(activity);
    }

    @Override
    protected void onSelected(City province, City city, City district) {
        RuzhuApplyActivity.pRegionId = id(province);
        RuzhuApplyActivity.province = name(province);
        RuzhuApplyActivity.cRegionId = id(city);
        RuzhuApplyActivity.cityName = name(city);
        RuzhuApplyActivity.dRegionId = id(district);
        RuzhuApplyActivity.dis = name(district);
        // Sent only after all six fields are written, so the handler's code for message 11 reads
        // the new selection rather than the previous one.
        RuzhuApplyActivity.handler.sendEmptyMessage(11);
    }
}
