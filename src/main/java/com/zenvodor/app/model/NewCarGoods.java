/*
 * Holds one group of cart products that share an activity. A group has a list of GoodsInfo rows,
 * the ActInfo that describes the activity, and a DoAct with the activity's code and data strings.
 * The nested classes are read-only holders, so all cart values are read through getters. Prices
 * and quantities in each row are strings.
 */
package com.zenvodor.app.model;

import java.util.List;

/**
 * 购物车商品（按活动分组）
 */
public class NewCarGoods {
    /**
     * One entry for each cart line in this activity group.
     */
    private List<GoodsInfo> goods_info;
    private ActInfo act_info;//活动
    private DoAct do_act;

    public List<GoodsInfo> getGoods_info() {
        return goods_info;
    }

    public ActInfo getAct_info() {
        return act_info;
    }

    public DoAct getDo_act() {
        return do_act;
    }

    /**
     * Describes the activity: id, tag text, name and minimum amount, with the amount as a string.
     */
    public static class ActInfo {
        private int act_id;
        private String act_tags;
        private String act_name;
        private String min_amount;

        public int getAct_id() {
            return act_id;
        }

        public String getAct_tags() {
            return act_tags;
        }

        public String getAct_name() {
            return act_name;
        }

        public String getMin_amount() {
            return min_amount;
        }
    }

    /**
     * Carries the activity result as a code string and a data string.
     */
    public static class DoAct {
        private String code;
        private String data;

        public String getCode() {
            return code;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * One cart line. Prices and counts are strings, and is_gift and rush mark gift items and rush
     * items.
     */
    public static class GoodsInfo {
        private String rec_id;
        private String goods_id;
        private String goods_thumb;
        private String goods_short_name;
        private String attr_str;
        private String goods_price;
        private String unit;
        private String cart_num;
        private String goods_number;
        private String act_sign;
        private String virtual_money;
        private int is_gift;//1 赠品
        private Rush rush;//抢购
        /**
         * Has a getter but no setter, so it keeps whatever value it was created with.
         */
        private boolean selectedDelate;//是否选中删除

        public String getRec_id() {
            return rec_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getGoods_short_name() {
            return goods_short_name;
        }

        public String getAttr_str() {
            return attr_str;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getUnit() {
            return unit;
        }

        public String getCart_num() {
            return cart_num;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getAct_sign() {
            return act_sign;
        }

        public String getVirtual_money() {
            return virtual_money;
        }

        public int getIs_gift() {
            return is_gift;
        }

        public Rush getRush() {
            return rush;
        }

        public boolean isSelectedDelate() {
            return selectedDelate;
        }
    }

    /**
     * Rush details for a cart line: the end time as a string and the purchase limit as an int.
     */
    public static class Rush {
        private String end_time;
        private int limit_num;

        public String getEnd_time() {
            return end_time;
        }

        public int getLimit_num() {
            return limit_num;
        }
    }
}
