/*
 * Shows a splash advertisement from the first HomeImage in the "images" extra with a countdown,
 * then moves on to the home or login screen. A Handler reposts timerRunnable once a second. The
 * skip button, the return from the ad's web page and the end of the countdown each lead to goHome,
 * which opens MainActivity when a token is stored and LoginOrRegistActivity otherwise, then
 * finishes this screen. Pending ticks are removed before skipping or opening the link, and in
 * onDestroy.
 */
package com.zenvodor.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.HomeImage;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.utils.ImageUtils;

import java.util.ArrayList;

public class AdvertisementActivity extends BaseActivity
implements View.OnClickListener
{
 private ImageView imageAd;
 private LinearLayout layoutGo;
 private AdvertisementActivity mActivity;
 private RelativeLayout relativeLayout_more;
 private Handler timerHandler;
 private TextView tvRight;
 private TextView tvSkip;
 private TextView tvTime;
 /**
  * Starts at 3, but startTimer decrements it once before the first tick. The label then shows 2, 1
  * and 0 a second apart, and goHome runs about four seconds after start.
  */
 private int time = 3;
 private ArrayList<HomeImage> homeImagesData = new ArrayList<>();
 // Counts down once per second and goes on to the home screen when finished
 private Runnable timerRunnable = new Runnable()
{
 public void run()
 {
   try
   {
     // Each tick shows the current value, schedules the next tick and then decrements. Once time
     // is below zero, no tick is scheduled and goHome runs.
     if (AdvertisementActivity.this.time >= 0)
     {
       AdvertisementActivity.this.tvTime.setText("" + AdvertisementActivity.this.time);
       AdvertisementActivity.this.timerHandler.postDelayed(AdvertisementActivity.this.timerRunnable, 1000L);
       AdvertisementActivity.this.time = (-1 + AdvertisementActivity.this.time);
       return;
     }
     AdvertisementActivity.this.goHome();
     return;
   }
   catch (Exception e)
   {
     e.printStackTrace();
   }
 }
};

 protected void onCreate(Bundle savedInstanceState)
 {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.activity_advertisement);
   MyApplication.getInstance().addActivity(this);
   this.mActivity = this;
   this.homeImagesData = ((ArrayList)getIntent().getSerializableExtra("images"));
   initView();
 }

 private void initView()
 {
   this.imageAd = ((ImageView)findViewById(R.id.image_ad));
   this.tvTime = ((TextView)findViewById(R.id.text_ad_time));
   this.tvSkip = ((TextView)findViewById(R.id.text_ad_skip));
   this.tvSkip.setOnClickListener(this);
   this.tvRight = ((TextView)findViewById(R.id.text_ad_right));
   this.layoutGo = ((LinearLayout)findViewById(R.id.layout_ad_go));
   this.relativeLayout_more = ((RelativeLayout)findViewById(R.id.relativeLayout_more));
   if (this.homeImagesData != null)
   {
     ImageUtils.setImage(this.mActivity, ((HomeImage)this.homeImagesData.get(0)).getAd_code(), this.imageAd);
     // The link area is shown and clickable only when the link is neither empty nor the literal
     // text "null".
     if (!((HomeImage)this.homeImagesData.get(0)).getAd_link().equals("") && !((HomeImage)this.homeImagesData.get(0)).getAd_link().equals("null"))
     {
       this.relativeLayout_more.setVisibility(0);
       this.layoutGo.setOnClickListener(this);
     }
     else
     {
       this.relativeLayout_more.setVisibility(8);
     }
   }
   Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
   this.tvRight.setTypeface(iconfont);
   startTimer();
 }

 @SingleClickAspect.SingleClick
 public void onClick(View v)
 {
   switch (v.getId())
   {
   case R.id.layout_ad_go:
     // Removing the pending tick first keeps the countdown from calling goHome while the web page
     // is open.
     this.timerHandler.removeCallbacks(this.timerRunnable);
     goWeb();
     break;
   case R.id.text_ad_skip:
     this.timerHandler.removeCallbacks(this.timerRunnable);
     goHome();
     break;
   default:
     break;
   }
 }

 private void goWeb()
 {
   Intent intent = new Intent(this, WebviewActivity.class);
   intent.putExtra("url", ((HomeImage)this.homeImagesData.get(0)).getAd_link());
   intent.putExtra("title", ((HomeImage)this.homeImagesData.get(0)).getAd_name());
   intent.putExtra("from", 1);
   // Uses request code 1. onActivityResult ignores the codes and goes home whenever the web page
   // returns.
   startActivityForResult(intent, 1);
 }

 public void onActivityResult(int requestCode, int resultCode, Intent data)
 {
   goHome();
 }

 protected void onDestroy()
 {
   if (this.timerHandler != null)
     this.timerHandler.removeCallbacks(this.timerRunnable);
   super.onDestroy();
 }

 public void startTimer()
 {
   try
   {
     if (this.timerHandler == null)
       this.timerHandler = new Handler();
     this.time = (-1 + this.time);
     // Removing before posting means repeated calls leave only one pending tick.
     this.timerHandler.removeCallbacks(this.timerRunnable);
     this.timerHandler.postDelayed(this.timerRunnable, 1000L);
     return;
   }
   catch (Exception e)
   {
     e.printStackTrace();
   }
 }

 private void goHome()
 {
   String token = MyPreferenceManager.getUserToken(this);
   Intent intent;
   // An empty stored token leads to the login screen. finish keeps the ad out of the back stack.
   if (!"".equals(token))
     intent = new Intent(this.mActivity, MainActivity.class);
   else
     intent = new Intent(this.mActivity, LoginOrRegistActivity.class);
   startActivity(intent);
   finish();
 }
}
