/*
 * Holds one dated group of fund-change records: a date string and a list of MoneyContent entries,
 * each describing a single change with its amounts, points, order number and time. MoneyInfo keeps
 * the list reference it is given. MoneyContent sits inside it as a non-static inner class, so
 * every entry object is tied to an outer instance. Both classes are plain mutable holders with no
 * validation. Their toString methods nest, so printing a MoneyInfo prints every entry as well.
 */
package com.zenvodor.app.model;

import java.util.List;

/**
 * 资金明细
 */
public class MoneyInfo {
    /**
     * Kept as text and never parsed here, so any format is accepted, including null.
     */
    private String date;
    /**
     * Stored by reference, so changes made through the caller's list or through getData show up
     * here; a null list prints as data=null in toString.
     */
    private List<MoneyContent> data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MoneyContent> getData() {
        return data;
    }

    public void setData(List<MoneyContent> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MoneyInfo{" +
                "date='" + date + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * As a non-static inner class, each instance needs an enclosing MoneyInfo. It is created with
     * outerInstance.new MoneyContent() and keeps a hidden reference to that outer object.
     */
    public class MoneyContent {
        private String change_desc;
        /**
         * A long that reads 0 when never set; this class does not fix its unit.
         */
        private long change_time;
        private String change_type;
        /**
         * The frozen amounts are strings, while user_money is a float and virtual_money an int, so
         * callers must parse these before any arithmetic.
         */
        private String frozen_money;
        private String frozen_virtual_money;
        private String log_id;
        private String order_sn;
        private int pay_points;
        private String rank_points;
        private String type_t;
        private String user_id;
        /**
         * A float keeps about seven significant digits, so a value like 12345678.91 is stored as
         * 12345679.0.
         */
        private float user_money;
        private int virtual_money;

        public int getVirtual_money() {
            return virtual_money;
        }

        public void setVirtual_money(int virtual_money) {
            this.virtual_money = virtual_money;
        }

        public float getUser_money() {
            return user_money;
        }

        public void setUser_money(float user_money) {
            this.user_money = user_money;
        }

        public String getChange_desc() {
            return change_desc;
        }

        public void setChange_desc(String change_desc) {
            this.change_desc = change_desc;
        }

        public long getChange_time() {
            return change_time;
        }

        public void setChange_time(long change_time) {
            this.change_time = change_time;
        }

        public String getChange_type() {
            return change_type;
        }

        public void setChange_type(String change_type) {
            this.change_type = change_type;
        }

        public String getFrozen_money() {
            return frozen_money;
        }

        public void setFrozen_money(String frozen_money) {
            this.frozen_money = frozen_money;
        }

        public String getFrozen_virtual_money() {
            return frozen_virtual_money;
        }

        public void setFrozen_virtual_money(String frozen_virtual_money) {
            this.frozen_virtual_money = frozen_virtual_money;
        }

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public int getPay_points() {
            return pay_points;
        }

        public void setPay_points(int pay_points) {
            this.pay_points = pay_points;
        }

        public String getRank_points() {
            return rank_points;
        }

        public void setRank_points(String rank_points) {
            this.rank_points = rank_points;
        }

        public String getType_t() {
            return type_t;
        }

        public void setType_t(String type_t) {
            this.type_t = type_t;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public String toString() {
            // Every field, numeric ones included, is wrapped in single quotes, so a change_time of
            // 5 and a pay_points of 0 print as change_time='5' and pay_points='0'.
            return "MoneyContent{" +
                    "change_desc='" + change_desc + '\'' +
                    ", change_time='" + change_time + '\'' +
                    ", change_type='" + change_type + '\'' +
                    ", frozen_money='" + frozen_money + '\'' +
                    ", frozen_virtual_money='" + frozen_virtual_money + '\'' +
                    ", log_id='" + log_id + '\'' +
                    ", order_sn='" + order_sn + '\'' +
                    ", pay_points='" + pay_points + '\'' +
                    ", rank_points='" + rank_points + '\'' +
                    ", type_t='" + type_t + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", user_money='" + user_money + '\'' +
                    ", virtual_money='" + virtual_money + '\'' +
                    '}';
        }
    }

}
