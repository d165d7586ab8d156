/*
 * Base for modal alert dialogs built from one shared layout with a title, a message and one or two
 * flat buttons. A subclass stores its texts and listeners and implements show() by calling
 * showDialog, which inflates the layout, fills or hides each part and wires the buttons. Every
 * button first dismisses the dialog and then calls its listener, if one was given.
 */
package com.zenvodor.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.views.materialdesign.ButtonFlat;

public abstract class AbstractBaseAlert {

   public interface OnPressOKButtonListener {
      void onOKButtonPressed();
   }
   public interface OnPressCancelButtonListener{
      void onCancelButtonPressed();
   }
   /**
    * Checked with isFinishing before each dialog and used to inflate and own the window, which is
    * why an Activity rather than a plain Context is required.
    */
   private Activity mBaseActivity;

   /**
    * Only these two values produce a dialog; showDialog's switch has no other case, so any other
    * mode shows nothing.
    */
   protected static final int BUTTON_MODE_OK = 1;
   protected static final int BUTTON_MODE_OK_CANCEL = 2;

   public AbstractBaseAlert(Activity baseActivity) {
      mBaseActivity = baseActivity;
   }

   public abstract void show();
   protected void showDialog(String title, String message, int buttonMode, String okName, String cancelName,final OnPressOKButtonListener pressOKButtonListener, final OnPressCancelButtonListener pressCancelButtonListener){

      // Skipping a finishing Activity avoids attaching a window to one that is going away; the
      // call then silently does nothing.
      if (!mBaseActivity.isFinishing()){

         View contentView = LayoutInflater.from(mBaseActivity).inflate(R.layout.dialog_common,null);

         TextView titleTv= (TextView) contentView.findViewById(R.id.dialog_title);
         TextView messageTv= (TextView) contentView.findViewById(R.id.dialog_message);
         ButtonFlat cancelBtn= (ButtonFlat) contentView.findViewById(R.id.dialog_cancel);
         ButtonFlat sureBtn= (ButtonFlat) contentView.findViewById(R.id.dialog_ok);
         final  Dialog dialog = new Dialog(mBaseActivity, R.style.blank_dialog);
         dialog.setContentView(contentView);
         // Outside taps and the back key cannot close it, so the dialog ends only through its
         // buttons.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setCancelable(false);


         // A null title or message hides that view instead of showing blank text.
         if (title != null){
            titleTv.setText(title);
         }else{
            titleTv.setVisibility(View.GONE);
         }
         if (message != null){
            messageTv.setText(message);;
         }else{
            messageTv.setVisibility(View.GONE);
         }
         switch (buttonMode){
            case BUTTON_MODE_OK:
               sureBtn.setVisibility(View.VISIBLE);
               cancelBtn.setVisibility(View.GONE);
               // A null button name keeps the label set in the layout.
               if (okName!=null){
                  sureBtn.setText(okName);
               }
               sureBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // Dismissing before the callback means the listener runs with this dialog
                     // already closed and may safely open another one.
                     dialog.dismiss();
                     if (pressOKButtonListener != null){
                        pressOKButtonListener.onOKButtonPressed();
                     }
                  }
               });
               dialog.show();
               break;
            case BUTTON_MODE_OK_CANCEL:
               sureBtn.setVisibility(View.VISIBLE);
               cancelBtn.setVisibility(View.VISIBLE);
               if (okName!=null){
                  sureBtn.setText(okName);
               }
               if (cancelName!=null){
                  cancelBtn.setText(cancelName);
               }
               sureBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     dialog.dismiss();
                     if (pressOKButtonListener != null){
                        pressOKButtonListener.onOKButtonPressed();
                     }
                  }
               });
               cancelBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     dialog.dismiss();
                     if (pressCancelButtonListener != null) {
                        pressCancelButtonListener.onCancelButtonPressed();
                     }
                  }
               });
               dialog.show();

               break;
         }
      }
   }

}
