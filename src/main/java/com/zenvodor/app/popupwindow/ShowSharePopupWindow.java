/*
 * Shows a bottom popup with share targets for a red packet and starts a share through the Umeng
 * ShareAction when one is tapped. Show inflates the layout, wires one click listener to the two
 * share views and the cancel view, and displays the window at the bottom of the anchor's window.
 * The listener closes the popup first, maps the tapped view to SHARE_MEDIA.WEIXIN or
 * WEIXIN_CIRCLE, and shares the packet's image plus its title, brief and link. The share callback
 * reports success, failure or cancel with a toast.
 */
package com.zenvodor.app.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zenvodor.app.R;
import com.zenvodor.app.model.RedPacket;
import com.zenvodor.app.utils.ToastUtil;

/**
 * 分享弹窗：分享到微信好友、微信朋友圈（标题、简介、链接和图片）
 */
public class ShowSharePopupWindow {

    public static void Show(final Activity activity, View anchor, final RedPacket packet) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
        // The last argument makes the window focusable, so it takes key events and the back key
        // closes it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An opaque white background together with outside touch lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);

        // Shared by both share targets; onStart does nothing and the other three callbacks only
        // show a toast.
        final UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showShort(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.showShort(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.showShort(activity, "分享取消了");
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed for every tapped view, cancel included, before the share screen opens.
                popupWindow.dismiss();
                SHARE_MEDIA platform;
                switch (v.getId()) {
                    case R.id.layout_share_wechat:
                        platform = SHARE_MEDIA.WEIXIN;
                        break;
                    case R.id.layout_share_circle:
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    // The cancel view lands here, so it only closes the popup without sharing.
                    default:
                        return;
                }
                // The text puts title, brief and link each on its own line; the image is loaded
                // from the packet's image value.
                new ShareAction(activity).setPlatform(platform)
                        .setCallback(listener)
                        .withMedia(new UMImage(activity, packet.getImage()))
                        .withText(packet.getTitle() + "\n" + packet.getBrief() + "\n" + packet.getUrl())
                        .share();
            }
        };
        view.findViewById(R.id.layout_share_wechat).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_share_circle).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(onClickListener);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
