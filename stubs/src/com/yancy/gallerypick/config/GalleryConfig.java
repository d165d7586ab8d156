// Stand-in for GalleryPick's com.yancy.gallerypick.config.GalleryConfig (image picker, not served):
// the picker's options, made with its Builder. The image loader, selected paths, multi-select, camera button
// and crop belong to the library's own picker screen; the system picker used by this stand-in has none of
// them, so they are kept but not applied.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryConfig {

    private final Builder builder;

    private GalleryConfig(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public IHandlerCallBack getIHandlerCallBack() {
        return builder.iHandlerCallBack;
    }

    public String getProvider() {
        return builder.provider;
    }

    public String getFilePath() {
        return builder.filePath;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private IHandlerCallBack iHandlerCallBack;
        private String provider;
        private List<String> pathList = new ArrayList<>();
        private boolean multiSelect;
        private boolean isShowCamera;
        private boolean crop;
        private String filePath = "/Gallery/Pictures";

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
            this.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        /** FileProvider 的 authority，拍照时用 */
        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        /** 已选图片 */
        public Builder pathList(List<String> pathList) {
            this.pathList = pathList;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera) {
            this.isShowCamera = isShowCamera;
            return this;
        }

        /** 裁剪：系统选择器不裁剪，只记下是否要求 */
        public Builder crop(boolean crop, float aspectRatioX, float aspectRatioY, int maxWidth, int maxHeight) {
            this.crop = crop;
            return this;
        }

        /** 图片存放目录，在应用的外部文件目录之下 */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
