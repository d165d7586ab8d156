/*
 * Plain data holder for one goods line, filled by Gson from server JSON and grouped into
 * GoodsListModel entries by GoodsListFragment. It carries prices as strings, a count, category
 * info and several client-side flags. No method validates or converts values except the min and
 * max getters, which narrow their Double fields to int.
 */
package com.zenvodor.app.domin;

public class Goods {
    /**
     * Boxed, so it stays null until set; the no-arg constructor leaves it unset.
     */
    private Long id;
    private String goods_id;
    /**
     * Prices are kept as the text received, so any arithmetic needs parsing by the caller.
     */
    private String goods_purchase_price;//采购价格
    private String goods_sale_price;//建议售价
    private int goods_num;
    private String goods_name;
    private String goods_standard;//规格
    private String goods_unit_name;//商品单位
    private String goods_image;//商品图片
    /**
     * Must hold a decimal integer, because GoodsListFragment groups goods with Integer.parseInt on
     * this value; non-numeric text there throws NumberFormatException.
     */
    private String top_cate_id;
    private String top_cate_name;//顶级商品分类
    /**
     * Boxed Boolean defaulting to false; GoodsListFragment overwrites it with true only when the
     * raw JSON field equals the string "1", and the full constructor can set it to null.
     */
    private Boolean is_replace = false;//是否是替换品
    private String rebate_price;//提成价格
    private String accessories_notice;//配件须知
    private String is_onsale;//是否是特价商品 0 1

    /**
     * Stored as Double but exposed as int by getMin_num and getMax_num, which call intValue, so
     * 2.9 reads as 2 and a null value throws NullPointerException on unboxing.
     */
    private Double  min_num;
    private Double max_num;

    /**
     * These three flags are client state with false defaults; Gson keeps those defaults for fields
     * absent from the JSON because the class has a no-arg constructor.
     */
    private boolean IsUploadSuccess=false;//是否上传成功
    private boolean show_purchase=false;//是否显示商品采购价格
    private boolean edit = false;//是否可以删除

    public Goods() {
    }

    /**
     * Copies all twenty arguments in order with no checks, so passing null for is_replace replaces
     * the false default.
     */
    public Goods(Long id, String goods_id, String goods_purchase_price, String goods_sale_price, int goods_num, String goods_name, String goods_standard, String goods_unit_name, String goods_image, String top_cate_id, String top_cate_name, Boolean is_replace, String rebate_price,String accessories_notice, String is_onsale,Double min_num,Double max_num,boolean IsUploadSuccess ,boolean show_purchase ,boolean edit) {
        this.id = id;
        this.goods_id = goods_id;
        this.goods_purchase_price = goods_purchase_price;
        this.goods_sale_price = goods_sale_price;
        this.goods_num = goods_num;
        this.goods_name = goods_name;
        this.goods_standard = goods_standard;
        this.goods_unit_name = goods_unit_name;
        this.goods_image = goods_image;
        this.top_cate_id = top_cate_id;
        this.top_cate_name = top_cate_name;
        this.is_replace = is_replace;
        this.rebate_price = rebate_price;
        this.accessories_notice = accessories_notice;
        this.is_onsale = is_onsale;
        this.min_num = min_num;
        this.max_num = max_num;
        this.IsUploadSuccess = IsUploadSuccess;
        this.show_purchase = show_purchase;
        this.edit = edit;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * isShow_purchase and getShow_purchase both return the same field.
     */
    public boolean isShow_purchase() {
        return show_purchase;
    }

    public void setShow_purchase(boolean show_purchase) {
        this.show_purchase = show_purchase;
    }
    public String getIs_onsale() {
        return is_onsale;
    }

    public void setIs_onsale(String is_onsale) {
        this.is_onsale = is_onsale;
    }
    public String getAccessories_notice() {
        return accessories_notice;
    }

    public void setAccessories_notice(String accessories_notice) {
        this.accessories_notice = accessories_notice;
    }
    public String getRebate_price() {
        return rebate_price;
    }

    public void setRebate_price(String rebate_price) {
        this.rebate_price = rebate_price;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_num() {
        return this.goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_name() {
        return this.goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_standard() {
        return this.goods_standard;
    }

    public void setGoods_standard(String goods_standard) {
        this.goods_standard = goods_standard;
    }

    public String getGoods_unit_name() {
        return this.goods_unit_name;
    }

    public void setGoods_unit_name(String goods_unit_name) {
        this.goods_unit_name = goods_unit_name;
    }

    public String getGoods_image() {
        return this.goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getTop_cate_id() {
        return this.top_cate_id;
    }

    public void setTop_cate_id(String top_cate_id) {
        this.top_cate_id = top_cate_id;
    }

    public String getTop_cate_name() {
        return this.top_cate_name;
    }

    public void setTop_cate_name(String top_cate_name) {
        this.top_cate_name = top_cate_name;
    }
    public boolean getIsUploadSuccess() {
        return IsUploadSuccess;
    }

    public void setIsUploadSuccess(boolean IsUploadSuccess) {
        this.IsUploadSuccess = IsUploadSuccess;
    }

    public String getGoods_purchase_price() {
        return goods_purchase_price;
    }

    public void setGoods_purchase_price(String goods_purchase_price) {
        this.goods_purchase_price = goods_purchase_price;
    }

    public String getGoods_sale_price() {
        return goods_sale_price;
    }

    public void setGoods_sale_price(String goods_sale_price) {
        this.goods_sale_price = goods_sale_price;
    }

    public Boolean getIs_replace() {
        return is_replace;
    }

    public void setIs_replace(Boolean is_replace) {
        this.is_replace = is_replace;
    }
    public boolean getShow_purchase(){
        return show_purchase;
    }

    /**
     * Example: a max_num of 10.0 returns 10, and -1.5 returns -1, since intValue truncates toward
     * zero.
     */
    public int getMax_num() {
        return max_num.intValue();
    }

    public void setMax_num(Double max_num) {
        this.max_num = max_num;
    }

    public int getMin_num() {
        return min_num.intValue();
    }

    public void setMin_num(Double min_num) {
        this.min_num = min_num;
    }
}
