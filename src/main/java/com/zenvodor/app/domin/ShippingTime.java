/*
 * Two-level selection model. Each ShippingTime is a date with a select flag and a list of SendTime
 * slots, and each slot is a time with its own flag. Both levels are fully mutable. Nothing here
 * keeps only one item selected, so callers that need a single selection must clear the other flags
 * themselves.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 送货日期及可选的时间段
 */
public class ShippingTime {
    private String date;
    private boolean select;
    private List<SendTime> sendTimes;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<SendTime> getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(List<SendTime> sendTimes) {
        this.sendTimes = sendTimes;
    }

    public static class SendTime {
        private String time;
        private boolean select;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
