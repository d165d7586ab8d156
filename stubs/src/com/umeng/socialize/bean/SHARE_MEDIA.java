// Stand-in for UMeng share's com.umeng.socialize.bean.SHARE_MEDIA (share service, not served):
// the share targets the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** 微信好友 */
    WEIXIN,
    /** 微信朋友圈 */
    WEIXIN_CIRCLE
}
