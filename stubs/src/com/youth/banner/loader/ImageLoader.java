// Stand-in for youth Banner 1.4's com.youth.banner.loader.ImageLoader (image carousel, not served):
// the loader apps extend; each page is a plain ImageView filled by displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
