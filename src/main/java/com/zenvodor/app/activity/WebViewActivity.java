/*
 * Shows a web page in a WebView, loading the "url" intent extra through ApiUtils.getHostUrl and
 * putting the "title" extra in the title bar. When the "from" extra equals "share", a right-hand
 * title button appears that opens a share popup. The popup is filled from the title, content,
 * image and url extras. Links tapped inside the page load in this same WebView.
 */
package com.zenvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvodor.app.R;
import com.zenvodor.app.application.MyApplication;
import com.zenvodor.app.base.BaseActivity;
import com.zenvodor.app.http.ApiUtils;
import com.zenvodor.app.model.RedPacket;
import com.zenvodor.app.popupwindow.ShowSharePopupWindow;

/**
 * 网页：url、title；from 为 "share" 时标题栏右边可分享（content 简介，image 图片）
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle, tvRight;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Registers this activity with the application-wide instance.
        MyApplication.getInstance().addActivity(this);

        tvBack = (TextView) findViewById(R.id.text_title_back);
        tvBack.setTypeface(MyApplication.iconfont);
        tvBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvRight = (TextView) findViewById(R.id.text_title_right);
        // Comparing from the literal side avoids a NullPointerException when the extra is absent.
        // Without "share", no click listener is attached to the right button, so the right-button
        // branch in onClick can only run in share mode.
        if ("share".equals(getIntent().getStringExtra("from"))) {
            tvRight.setText("分享");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts. Wide viewport with
        // overview mode scales the page to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ApiUtils.getHostUrl(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title_back:
                finish();
                break;
            case R.id.text_title_right:
                RedPacket packet = new RedPacket();
                packet.setTitle(getIntent().getStringExtra("title"));
                packet.setBrief(getIntent().getStringExtra("content"));
                packet.setImage(getIntent().getStringExtra("image"));
                // The share uses the raw url extra, not the host-resolved address that was loaded
                // into the WebView.
                packet.setUrl(getIntent().getStringExtra("url"));
                ShowSharePopupWindow.Show(this, tvRight, packet);
                break;
        }
    }
}
