/*
 * Mutable remark text paired with a check flag; both fields have setters, and check starts false.
 */
package com.zenvodor.app.domin;

/**
 * 订单备注
 */
public class Remark {
    private String remark;
    private boolean check;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
