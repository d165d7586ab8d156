/*
 * Read-only store record of seven strings: shop name, contact name and phone, address, creation
 * time, a logo and a qrcode value. Times stay as text, and nothing is validated here.
 */
package com.zenvodor.app.domin;

/**
 * 店铺信息
 */
public class StoreDetail {
    private String shop_name;
    private String contacts_name;
    private String contacts_phone;
    private String address;
    private String create_at;
    private String company_logo;
    private String qrcode;

    public String getShop_name() {
        return shop_name;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public String getContacts_phone() {
        return contacts_phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getQrcode() {
        return qrcode;
    }
}
