/*
 * Gathers the relative endpoint paths the app calls as string constants, grouped by path prefix:
 * statistics, SMS and login, foreman follow-up, wallet, messages, catalogue and search, home,
 * cart, orders and payment, favourites, shop info and addresses. Every value starts with a slash
 * and carries no host, so it is meant to follow a base such as the one in HttpUrl, whose default
 * ends without a slash. The class holds only these constants and has no methods or state.
 */
package com.zenvodor.app.constant;

public class HttpInterface {
    /*数据统计*/
    public static final String DATA_CUSTOMER="/data/customer";
    public static final String DATA_OTHER="/data/other";
    public static final String DATA_OPERATE="/data/operate";
    public static final String DATA_OVERTIME="/data/overtime";
    public static final String DATA_GIVEUP="/data/giveup";
    /*数据统计*/
    public static final String SENDPHONE="/sms";
    public static final String EDITPHONE="/user/sms";
    public static final String USER_LOGIN="/login";
    public static final String UPDATEANDROID="/system/update";
    public static final String SERVICETERMS="/user/agreement";
    /**
     * These two are the only paths under /Service and the only ones with capitalised segments;
     * server paths are often case-sensitive, so keep the case exactly as written.
     */
    public static final String GUIDEPIC="/Service/Validate/guidepic";
    public static final String USER_UPDATE="/Service/UsersPrivate/updateInfo";
    /*跟单*/
    public static final String FOREMAN_APPLY="/foreman/apply";
    public static final String FOREMAN_LIST="/foreman/list";
    public static final String FOREMAN_EDIT="/foreman/edit";
    public static final String FOREMAN_HANDLE="/foreman/handle";
    public static final String DETAIL_FOREMAN="/foreman/info";
    public static final String FOREMAN_DEL="/foreman/del";
    public static final String FOREMAN_TRACK="/data/giveup";
    public static final String INVITE_FOREMAN="/foreman/reginv";
    public static final String FOREMAN_VERIFY="/foreman/verify";
    /*跟单*/
    /*钱包*/
    public static final String MY_WALLET="/wallet";
    public static final String UNBIND="/wallet/unbind";
    public static final String RECHARGE="/wallet/recharge";
    public static final String ALIPAY_PAYOUT="/wallet/payout";
    public static final String DO_RECHARGE="/wallet/doRecharge";
    public static final String DO_UNBIND="/wallet/doUnbind";
    public static final String DO_PAYOUT="/wallet/doPayout";
    /*钱包*/
    /*消息*/
    public static final String MESSAGE_ORDER="/message/order";
    public static final String MESSAGE_ACTIVITY="/message/activity";
    public static final String MESSAGE_SYSTEM="/message/system";
    public static final String PUSH_MESSAGE="/message/push";
    /*消息*/
//    获取网络商品分类
    public static final String GET_FIRST_CATEGORY="/category/first";
    public static final String GET_SECOND_CATEGORY="/category/second";
    public static final String CATEGORY_GET_GOODS="/goods/list";
    public static final String SEARCH_GET_GOODS="/goods/search";
    //    获取新首页数据
    public static final String HOME_TOP="/home/top";
    public static final String MAIN_BOTTOM="/home/bottom";
    //   购物车
    public static final String ADD_TO_CART="/cart/add";
    public static final String GET_CART_LIST="/cart/list";
    public static final String GET_ORDER_DETAIL_LIST="/order/info";
    //    支付宝支付
    public static final String Alipay="/pay/alipay";
    //    提交订单
    public static final String GET_ORDER_PRICE="/order/confirm";
    public static final String PAYMENT_LIST="/order/payment";
    public static final String PLACE_ORDER="/order/submit";
    //余额支付
    public static final String Balancepay="/pay/balancepay";
    public static final String Sendpay="/pay/cod";
    public static final String WXpay="/pay/wechatpay";
    //收藏
    public static final String DELE_COLLECTION="/favorite/del";
    public static final String ADD_COLLECTION="/favorite/add";
    //    获取商品desc
    public static final String GET_ORDER_WEB="/goods/desc";
    //    获取商品特征属性
    public static final String GET_GRAND_ATTR="/goods/prop";
    //    订单搜索
    public static final String GET_ORDER_SEARCH="/order/search";
    //    获取该订单的物流信息
    public static final String GET_ORDER_LOGISTICS="/order/logistics";
    //    获取该用户所有订单及数量统计
    public static final String GET_USER_ORDERS="/order/list";
    //    重新购买
    public static final String PURCHASE_AGAIN="/order/again";
    //    删除订单
    public static final String PURCHASE_DELETE="/order/delete";
    //    订单编辑
    public static final String ORDER_EDIT="/order/edit";
    //    取消订单
    public static final String PURCHASE_CANCEL="/order/cancel";
    //    确认收货
    public static final String PURCHASE_RECEIPT="/order/receipt";
    //    购物车订单商品详情
    public static final String ORDER_GOODS="/order/goods";
    //    获取店铺自定义信息
    public static final String SHOP_INFO="/shop/info";
    //    上传店铺自定义信息
    public static final String SHOP_UPLOAD="/shop/upload";
    /**
     * GET_GOOD_INFO has no comment of its own but is a goods path, like the catalogue and desc
     * paths above.
     */
    public static final String GET_GOOD_INFO="/goods/info";
    /*地址*/
    public static final String ADDRESS_LIST="/address/list";
    public static final String ADDRESS_ADD="/address/add";
    public static final String ADDRESS_DEL="/address/del";
    public static final String ADDRESS_DEFAULT="/address/default";
    public static final String ADDRESS_EDIT="/address/edit";
    /*地址*/

}
