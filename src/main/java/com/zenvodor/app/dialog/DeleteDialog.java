/*
 * Shows a confirmation dialog with a message and yes and cancel controls, kept in a static field
 * so dismiss() can close it from elsewhere. Cancel and the close icon dismiss it directly; the yes
 * control only runs the caller's listener, so closing the dialog is then up to the caller, for
 * example through dismiss().
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;

public class DeleteDialog {
    /**
     * Holds only the most recent dialog; a second show() replaces it, and dismiss() then closes
     * only the newer one.
     */
    public static MyDialog dialog;


    public static void  show(Context context, String mSearchName, View.OnClickListener onClickListener){
        View contentView= LayoutInflater.from(context).inflate(R.layout.dialog_search_history,null);

        TextView pop_tv_cancle= (TextView) contentView.findViewById(R.id.pop_tv_cancle);
        TextView pop_tv_yes= (TextView) contentView.findViewById(R.id.pop_tv_yes);
        ImageView imageView= (ImageView) contentView.findViewById(R.id.image_cancel);
        TextView text_dialog_msg= (TextView) contentView.findViewById(R.id.text_dialog_msg);
        text_dialog_msg.setText(mSearchName);
        dialog=new MyDialog(context, 0,0, contentView, R.style.DialogTheme);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pop_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pop_tv_yes.setOnClickListener(onClickListener);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * dialog stays null until show() has run once, so this must not be called before that.
     */
    public static  void dismiss(){
        dialog.dismiss();
    }
}
