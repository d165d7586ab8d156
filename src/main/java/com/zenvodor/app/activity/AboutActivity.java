/*
 * Shows an about screen with a back button and a link that loads the user agreement from the
 * server and shows it in a dialog. onCreate sets up a transparent status bar, loads the layout,
 * registers with the application and then wires the click handlers. The agreement link is disabled
 * while a request is pending and re-enabled in both callbacks, so repeated taps cannot start
 * overlapping requests.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.utils.HttpUtils;
import com.zenvodor.app.views.materialdesign.Dialog;

import java.lang.reflect.Field;

public class AboutActivity extends BaseActivity
  implements View.OnClickListener
{
  private Activity mActivity;
  private TextView text_about_deal;
  private ImageView tvBack;
  private TextView tvTitle;

  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().clearFlags(67108864);
    getWindow().getDecorView().setSystemUiVisibility(1024);
    getWindow().setStatusBarColor(0);
    // The reflective tweak runs only on API level 24 and above, and any lookup or access failure
    // is swallowed so the screen still opens.
    if (Build.VERSION.SDK_INT >= 24)
    {
      // Remove the semi-transparent scrim the system draws behind the status bar
      try
      {
        Class decorViewClass = Class.forName("com.android.internal.policy.DecorView");
        Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
        field.setAccessible(true);
        field.setInt(getWindow().getDecorView(), 0);
      }
      catch (Exception ignored)
      {
      }
    }
    setContentView(R.layout.activity_about);
    this.mActivity = this;
    MyApplication.getInstance().addActivity(this);
    initView();
  }

  private void initView()
  {
    this.tvBack = ((ImageView)findViewById(R.id.image_title_left));
    this.tvTitle = ((TextView)findViewById(R.id.text_title_name));
    // mActivity is this same activity; it is assigned in onCreate before initView runs, so that
    // order must be kept.
    this.text_about_deal = ((TextView)this.mActivity.findViewById(R.id.text_about_deal));
    this.tvTitle.setText("关于我们");
    this.text_about_deal.setOnClickListener(this);
    this.tvBack.setOnClickListener(this);
  }

  @SingleClickAspect.SingleClick
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.image_title_left:
      finish();
      break;
    case R.id.text_about_deal:
      // Stays unclickable until the request succeeds or fails.
      this.text_about_deal.setClickable(false);
      getServiceTerms();
      break;
    default:
      break;
    }
  }

  private void showDialog(String message)
  {
    Dialog dialog = new Dialog(this.mActivity, "示例商城用户协议", null, message, false);
    dialog.addAcceptButton("确认");
    dialog.show();
  }

  private void getServiceTerms()
  {
    HttpUtils.getJson("/user/agreement", new HttpUtils.HttpCallBack()
    {
      public void onSusscess(String data)
      {
        AboutActivity.this.text_about_deal.setClickable(true);
        AboutActivity.this.showDialog(data);
      }

      public void onError(String meg)
      {
        // Runs the callback's default error handling first, then restores the link so the user can
        // retry.
        super.onError(meg);
        AboutActivity.this.text_about_deal.setClickable(true);
      }
    });
  }
}
