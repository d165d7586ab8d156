/*
 * Builds a centered vertical column in code with a spinner, a message line and a reload link.
 * setErrorType shows the right mix of these for one of the four state constants, and a new layout
 * starts in the loading state. isConnectivity is a separate static check of the active network and
 * touches no views.
 */
package com.zenvodor.app.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvodor.app.R;

/**
 * 列表的空白页: 网络错误(带"重新加载")、加载中、暂无数据, 或隐藏
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    /**
     * Public, so outside code can set its click listener; setErrorType shows it only for
     * NETWORK_ERROR.
     */
    public TextView tvReload;
    private TextView tvMessage;
    private ProgressBar progressBar;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tvMessage = new TextView(context);
        tvReload = new TextView(context);
        tvReload.setText(R.string.empty_reload);
        tvReload.setTextColor(getResources().getColor(R.color.base_color));
        // 10 dp converted to pixels and truncated, e.g. 30 px at density 3.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        tvReload.setPadding(padding, padding, padding, padding);
        addView(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tvMessage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tvReload, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setErrorType(NETWORK_LOADING);
    }

    public void setErrorType(int type) {
        // HIDE_LAYOUT hides the whole layout; any other value, even an unknown one, makes it
        // visible.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        progressBar.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        tvReload.setVisibility(type == NETWORK_ERROR ? VISIBLE : GONE);
        // HIDE_LAYOUT and unknown values match no case, so the message keeps its previous text.
        switch (type) {
            case NETWORK_ERROR:
                tvMessage.setText(R.string.empty_network_error);
                break;
            case NETWORK_LOADING:
                tvMessage.setText(R.string.loading);
                break;
            case NODATA:
                tvMessage.setText(R.string.empty_no_data);
                break;
        }
    }

    /**
     * 当前是否连着网络
     */
    public static boolean isConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
