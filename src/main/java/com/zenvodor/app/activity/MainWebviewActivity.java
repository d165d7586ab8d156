package com.zenvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.zenvodor.app.sharepreference.MyPreferenceManager;
import com.zenvodor.app.views.MyProgressBar;

import org.json.JSONException;

public class MainWebviewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView imageView;
    private TextView tvBack;
    private TextView tvTitle;
    public static Activity mActivity;

    private String title = "";

    private int from = 0;
    private String url;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);
        mActivity = this;
        MyApplication.getInstance().addActivity(this);

        url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }

        if ((MyPreferenceManager.getUserId(this) != null) && !MyPreferenceManager.getUserId(this).equals("")) {
            if (url.indexOf("?") != -1) {
                url = getIntent().getStringExtra("url") + "&user_id=" + MyPreferenceManager.getUserId(this) + "&device=ANDROID";
            } else {
                url = getIntent().getStringExtra("url") + "?user_id=" + MyPreferenceManager.getUserId(this) + "&device=ANDROID";
            }
        } else {
            if (url.indexOf("?") != -1) {
                url = getIntent().getStringExtra("url") + "&device=ANDROID";
            } else {
                url = getIntent().getStringExtra("url") + "?device=ANDROID";
            }
        }

        from = getIntent().getIntExtra("from", 0);

        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvBack.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_main);
        LoadWebView();
        imageView = (ImageView) findViewById(R.id.imageview_main_webview);
        tvTitle.setText(title);
        tvBack.setTypeface(MyApplication.iconfont);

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

        webView.addJavascriptInterface(new JavaScriptObject(this), "JSManager");

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完成
                    imageView.setVisibility(View.GONE);
                    webView.loadUrl("javascript: getOption('Android')");
                } else {
                    // 加载中
                    if (View.GONE == imageView.getVisibility()) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    MyProgressBar.setProgress(MainWebviewActivity.this, imageView, newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_back:
                if (from == 1) {
                    Intent it = new Intent();
                    setResult(1, it);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.reload();
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context context) {
            this.mContxt = context;
        }

        @JavascriptInterface
        public void goGoodsDetail(String goods_id, String product_id) throws JSONException {
            Intent intent = new Intent(MainWebviewActivity.this, GoodsDetailActivity.class);
            intent.putExtra("product_id", Integer.parseInt(product_id));
            intent.putExtra("goodid", Integer.parseInt(goods_id));
            intent.putExtra("from", "web");
            startActivity(intent);
        }
    }


    // 返回键时回传结果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == 1) {
                Intent it = new Intent();
                setResult(1, it);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
