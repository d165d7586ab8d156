/*
 * Drives three NumberPickers found in a given view as year, month and day. initDateTimePicker sets
 * the ranges and start values and wires year and month changes to updateDays, which keeps the day
 * range matching the chosen month. getTime reads the three values back as text.
 */
package com.zenvodor.app.views.KWheel;

import android.view.View;
import android.widget.NumberPicker;

import com.zenvodor.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日三个滚轮的日期选择 (R.layout.timepicker 里的 year / month / day 三个NumberPicker)
 */
public class WheelMain {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /** 屏幕高度, 原来的滚轮控件用它算字号, NumberPicker 用不上 */
    public int screenheight;
    private final NumberPicker pickerYear;
    private final NumberPicker pickerMonth;
    private final NumberPicker pickerDay;

    public WheelMain(View view) {
        pickerYear = (NumberPicker) view.findViewById(R.id.year);
        pickerMonth = (NumberPicker) view.findViewById(R.id.month);
        pickerDay = (NumberPicker) view.findViewById(R.id.day);
    }

    /**
     * @param month 从0开始的月份 (Calendar.MONTH)
     */
    public void initDateTimePicker(int year, int month, int day) {
        pickerYear.setMinValue(START_YEAR);
        pickerYear.setMaxValue(END_YEAR);
        pickerYear.setValue(year);
        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        // The picker shows months 1 to 12, so the zero-based Calendar month is shifted up here and
        // back down in updateDays.
        pickerMonth.setValue(month + 1);
        pickerDay.setMinValue(1);
        // Must come before setValue(day), otherwise the day would be clamped to the old, smaller
        // range.
        updateDays();
        pickerDay.setValue(day);
        // 年、月变了, 日的范围跟着变
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        pickerYear.setOnValueChangedListener(listener);
        pickerMonth.setOnValueChangedListener(listener);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(pickerYear.getValue(), pickerMonth.getValue() - 1, 1);
        // getActualMaximum gives 28 to 31 for that month, e.g. 29 for February in a leap year.
        pickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的日期, yyyy-MM-dd
     */
    public String getTime() {
        // Locale.US keeps the digits ASCII, and %02d pads, so month 3 and day 7 print as 03 and
        // 07.
        return String.format(Locale.US, "%d-%02d-%02d", pickerYear.getValue(), pickerMonth.getValue(), pickerDay.getValue());
    }
}
