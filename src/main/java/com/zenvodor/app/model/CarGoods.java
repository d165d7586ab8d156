/*
 * The outer class only groups GoodChild, one cart line as sent by the server plus two local
 * selection flags. GoodChild is Serializable, so a line can go through Java serialization whole.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class CarGoods {
    public static class GoodChild implements Serializable {
        private String goods_id;
        /**
         * The cart record id. setRec_id can replace it after parsing.
         */
        private String rec_id;//购物车记录id
        private String goods_name;
        private String goods_short_name;
        private String goods_thumb;
        private String attr_str;
        private String unit;
        private String act_sign;
        private String virtual_money;
        /**
         * The price is a double here, while the other amounts in this class are strings.
         */
        private double goods_price;
        private int goods_number;
        private int cart_num;
        /**
         * An int flag, not a boolean. Per the field comment, 1 marks a gift.
         */
        private int is_gift;//1 赠品
        /**
         * Both selection flags start false and are client-side state, not server fields.
         */
        private boolean selectedTopay;//是否选中结算
        private boolean selectedDelate;//是否选中删除

        public String getGoods_id() {
            return goods_id;
        }

        public String getRec_id() {
            return rec_id;
        }

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_short_name() {
            return goods_short_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getAttr_str() {
            return attr_str;
        }

        public String getUnit() {
            return unit;
        }

        public String getAct_sign() {
            return act_sign;
        }

        public String getVirtual_money() {
            return virtual_money;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public int getGoods_number() {
            return goods_number;
        }

        public int getCart_num() {
            return cart_num;
        }

        /**
         * Changes only this object's count. Nothing here sends it anywhere.
         */
        public void setCart_num(int cart_num) {
            this.cart_num = cart_num;
        }

        public int getIs_gift() {
            return is_gift;
        }

        public boolean isSelectedTopay() {
            return selectedTopay;
        }

        public void setSelectedTopay(boolean selectedTopay) {
            this.selectedTopay = selectedTopay;
        }

        public boolean isSelectedDelate() {
            return selectedDelate;
        }
    }
}
