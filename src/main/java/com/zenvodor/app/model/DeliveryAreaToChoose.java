/*
 * Holds one delivery area option: its name, a nested freight setting and a local selected flag.
 * ShippingConfig carries three tiers, each an order price start, an order price end and a freight,
 * all as strings, plus a local expand flag. Both classes are Serializable, so the nested config is
 * serialized along with its area.
 */
package com.zenvodor.app.model;

import java.io.Serializable;

/**
 * 可选的配送区域
 */
public class DeliveryAreaToChoose implements Serializable {
    private String region_name;
    private ShippingConfig shippingConfig;//运费设置
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;//是否选中

    public String getRegion_name() {
        return region_name;
    }

    public ShippingConfig getShippingConfig() {
        return shippingConfig;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The three tiers are separate numbered fields rather than a list, so adding a tier means
     * adding fields and getters, and callers read each tier by name.
     */
    public static class ShippingConfig implements Serializable {
        private String orderpricestart1;
        private String orderpriceend1;
        private String freight1;
        private String orderpricestart2;
        private String orderpriceend2;
        private String freight2;
        private String orderpricestart3;
        private String orderpriceend3;
        private String freight3;
        /**
         * Starts false and changes only through setMore.
         */
        private boolean more;//是否展开

        public String getOrderpricestart1() {
            return orderpricestart1;
        }

        public String getOrderpriceend1() {
            return orderpriceend1;
        }

        public String getFreight1() {
            return freight1;
        }

        public String getOrderpricestart2() {
            return orderpricestart2;
        }

        public String getOrderpriceend2() {
            return orderpriceend2;
        }

        public String getFreight2() {
            return freight2;
        }

        public String getOrderpricestart3() {
            return orderpricestart3;
        }

        public String getOrderpriceend3() {
            return orderpriceend3;
        }

        public String getFreight3() {
            return freight3;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }
}
