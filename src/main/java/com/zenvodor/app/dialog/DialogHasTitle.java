/*
 * Alert with a title, a message and both OK and cancel buttons; it stores what the base class's
 * showDialog needs and passes it on in show().
 */
package com.zenvodor.app.dialog;

import android.app.Activity;

public class DialogHasTitle extends AbstractBaseAlert {
   private String title;
   private String mMessage;
   private String cancel;
   private String ok;
   private OnPressOKButtonListener mOKListener;
   private OnPressCancelButtonListener mCancelListener;

    public DialogHasTitle(Activity baseActivity, String title, String msg, String cancel, String ok,
                          OnPressOKButtonListener onPressOKButtonListener, OnPressCancelButtonListener onPressCancelButtonListener) {
        super(baseActivity);
        this.mMessage = msg;
        this.title = title;
        this.cancel =cancel;
        this.ok =ok;
        this.mOKListener = onPressOKButtonListener;
        this.mCancelListener = onPressCancelButtonListener;
    }

    /**
     * Without a cancel listener the cancel button only dismisses the dialog, since showDialog
     * skips a null listener.
     */
    public DialogHasTitle(Activity activity,  String title, String message,String cancel,  String ok, OnPressOKButtonListener OKListener) {
        super(activity);
        this.mMessage = message;
        this.title = title;
        this.cancel =cancel;
        this.ok =ok;
        this.mOKListener = OKListener;
    }



    @Override
   public void show() {

      // Labels go in ok-then-cancel order to match showDialog, although the constructors take
      // cancel first.
      showDialog(title , mMessage , BUTTON_MODE_OK_CANCEL , ok, cancel, mOKListener, mCancelListener);
   }
}
