/*
 * Reads the shopping cart rows stored through the GreenDao goods DAO and derives views from them:
 * goods grouped by top category, the total item count as a number or a capped label, and purchase
 * and sale totals. Every method reloads all rows with loadAll, so each result reflects the store
 * at the moment of the call. All methods except readList also overwrite the shared static goods
 * list with that load. No call order is required.
 */
package com.zenvodor.app.gen;

import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.domin.Goods;
import com.zenvodor.app.domin.GoodsListModel;
import com.zenvodor.app.utils.GreenDaoManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Description：读取购物车相关
 */
public class ReadShoppingCat {

    /**
     * Shared cache of the most recent full load, replaced by every reader except readList.
     */
    private static List<Goods> goods = new ArrayList<>();

    /**
     * 按一级分类分组获取购物车中数量不为0的商品
     * @return
     */
    public static List<GoodsListModel> readList(){

        List<Goods> goodsList= GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        // Collects the distinct top category ids. parseInt throws NumberFormatException if an id
        // is not numeric. HashSet iteration order is not defined, so the order of groups in the
        // result is not guaranteed.
        Set<Integer> set = new HashSet<Integer>();
        for(int i=0 ; i<goodsList.size() ; i++ ){
            set.add(Integer.parseInt(goodsList.get(i).getTop_cate_id()));
        }
        List<GoodsListModel> goodsListModelList=new ArrayList<>();
        Iterator<Integer> iterator =  set.iterator();
        while (iterator.hasNext()){
            int topCateId = iterator.next();
            List<Goods> newGoods = new ArrayList<Goods>();
            for(int i=0 ; i<goodsList.size() ; i++ ){
                if(topCateId==Integer.parseInt(goodsList.get(i).getTop_cate_id()))
                {
                    // Rows with a zero quantity are skipped, so a category whose rows are all zero
                    // yields an empty list and no group below.
                    if(goodsList.get(i).getGoods_num()!=0){
                        newGoods.add(goodsList.get(i));
                    }
                }
            }
            if(newGoods != null && newGoods.size() > 0){
                GoodsListModel model = new GoodsListModel();
                model.setCat_id(topCateId);
                // The group's name is taken from its first kept row.
                model.setCat_name(newGoods.get(0).getTop_cate_name());

                model.setGoodsList(newGoods);

                goodsListModelList.add(model);
            }
        }
        return goodsListModelList;

    }
    /**
     * 获取所有购物车商品信息
     * @return
     */
    public static List<Goods> readGoods(){
        goods = GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        return goods;
    }
    /**
     * 获取购物车商品数量（返回字符串）
     * @return
     */
    public static String readNum(){
        int CarNumber = 0;
        goods = GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        for (int i=0;i<goods.size();i++){
            CarNumber += goods.get(i).getGoods_num();
        }
        String CarNumberString = null;
        // Totals above 99 become the label "99+", so 150 shows "99+" while 99 shows "99".
        if(CarNumber > 99){
            CarNumberString = "99+";
        }else {
            CarNumberString = String.valueOf(CarNumber);
        }
        return  CarNumberString;
    }
    /**
     * 获取购物车商品数量（返回整型）
     * @return
     */
    public static int readNumInt(){
        int CarNumber = 0;
        goods = GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        for (int i=0;i<goods.size();i++){
            CarNumber += goods.get(i).getGoods_num();
        }
        return CarNumber;
    }
    /**
     * 获取购物车商品采购总价
     * @return
     */
    public static String readPurchasePrice(){
        Double totalPrices = 0.0;
        goods = GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        for (int j = 0; j < goods.size() ; j++){

            // Each line total is price times quantity, for example 2.5 × 4 = 10.0. The BigDecimal
            // is built from the double, so it keeps the double's binary value, and the running sum
            // is still a double.
            Double x1 = Double.valueOf(goods.get(j).getGoods_purchase_price());

            BigDecimal b1 = new BigDecimal(x1);
            Double x2 = Double.valueOf(goods.get(j).getGoods_num());
            BigDecimal b2 = new BigDecimal(x2);

            Double result1 = b1.multiply(b2).doubleValue();
            totalPrices = totalPrices + result1;
        }
        // Rendered with the shared formatter held by MyApplication.
        return MyApplication.df.format(totalPrices);
    }
     /**
     * 获取购物车商品销售总价
     * @return
     */
    public static String readSalePrice(){
        Double totalPrices = 0.0;
        goods = GreenDaoManager.getInstance().getSession().getGoodsDao().loadAll();
        for (int j = 0; j < goods.size() ; j++){

            // Same accumulation as readPurchasePrice, using the sale price instead of the purchase
            // price.
            Double x1 = Double.valueOf(goods.get(j).getGoods_sale_price());

            BigDecimal b1 = new BigDecimal(x1);
            Double x2 = Double.valueOf(goods.get(j).getGoods_num());
            BigDecimal b2 = new BigDecimal(x2);

            Double result1 = b1.multiply(b2).doubleValue();
            totalPrices = totalPrices + result1;
        }
        return MyApplication.df.format(totalPrices);
    }

}
