// Stand-in for GalleryPick's com.yancy.gallerypick.config.GalleryPick (image picker, not served):
// open() starts the system picker (ACTION_PICK image/*), openCamera() the system camera writing to a new
// file shared through the config's FileProvider authority. A headless fragment receives the result; the
// picked image is copied to a file under the app's external files dir + filePath, and the config's
// IHandlerCallBack hears onStart, then onSuccess(paths) / onCancel / onError, then onFinish.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class GalleryPick {

    private static final GalleryPick INSTANCE = new GalleryPick();
    private static final String FRAGMENT_TAG = "gallerypick_request";
    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    /** 打开系统相册选图 */
    public void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(activity, intent, null);
    }

    /** 打开系统相机拍照 */
    public void openCamera(Activity activity) {
        File file = new File(dir(activity, galleryConfig), System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, galleryConfig.getProvider(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, file.getAbsolutePath());
    }

    private void start(Activity activity, Intent intent, String cameraFile) {
        IHandlerCallBack callBack = galleryConfig.getIHandlerCallBack();
        callBack.onStart();
        PickFragment fragment = new PickFragment();
        fragment.config = galleryConfig;
        fragment.request = intent;
        fragment.cameraFile = cameraFile;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static File dir(Activity activity, GalleryConfig config) {
        File dir = new File(activity.getExternalFilesDir(null), config.getFilePath());
        dir.mkdirs();
        return dir;
    }

    /** 无界面的 Fragment：启动选择器/相机并接收结果 */
    public static class PickFragment extends Fragment {

        GalleryConfig config;
        Intent request;
        String cameraFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                try {
                    startActivityForResult(request, 1);
                } catch (Exception e) {
                    done(null, true);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                done(null, false);
            } else if (cameraFile != null) {
                done(cameraFile, false);
            } else {
                try {
                    File file = new File(dir(getActivity(), config), System.currentTimeMillis() + ".jpg");
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    done(file.getAbsolutePath(), false);
                } catch (Exception e) {
                    done(null, true);
                }
            }
        }

        private void done(String path, boolean error) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (config == null) {
                return;
            }
            IHandlerCallBack callBack = config.getIHandlerCallBack();
            if (path != null) {
                // Only one path is ever delivered here, even when the config turns on
                // multi-select. The library's own picker screen can return several chosen images
                // in this list.
                callBack.onSuccess(Collections.singletonList(path));
            } else if (error) {
                callBack.onError();
            } else {
                callBack.onCancel();
            }
            callBack.onFinish();
        }
    }
}
