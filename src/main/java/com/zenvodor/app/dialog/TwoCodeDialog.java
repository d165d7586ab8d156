/*
 * Builds a dialog from dialog_two_code that shows a store name and an image loaded from the given
 * URL, wraps the view in MyDialog with DialogTheme and shows it; tapping image_delete dismisses
 * it.
 */
package com.zenvodor.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.utils.ImageUtils;

public class TwoCodeDialog {
    public static  void show(Context context,String url,String storeName){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_two_code,null);
        ImageView image_delete = (ImageView) view.findViewById(R.id.image_delete);
        ImageView image_two_code = (ImageView) view.findViewById(R.id.image_two_code);
        TextView text_store_name = (TextView) view.findViewById(R.id.text_store_name);
        text_store_name.setText(storeName);
        ImageUtils.setImage(context,url,image_two_code);
        // Declared final so the delete listener below can dismiss this same instance.
        final MyDialog dialog = new MyDialog(context, 0,0, view, R.style.DialogTheme);
        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Unlike the login dialog, this one can also be closed with the back key.
        dialog.setCancelable(true);
        dialog.show();
    }
}
