// Stand-in for appupdate's com.azhon.appupdate.listener.OnDownloadListener (in-app update, not served):
// the steps of the apk download, called on the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    void downloading(int max, int progress);

    void done(File apk);

    /** 用户放弃了这次更新 */
    void cancel();

    void error(Exception e);
}
