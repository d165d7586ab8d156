/*
 * Describes one recharge campaign: its name, amount, cashback, proportion, type, on flag and start
 * and end times. It also keeps a selection flag alongside the campaign data. The amount, cashback
 * and proportion values are strings, so the caller must parse them before any calculation.
 */
package com.zenvodor.app.model;

/**
 * 充值活动
 */
public class RechargeActive {
    private String activity_name;
    private String amount;
    private String cashback;
    /**
     * The times are longs that default to 0, and nothing here checks that start_time comes before
     * end_time.
     */
    private long end_time;
    private String is_on;
    private String proportion;
    private long start_time;
    private String type;
    /**
     * isSelected is plain local state that starts false and changes only through setSelected; its
     * boolean getter is named isSelected().
     */
    private boolean isSelected;

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashback() {
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getIs_on() {
        return is_on;
    }

    public void setIs_on(String is_on) {
        this.is_on = is_on;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
