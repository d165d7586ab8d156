// Stand-in for GalleryPick's com.yancy.gallerypick.inter.IHandlerCallBack (image picker, not served):
// the picker's answers: onStart, then onSuccess(paths) / onCancel / onError, then onFinish.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {

    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
