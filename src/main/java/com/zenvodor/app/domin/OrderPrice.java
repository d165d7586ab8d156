/*
 * Order confirmation data. TotalBean holds paired purchase and sale amounts, fees and totals;
 * CommonRemarksBean holds two string lists of preset remarks. The rest are tip texts and delivery
 * fields for shipping mode, floor, upstairs mode, consignee, address coordinates and timing. Most
 * values are strings. upstairs_id and is_urgent are ints that read 0 when unset, which is none of
 * the listed codes. The outer class and all three beans expose only getters.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 确认订单的价格和配送信息
 */
public class OrderPrice {
    private TotalBean total;
    private String cost_tip;
    private CommonRemarksBean common_remarks;//常用备注
    private String urgent_tip;
    private String shipping_id;//1 库房自提 2 总仓直配
    private String floor;
    /**
     * Int code. An unset value of 0 matches none of the listed options, so a switch on it needs a
     * default branch.
     */
    private int upstairs_id;//1 电梯 2 无需上楼 3 楼梯
    private String consignee_name;
    private String consignee_phone;
    private String remarks;
    /**
     * Longitude and latitude are strings and must be parsed, e.g. with Double.parseDouble, before
     * use as coordinates; a null or malformed value throws at that point.
     */
    private String address_lon;
    private String address_lat;
    private String address;
    private String house_number;
    /**
     * Int flag that defaults to 0 when unset; this class attaches no meaning to non-zero values.
     */
    private int is_urgent;//是否加急
    private String urgent_info;
    private String shipping_time;

    public TotalBean getTotal() {
        return total;
    }

    public String getCost_tip() {
        return cost_tip;
    }

    public CommonRemarksBean getCommon_remarks() {
        return common_remarks;
    }

    public String getUrgent_tip() {
        return urgent_tip;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public String getFloor() {
        return floor;
    }

    public int getUpstairs_id() {
        return upstairs_id;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAddress_lon() {
        return address_lon;
    }

    public String getAddress_lat() {
        return address_lat;
    }

    public String getAddress() {
        return address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public int getIs_urgent() {
        return is_urgent;
    }

    public String getUrgent_info() {
        return urgent_info;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    /**
     * Purchase and sale figures side by side. The totals are stored values, not computed from the
     * parts here.
     */
    public static class TotalBean {
        private String sale_amount;
        private String purchase_amount;
        private String purchase_floor_fee;
        private String purchase_freight;
        private String sale_floor_fee;
        private String sale_freight;
        private String total_purchase_amount;
        private String total_sale_amount;

        public String getSale_amount() {
            return sale_amount;
        }

        public String getPurchase_amount() {
            return purchase_amount;
        }

        public String getPurchase_floor_fee() {
            return purchase_floor_fee;
        }

        public String getPurchase_freight() {
            return purchase_freight;
        }

        public String getSale_floor_fee() {
            return sale_floor_fee;
        }

        public String getSale_freight() {
            return sale_freight;
        }

        public String getTotal_purchase_amount() {
            return total_purchase_amount;
        }

        public String getTotal_sale_amount() {
            return total_sale_amount;
        }
    }

    /**
     * common and goods are separate lists of remark texts; either may be null.
     */
    public static class CommonRemarksBean {
        private List<String> common;
        private List<String> goods;

        public List<String> getCommon() {
            return common;
        }

        public List<String> getGoods() {
            return goods;
        }
    }

    /**
     * is_default is a string flag, so finding the default entry means comparing it as text.
     */
    public static class ShippingsBean {
        private String name;
        private String is_default;

        public String getName() {
            return name;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
