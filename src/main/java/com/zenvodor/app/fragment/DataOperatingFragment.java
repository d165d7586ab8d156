/*
 * Shows a web page from getPath in a WebView inside a pull-to-refresh layout. The view tree is
 * inflated once and cached in mView, and later onCreateView calls return the same tree. The first
 * load, a refresh and a load-more all reload the whole page; the load type only decides which
 * finish call ends the pull animation once loading reaches 100%.
 */
package com.zenvodor.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvodor.app.R;
import com.zenvodor.app.constant.ApiUtils;
import com.zenvodor.app.views.pullable.PullToRefreshLayout;

/**
 * 数据中心：经营数据（网页）
 */
public class DataOperatingFragment extends Fragment {
    private View mView;
    private WebView web_data;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * 网页的接口
     */
    protected String getPath() {
        // Subclasses override this to show another page; the path is turned into a full URL by
        // ApiUtils.getTokenUrl.
        return "/data/operate";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building the view only once keeps the loaded page when the fragment's view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_data_web, container, false);
            web_data = (WebView) mView.findViewById(R.id.web_data);
            pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pullToRefreshLayout_data);
            web_data.getSettings().setJavaScriptEnabled(true);//开启javascript
            web_data.getSettings().setDomStorageEnabled(true);//开启DOM
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            web_data.setWebViewClient(new WebViewClient());
            pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    loadWeb(1);
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    // Load-more reloads the same URL as refresh; type 2 only selects
                    // loadmoreFinish.
                    loadWeb(2);
                }
            });
            // Type 0 is the first load, which matches neither finish branch because no pull is in
            // progress.
            loadWeb(0);
        }
        return mView;
    }

    /**
     * 加载web网页，type 1 下拉刷新，2 上拉加载
     */
    private void loadWeb(final int type) {
        // The chrome client is replaced on each call so that the callback sees this call's type.
        web_data.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    if (type == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (type == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }
        });
        web_data.loadUrl(ApiUtils.getTokenUrl(getActivity(), getPath()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is detached from its old parent because a view can have only one parent,
        // and onCreateView will return it again.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
