/*
 * Read-only recharge offer: a rule text, an info text and a list of tiers. Each tier holds an
 * amount, a gift amount and a custom-amount flag, all as strings, so the gift must be parsed
 * before it can be added to the amount.
 */
package com.zenvodor.app.domin;

import java.util.List;

/**
 * 充值活动
 */
public class Recharge {
    private String rule;
    private String info;
    private List<DataBean> data;

    public String getRule() {
        return rule;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String gift;//赠送金额
        private String is_can_custom;//1 可自定义金额

        public String getMoney() {
            return money;
        }

        public String getGift() {
            return gift;
        }

        public String getIs_can_custom() {
            return is_can_custom;
        }
    }
}
