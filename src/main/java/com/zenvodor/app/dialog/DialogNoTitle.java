/*
 * Alert with a message but no title and always both OK and cancel buttons; the null title passed
 * in show() makes the base class hide the title view.
 */
package com.zenvodor.app.dialog;

import android.app.Activity;

public class DialogNoTitle extends AbstractBaseAlert {
   private String mMessage;
   private String cancel;
   private String ok;
   private OnPressOKButtonListener mOKListener = null;
   private OnPressCancelButtonListener mCancelListener =null;

    /**
     * Leaves message, labels and listeners null, so show() gives a dialog with the message hidden
     * and the layout's default button labels.
     */
    public DialogNoTitle(Activity baseActivity) {
        super(baseActivity);
    }

    public DialogNoTitle(Activity activity, String message,String cancel,  String ok, OnPressOKButtonListener OKListener) {
        super(activity);
        this.mMessage = message;
        this.cancel =cancel;
        this.ok =ok;
        this.mOKListener = OKListener;
    }

    /**
     * Only this constructor sets a cancel listener; with the others cancel merely closes the
     * dialog.
     */
    public DialogNoTitle(Activity activity, String message,String cancel,  String ok, OnPressOKButtonListener OKListener ,OnPressCancelButtonListener CancelListener) {
        super(activity);
        this.mMessage = message;
        this.cancel =cancel;
        this.ok =ok;
        this.mOKListener = OKListener;
        this.mCancelListener=CancelListener;
    }


    @Override
   public void show() {

      showDialog(null , mMessage , BUTTON_MODE_OK_CANCEL , ok, cancel, mOKListener, mCancelListener);
   }
}
