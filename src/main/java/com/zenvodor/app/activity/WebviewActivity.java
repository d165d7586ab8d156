/*
 * Shows a web page whose address comes from the intent extra "url", with the "title" extra in the
 * header. The stored user token (when present) and a device tag are appended to the address before
 * loading. The WebView runs JavaScript and exposes a JSManager bridge that opens the native goods
 * detail screen. A progress image tracks loading, and when loading completes the page's
 * getOption('Android') function is called. A static Handler closes the latest instance when any
 * message is posted to it.
 */
package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.domin.SingleClickAspect;
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.views.MyProgressBar;

import java.lang.reflect.Field;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tvBack;
    /**
     * Only the value 1 changes behaviour: the title back button and the back key then set result
     * code 1 before closing.
     */
    private int from = 0;
    private String title;
    private TextView tvTitle;
    private WebView webView;
    private String url;
    private ImageView imageView;

    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the translucent flag and lets content draw under a fully transparent status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On API 24 and above, reflection sets the DecorView's private semi-transparent status bar
        // colour to transparent; any failure is swallowed so the screen still opens with the
        // default tint.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {

            }
        }
        setContentView(R.layout.activity_main_webview);
        MyApplication.getInstance()
                .addActivity(this);
        url = getIntent().getStringExtra("url");
        if (MyPreferenceManager.getUserToken(WebviewActivity.this) != null && !MyPreferenceManager.getUserToken(WebviewActivity.this).equals("")) {

            url =getIntent().getStringExtra("url") + "&token=" +  MyPreferenceManager.getUserToken(this) + "&device=ANDROID";
        } else {
            url = getIntent().getStringExtra("url") + "&device=ANDROID";
        }
        title = getIntent().getStringExtra("title");
        // Must run after url and title are set, because it starts the page load and fills the
        // header.
        initView();

    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        tvBack = (ImageView) findViewById(R.id.image_title_left);
        tvTitle = (TextView) findViewById(R.id.text_title_name);
        tvBack.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_main);
        // imageView is assigned on the next line, before any progress callback can reach the main
        // thread, so the WebChromeClient can safely use it.
        LoadWebView();
        imageView = (ImageView) findViewById(R.id.imageview_main_webview);
        tvTitle.setText(title);
        // Any message sent to this static handler finishes the instance that assigned it last,
        // since each instance replaces the field during setup.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                finish();
            }
        };
    }

    public void LoadWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts call JSManager.goGoodsDetail(id) to leave the web page for the native
        // detail screen.
        webView.addJavascriptInterface(new JavaScriptObject(this), "JSManager");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView, and returning true stops the system
                // from opening an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // The progress meter will automatically disappear when we reach 100%

                if (progress == 100) {

                    imageView.setVisibility(View.GONE);
                    // Runs only after a full load, so the page's getOption function exists when it
                    // is called.
                    webView.loadUrl("javascript: getOption('Android')");
                } else {
                    // Shows the indicator again when a new load starts after an earlier one
                    // finished.
                    if (View.GONE == imageView.getVisibility()) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    MyProgressBar.setProgress(WebviewActivity.this, imageView, progress);
                }

                super.onProgressChanged(view, progress);

            }
        });
        webView.loadUrl(url);
    }

    @SingleClickAspect.SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                // Sets an empty result intent with code 1 so the caller can react to the return.
                if (from == 1) {
                    Intent it = new Intent();
                    setResult(1, it);
                }
                finish();
                break;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
       webView.reload();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (from == 1) {
                Intent it = new Intent();
                setResult(1, it);
            }
        }
        // The key is still passed on, so the default back handling closes the screen.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建一个javascript与webview交互的类
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void goGoodsDetail(String goods_id) {
            Intent intent = new Intent(WebviewActivity.this, GoodsDetailActivity.class);
            // Marks the detail screen as opened from here with "2" and passes the id received from
            // the page.
            intent.putExtra("from", "2");
            intent.putExtra("goodid", goods_id);
            startActivity(intent);
        }
    }
    public static Handler handler;

}
