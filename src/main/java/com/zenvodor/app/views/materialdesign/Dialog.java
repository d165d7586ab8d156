/*
 * Builds a title-less dialog from a fixed layout with a title, a message, scrollable content and
 * an accept button. Each text part given as null is hidden. The accept button dismisses the dialog
 * until a caller replaces its listener through getButtonAccept.
 */
package com.zenvodor.app.views.materialdesign;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * 提示框: 标题、一句话、一段可滚动的长文字(用户协议、加急说明等)和一个确认按钮, 为null的部分不显示.
 * 确认按钮默认关闭对话框, 调用方可以通过 getButtonAccept() 换成自己的点击事件.
 */
public class Dialog extends android.app.Dialog {

    private ButtonFlat buttonAccept;

    /**
     * @param flag 调用方都传 false, 没有用到
     */
    public Dialog(Context context, String title, String message, String content, boolean flag) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_material);
        setText((TextView) findViewById(R.id.dialog_material_title), title);
        setText((TextView) findViewById(R.id.dialog_material_message), message);
        setText((TextView) findViewById(R.id.dialog_material_content), content);
        if (content == null) {
            // The scroll container is hidden too, so missing content leaves no empty scroll area.
            findViewById(R.id.dialog_material_scroll).setVisibility(View.GONE);
        }
        buttonAccept = (ButtonFlat) findViewById(R.id.dialog_material_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static void setText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * 显示确认按钮
     */
    public void addAcceptButton(String text) {
        // Only the text and visibility change; the click action set in the constructor or by the
        // caller stays.
        buttonAccept.setText(text);
        buttonAccept.setVisibility(View.VISIBLE);
    }

    /**
     * Calling setOnClickListener on the returned button replaces the dismiss listener, so a custom
     * handler must dismiss the dialog itself if that is wanted.
     */
    public ButtonFlat getButtonAccept() {
        return buttonAccept;
    }
}
