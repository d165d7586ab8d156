// Stand-in for UMeng share's com.umeng.socialize.media.UMImage (share service, not served):
// an image to share, given by its web address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
