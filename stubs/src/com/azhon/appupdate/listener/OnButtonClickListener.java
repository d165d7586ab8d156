// Stand-in for appupdate's com.azhon.appupdate.listener.OnButtonClickListener (in-app update, not served):
// told which button of the update dialog was pressed.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {

    /** 升级按钮 */
    int UPDATE = 0;
    /** 取消按钮 */
    int CANCEL = 1;

    void onButtonClick(int id);
}
