/*
 * Payment option record holding an id code, a name, balance text and a selected flag. The flag is
 * the only field with a setter and stays false until setSelect is called.
 */
package com.zenvodor.app.domin;

/**
 * 支付方式
 */
public class Payment {
    private String id;//1 支付宝 2 微信 3 货到付款 4 余额
    private String name;
    private String balance;//余额
    private boolean select;//是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBalance() {
        return balance;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
