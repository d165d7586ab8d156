// Stand-in for appupdate's com.azhon.appupdate.manager.DownloadManager (in-app update, not served):
// shows the update dialog (android AlertDialog: version, size, log, an update button and, unless the
// upgrade is forced, a cancel button), downloads the apk from apkUrl with HttpURLConnection into
// downloadPath/apkName on a background thread, reports start/downloading/done/error to the listener on
// the main thread (with a progress notification or, when forced, a progress dialog), then opens the
// installer through the FileProvider authority given.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appupdate";
    private static final int NOTIFY_ID = 0x4155;
    private static DownloadManager manager;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private int smallIcon = android.R.drawable.stat_sys_download;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private String downloadPath;
    private int apkVersionCode;
    private String apkVersionName = "";
    private String apkSize = "";
    private String authorities;
    private String apkDescription = "";
    private ProgressDialog progressDialog;

    private DownloadManager(Context context) {
        this.context = context;
    }

    /** 当前的实例（未创建时为 null） */
    public static DownloadManager getInstance() {
        return manager;
    }

    public static DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context);
        }
        manager.context = context;
        return manager;
    }

    /** 释放实例，下次 getInstance(Context) 重新创建 */
    public void release() {
        context = null;
        manager = null;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** 已是最新版本时是否提示 */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    /** FileProvider 的 authority，用于安装 apk */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** 有新版本时弹出更新对话框 */
    public void download() {
        int installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log("package info: " + e);
        }
        if (apkVersionCode <= installed) {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final boolean forced = configuration.isForcedUpgrade();
        String message = (apkSize == null || apkSize.isEmpty() ? "" : "新版本大小：" + apkSize + "\n\n") + apkDescription;
        // The update dialog here is a plain AlertDialog with fixed Chinese texts, and only the
        // update button's text colour is applied; the library shows its own styled update dialog
        // instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + apkVersionName)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnButtonClickListener l = configuration.getButtonClickListener();
                        if (l != null) {
                            l.onButtonClick(OnButtonClickListener.UPDATE);
                        }
                        startDownload(forced);
                    }
                });
        if (!forced) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnButtonClickListener l = configuration.getButtonClickListener();
                    if (l != null) {
                        l.onButtonClick(OnButtonClickListener.CANCEL);
                    }
                    OnDownloadListener d = configuration.getOnDownloadListener();
                    if (d != null) {
                        d.cancel();
                    }
                }
            });
        }
        AlertDialog dialog = builder.show();
        if (configuration.getDialogButtonTextColor() != -1) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(configuration.getDialogButtonTextColor());
        }
    }

    private void startDownload(boolean forced) {
        final Context appContext = context.getApplicationContext();
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        final File apk = new File(downloadPath, apkName);
        // When the upgrade is forced, progress goes to a separate ProgressDialog here, while the
        // library shows it on the progress bar inside its update dialog.
        if (forced) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载新版本");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            Toast.makeText(context, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.start();
        }
        // The download runs on a plain thread in this process, whereas the library hands it to its
        // own download service.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(appContext, apk, listener);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            finished(appContext);
                            if (listener != null) {
                                listener.done(apk);
                            }
                            if (configuration.isJumpInstallPage()) {
                                install(appContext, apk);
                            }
                        }
                    });
                } catch (final Exception e) {
                    log("download failed: " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            finished(appContext);
                            if (listener != null) {
                                listener.error(e);
                            }
                        }
                    });
                }
            }
        }, "appupdate-download").start();
    }

    /** 在后台线程下载；断点续传时从已有文件的末尾接着下 */
    private void fetch(Context appContext, File apk, final OnDownloadListener listener) throws Exception {
        apk.getParentFile().mkdirs();
        long done = configuration.isBreakpointDownload() && apk.exists() ? apk.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        int code = conn.getResponseCode();
        if (code == 416) {
            conn.disconnect();
            return; // 文件已完整
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new java.io.IOException("HTTP " + code + " for " + apkUrl);
        }
        if (code == HttpURLConnection.HTTP_OK) {
            done = 0;
        }
        final long total = done + conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(apk, done > 0);
        try {
            byte[] buf = new byte[8192];
            int n;
            int lastPercent = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final int max = (int) total;
                    final int progress = (int) done;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            progress(appContext, max, progress);
                            if (listener != null) {
                                listener.downloading(max, progress);
                            }
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }

    private void progress(Context appContext, int max, int progress) {
        if (progressDialog != null) {
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
        }
        if (configuration.isShowNotification()) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder b;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
                b = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                b = new Notification.Builder(appContext);
            }
            b.setSmallIcon(smallIcon).setContentTitle("正在下载新版本").setOnlyAlertOnce(true)
                    .setProgress(max, progress, max <= 0);
            nm.notify(NOTIFY_ID, b.build());
        }
    }

    private void finished(Context appContext) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (configuration.isShowNotification()) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        }
    }

    private void install(Context appContext, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(appContext, authorities, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        appContext.startActivity(intent);
    }

    private void onMain(Runnable r) {
        mainHandler.post(r);
    }

    private void log(String msg) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, msg);
        }
    }
}
