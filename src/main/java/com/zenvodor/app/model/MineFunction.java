/*
 * Describes one row on the Mine page or in the payment method list. It holds a label, a Drawable
 * icon, content text and the two flags show1 and show7. The constructor sets the display values.
 * Payment rows also get a pay id through its setter, and content can be changed later through
 * setContent.
 */
package com.zenvodor.app.model;

import android.graphics.drawable.Drawable;

/**
 * 我的页面功能项、支付方式项
 */
public class MineFunction {
    private String name;
    private Drawable image;
    private String content;
    private boolean show1;
    private boolean show7;
    private int pay_id;//支付方式id
    private String pay_code;

    /**
     * pay_id is left at 0 here and only changes through setPay_id.
     */
    public MineFunction(String name, Drawable image, String content, boolean show1, boolean show7) {
        this.name = name;
        this.image = image;
        this.content = content;
        this.show1 = show1;
        this.show7 = show7;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    /**
     * Lets the row's text change after creation, while the name, icon and flags stay fixed.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShow1() {
        return show1;
    }

    public boolean isShow7() {
        return show7;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }
}
