/*
 * A bottom popup with year, month and day wheels. The year wheel covers the current year and the
 * ten years before it. The day wheel's maximum is recomputed whenever the user moves the year or
 * month wheel, so it always matches the chosen month. Confirming sends the year as plain digits
 * and the month and day padded to two digits to the listener, then dismisses.
 */
package com.zenvodor.app.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvodor.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择弹窗，确定后回调 年、月、日（月、日为两位数字）
 */
public class ChangeDatePopwindow extends PopupWindow {

    /**
     * Set once in the constructor. updateDays and the confirm handler read their current values.
     */
    private NumberPicker pickerYear, pickerMonth, pickerDay;
    /**
     * Called on confirm without a null check, so setBirthdayListener must be called before the
     * popup is shown.
     */
    private OnBirthListener onBirthListener;

    /**
     * 确定选择日期的回调
     */
    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public ChangeDatePopwindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_change_date, null);
        pickerYear = (NumberPicker) view.findViewById(R.id.picker_year);
        pickerMonth = (NumberPicker) view.findViewById(R.id.picker_month);
        pickerDay = (NumberPicker) view.findViewById(R.id.picker_day);
        TextView tvCancel = (TextView) view.findViewById(R.id.text_change_date_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.text_change_date_sure);

        // With current year Y the wheel spans Y-10 to Y, which is eleven choices.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        pickerYear.setMinValue(thisYear - 10);
        pickerYear.setMaxValue(thisYear);
        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        // The day maximum is not set here; updateDays at the end of this setup sets it.
        pickerDay.setMinValue(1);
        // Shows 1 as "01". The confirm handler pads the same way, so the text on screen matches
        // what is returned.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        pickerMonth.setFormatter(twoDigits);
        pickerDay.setFormatter(twoDigits);
        // Keeps the pickers' inner text fields from taking focus, so values change only by
        // scrolling and no keyboard opens.
        pickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //年、月变化时更新当月天数
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        pickerYear.setOnValueChangedListener(changeListener);
        pickerMonth.setOnValueChangedListener(changeListener);
        // Needed once at setup so the day wheel gets the right maximum for the starting year and
        // month.
        updateDays();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, year 2021, month 3 and day 7 are sent as "2021", "03", "07".
                onBirthListener.onClick(String.valueOf(pickerYear.getValue()),
                        String.format(Locale.CHINA, "%02d", pickerMonth.getValue()),
                        String.format(Locale.CHINA, "%02d", pickerDay.getValue()));
                dismiss();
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
     * 设置初始显示的日期
     */
    public void setDate(String year, String month, String day) {
        // Each part is trimmed and parsed as an int. Text that is not a number throws
        // NumberFormatException, and numbers outside the wheel range are moved into range by
        // NumberPicker.
        pickerYear.setValue(Integer.parseInt(year.trim()));
        pickerMonth.setValue(Integer.parseInt(month.trim()));
        // Runs after year and month and before the day, so a day such as 31 is checked against the
        // new month's length and not the old one.
        updateDays();
        pickerDay.setValue(Integer.parseInt(day.trim()));
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    /**
     * Sets the day wheel's maximum to the number of days in the chosen month. If the current day
     * is above the new maximum, NumberPicker lowers it.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clears all fields so that leftover time values do not affect the date that is built.
        calendar.clear();
        // Calendar months start at 0, so the picker value 2 becomes February. In a leap year the
        // maximum is then 29, otherwise 28.
        calendar.set(pickerYear.getValue(), pickerMonth.getValue() - 1, 1);
        pickerDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
