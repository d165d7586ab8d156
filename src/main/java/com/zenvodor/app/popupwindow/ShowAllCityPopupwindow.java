/*
 * Shows three linked wheels for province, city and district, built from the regions that
 * CityUtil.getCity returns. Each wheel has a list that is refilled in place. Moving the province
 * wheel refills cities and then districts. Moving the city wheel refills districts. Every refill
 * moves that wheel back to its first entry. Confirming dismisses the window and passes the
 * selected entries to onSelected, with null for a level that has no entries.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zenvodor.app.R;
import com.zenvodor.app.activity.EditAddressActivity;
import com.zenvodor.app.domin.City;
import com.zenvodor.app.utils.CityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择弹窗（assets/city.json），确定后把选中的地区写给编辑地址页面并通知它（what = 11）
 */
public class ShowAllCityPopupwindow extends PopupWindow {

    /**
     * The full flat region list. children filters it by region type and parent id.
     */
    private List<City> all;
    /**
     * The same list objects are reused: children clears and refills them, and selected reads them
     * by wheel index.
     */
    private List<City> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<City> districts = new ArrayList<>();
    private NumberPicker pickerProvince, pickerCity, pickerDistrict;

    public ShowAllCityPopupwindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_all_city, null);
        pickerProvince = (NumberPicker) view.findViewById(R.id.picker_all_city_province);
        pickerCity = (NumberPicker) view.findViewById(R.id.picker_all_city_city);
        pickerDistrict = (NumberPicker) view.findViewById(R.id.picker_all_city_district);
        pickerProvince.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerCity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerDistrict.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        all = CityUtil.getCity(activity);
        // Type 1 ignores the parent id, so this loads every province.
        children(provinces, 1, 0);
        setPicker(pickerProvince, provinces);
        // Sets up the city wheel and then the district wheel for the first province.
        updateCities();
        pickerProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        pickerCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });

        view.findViewById(R.id.tv_all_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_all_city_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reads all three wheels after dismiss. The lists still match the wheels because
                // only updateCities and updateDistricts change them.
                onSelected(selected(pickerProvince, provinces), selected(pickerCity, cities),
                        selected(pickerDistrict, districts));
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    /**
     * 选好了：写给编辑地址页面（没有的一级为 "0" 和 ""）
     */
    protected void onSelected(City province, City city, City district) {
        // An empty level gets id "0" and name "", so a province that has no cities still gives a
        // full set of values.
        EditAddressActivity.pRegionId = id(province);
        EditAddressActivity.province = name(province);
        EditAddressActivity.cRegionId = id(city);
        EditAddressActivity.cityName = name(city);
        EditAddressActivity.dRegionId = id(district);
        EditAddressActivity.dis = name(district);
        // Message 11 tells the address page to read the static fields set just before, so they
        // must be set before this call.
        EditAddressActivity.handler.sendEmptyMessage(11);
    }

    /**
     * Turns a region into its id string, or "0" for null.
     */
    static String id(City city) {
        return city == null ? "0" : "" + city.getRegion_id();
    }

    /**
     * Turns a region into its name, or an empty string for null.
     */
    static String name(City city) {
        return city == null ? "" : city.getRegion_name();
    }

    private void updateCities() {
        City province = selected(pickerProvince, provinces);
        // If there is no province, -1 is used as the parent id; no region in the list has that
        // parent, so the city list comes out empty.
        children(cities, 2, province == null ? -1 : province.getRegion_id());
        setPicker(pickerCity, cities);
        // The districts must follow, because the city wheel has just gone back to its first entry.
        updateDistricts();
    }

    private void updateDistricts() {
        City city = selected(pickerCity, cities);
        // If there is no city, -1 as the parent id leaves the district list empty.
        children(districts, 3, city == null ? -1 : city.getRegion_id());
        setPicker(pickerDistrict, districts);
    }

    /** list 换成 parentId 下 regionType 级的地区 */
    private void children(List<City> list, int regionType, int parentId) {
        list.clear();
        for (City city : all) {
            // Province matching looks only at the type. Cities and districts must also have the
            // given parent id.
            if (city.getRegion_type() == regionType && (regionType == 1 || city.getParent_id() == parentId)) {
                list.add(city);
            }
        }
    }

    private static void setPicker(NumberPicker picker, List<City> list) {
        // An empty list still gets one blank entry, so the wheel always has at least one row. For
        // example, 0 districts give [""] with a maximum value of 0.
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getRegion_name();
        }
        // Clears the old labels first, so NumberPicker never checks or indexes the old array
        // against the new range while the range changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Always starts at the first entry, so the wheel index is never beyond the new list.
        picker.setValue(0);
    }

    /**
     * Returns null for an empty list, where the wheel shows only the blank row. Otherwise the
     * wheel value is used directly as the list index.
     */
    private static City selected(NumberPicker picker, List<City> list) {
        return list.isEmpty() ? null : list.get(picker.getValue());
    }
}
