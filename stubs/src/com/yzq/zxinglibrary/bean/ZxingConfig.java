// Stand-in for zxinglibrary's com.yzq.zxinglibrary.bean.ZxingConfig (camera QR scanner, not served):
// the scanner options passed to CaptureActivity as the extra "zxingConfig".
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private boolean showbottomLayout;
    private boolean playBeep;
    private boolean shake;
    private boolean showAlbum;
    private boolean showFlashLight;

    /** 是否显示底部布局（闪光灯和相册） */
    public void setShowbottomLayout(boolean showbottomLayout) {
        this.showbottomLayout = showbottomLayout;
    }

    /** 扫码成功是否播放提示音 */
    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    /** 扫码成功是否震动 */
    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public void setShowFlashLight(boolean showFlashLight) {
        this.showFlashLight = showFlashLight;
    }
}
