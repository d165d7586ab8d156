// Stand-in for GalleryPick's com.yancy.gallerypick.widget.GalleryImageView (image picker, not served):
// the ImageView the picker's ImageLoader fills.
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
