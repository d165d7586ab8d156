/*
 * Checks the server for a newer build and, when the server's version code is higher than the
 * installed one, passes the update details to the appupdate library's DownloadManager, which
 * downloads and installs the APK. getNewVersion decodes the response in two steps. It reads the
 * envelope with Gson, then reads the nested data object as an Update, and calls downLoad. Every
 * other outcome ends in either a message code posted to SplashActivity.mHandler or a short toast,
 * depending on isLogin. When isLogin is true the check runs silently for the splash screen; when
 * it is false the user sees a loading dialog and toasts.
 */
package com.zenvodor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.Gson;
import com.zenvodor.app.R;
import com.zenvodor.app.activity.SplashActivity;
import com.zenvodor.app.constant.SDPath;
import com.zenvodor.app.dialog.LoadDialog;
import com.zenvodor.app.domin.Update;
import com.zenvodor.app.http.HttpResult2;
import com.zenvodor.app.sharepreference.DataCleanManager;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

    /**
     * When isLogin is true, no dialog is shown, and every result that is not a download posts a
     * message code to SplashActivity.mHandler so the splash screen can continue. When it is false,
     * the user gets a loading dialog and a toast instead.
     */
    public static void getNewVersion(Context context, boolean isLogin) {
        Dialog loadDialog = new LoadDialog.Builder(context).create();
        // Only the interactive path shows the dialog, so each dismiss below is guarded by the same
        // flag.
        if (!isLogin) {
            loadDialog.show();
        }
        HttpUtils.getJson("/system/update", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String s) {
                if (!isLogin) {
                    loadDialog.dismiss();
                }
                // The body is decoded twice: here into HttpResult2 for the success flag and ret
                // code, and again inside case 60001 as a JSONObject to pull out the nested data
                // field.
                HttpResult2 result = new Gson().fromJson(s, HttpResult2.class);
                if (result.isSuccess()) {
                    switch (result.getRet()) {
                        // Only ret 60001 carries update data. Any other ret on a successful
                        // response goes to the default branch, which on the splash path posts 1003
                        // instead of 1000.
                        case 60001:
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Update update = new Gson().fromJson(jsonObject.optString("data"), Update.class);
                                String newVersion = update.getNew_version();
                                int version_code = update.getVersion_code();
                                String url = update.getApp_url();
                                String size2 = update.getTarget_size();
                                // target_size arrives as a string. It is parsed to an int and then
                                // formatted by DataCleanManager.getFormatSize2 into the size text
                                // passed to downLoad.
                                int size = Integer.valueOf(size2);
                                boolean must;
                                // An update flag of 1 turns on forced upgrade; any other value
                                // leaves the update optional.
                                if (update.getUpdate() == 1) {
                                    must = true;
                                } else {
                                    must = false;
                                }
                                String log = update.getUpdate_log();
                                PackageManager pm = context.getPackageManager();
                                PackageInfo pi = null;
                                try {
                                    // Flag 0 requests only basic package info, which is enough to
                                    // read versionCode.
                                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                int local_version_code = pi.versionCode;
                                // For example, installed versionCode 12 against server
                                // version_code 13 starts the download. A server code of 13 against
                                // 13, or any lower server code, counts as already up to date.
                                if (local_version_code < version_code) {
                                    downLoad(context, log, version_code, newVersion, DataCleanManager.getFormatSize2(size), url, must, isLogin);
                                } else {
                                    if (isLogin) {
                                        SplashActivity.mHandler.sendEmptyMessage(1000);
                                    } else {
                                        ToastUtil.showShort(context, "当前已是最新版本，暂无更新");
                                    }
                                }
                            } catch (JSONException e) {
                                // Reached when the body cannot be reparsed as JSON, and handled
                                // the same way as no update being available.
                                e.printStackTrace();
                                if (isLogin) {
                                    SplashActivity.mHandler.sendEmptyMessage(1000);
                                } else {
                                    ToastUtil.showShort(context, "暂无更新");
                                }
                            }
                            break;
                        default:
                            if (isLogin) {
                                SplashActivity.mHandler.sendEmptyMessage(1003);
                            } else {
                                ToastUtil.showShort(context, "暂无更新");
                            }
                            break;
                    }
                } else {
                    // A response whose envelope reports failure is handled like no update: the
                    // splash path gets 1000, the interactive path a toast.
                    if (isLogin) {
                        SplashActivity.mHandler.sendEmptyMessage(1000);
                    } else {
                        ToastUtil.showShort(context, "暂无更新");
                    }
                }
            }

            @Override
            public void onError(String meg) {
                // On a request failure the splash path continues with 1000, while the interactive
                // path closes its dialog before showing the toast.
                super.onError(meg);
                if (isLogin) {
                    SplashActivity.mHandler.sendEmptyMessage(1000);
                } else {
                    loadDialog.dismiss();
                    ToastUtil.showShort(context, "暂无更新");
                }
            }
        });
    }

    /**
     * Empties the download directory, then configures the DownloadManager singleton and starts the
     * download. html becomes the APK description, apkSize is the already formatted size text, and
     * must is handed to setForcedUpgrade.
     */
    public static void downLoad(Context context, String html, int versionCode, String VersionName, String apkSize, String url, boolean must, boolean isLogin) {
        // Every file directly inside the download directory is deleted before the new download.
        // listFiles returns null when the path is not a directory or cannot be read, hence the
        // check.
        File f = new File(SDPath.getfilePath(context));
        File[] file = f.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        }
        // The APK file name uses the installed version code, not the new one. With installed code
        // 12 the file is named ktp12.apk. If the package lookup fails, the code stays 0 and the
        // name is ktp0.apk.
        int apk_name = 0;
        try {
            apk_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Logging, resumable download, a notification, white dialog button text and a jump to the
        // install page are fixed. Only forced upgrade varies between calls.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setBreakpointDownload(true)
                .setShowNotification(true)
                .setForcedUpgrade(must)
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int id) {
                    }
                })
                .setOnDownloadListener(new OnDownloadListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void downloading(int max, int progress) {

                    }

                    @Override
                    public void done(File apk) {
                    }

                    // A cancelled or failed download lets the splash path continue with message
                    // 1000. The interactive path gets no further action from these callbacks.
                    @Override
                    public void cancel() {
                        if (isLogin) {
                            SplashActivity.mHandler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        if (isLogin) {
                            SplashActivity.mHandler.sendEmptyMessage(1000);
                        }
                    }
                });
        // Any earlier DownloadManager instance is released before getInstance(context) creates the
        // one configured below. An exception from release is only logged.
        try {
            DownloadManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        // The download path is the same directory that was emptied above. versionCode and
        // VersionName are the server's values, not the installed ones.
        manager.setApkName("ktp" + apk_name + ".apk")
                .setApkUrl(url)
                .setSmallIcon(R.mipmap.logo)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setDownloadPath(SDPath.getfilePath(context))
                .setApkVersionCode(versionCode)
                .setApkVersionName(VersionName)
                .setApkSize(apkSize)
                .setAuthorities(ContextUtil.getPackageName())
                .setApkDescription(html)
                .download();
    }
}
