// Stand-in for Tiny's com.zxy.tiny.Tiny (image compression, not served): source (file path or
// content Uri) -> asFile() -> withOptions(FileCompressOptions) -> compress(callback). Decodes the
// image with BitmapFactory, down-sampled (inSampleSize) so its longer side is at most maxSize pixels,
// writes it as a JPEG of the given quality to a new file (in the app's cache dir "tiny", or
// options.outfile) on a background thread, and calls back on the main thread with the bitmap and file.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** 读取 content Uri 和选择输出目录需要 Application */
    public void init(Application application) {
        this.application = application;
    }

    /**
     * Only a file path and a content Uri are accepted as sources here, and only asFile() follows.
     * Tiny itself also takes a Bitmap, a byte array or a resource id as the source, and it can
     * compress to a Bitmap with asBitmap().
     */
    public Builder source(String filePath) {
        return new Builder(filePath, null);
    }

    public Builder source(Uri uri) {
        return new Builder(null, uri);
    }

    /** 压缩选项 */
    public static class FileCompressOptions {
        /** JPEG 质量 0-100 */
        public int quality = 76;
        /** 长边最大像素 */
        public int maxSize = 1280;
        /** 输出文件路径，为空时自动生成 */
        public String outfile;
    }

    public class Builder {
        private final String filePath;
        private final Uri uri;

        Builder(String filePath, Uri uri) {
            this.filePath = filePath;
            this.uri = uri;
        }

        public FileCompressBuilder asFile() {
            return new FileCompressBuilder(this);
        }
    }

    public class FileCompressBuilder {
        private final Builder source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressBuilder(Builder source) {
            this.source = source;
        }

        public FileCompressBuilder withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    String out = null;
                    try {
                        File file = outFile(options);
                        bitmap = decode(source, options.maxSize);
                        OutputStream os = new FileOutputStream(file);
                        try {
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os)) {
                                throw new IOException("JPEG compress failed");
                            }
                        } finally {
                            os.close();
                        }
                        out = file.getAbsolutePath();
                    } catch (Exception e) {
                        bitmap = null;
                        out = null;
                    }
                    final Bitmap b = bitmap;
                    final String o = out;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(o != null, b, o);
                        }
                    });
                }
            }, "tiny-compress").start();
        }
    }

    private InputStream open(Builder source) throws IOException {
        if (source.uri != null) {
            if (application == null) {
                throw new IOException("Tiny not initialised: cannot read " + source.uri);
            }
            return application.getContentResolver().openInputStream(source.uri);
        }
        return new FileInputStream(source.filePath);
    }

    /** 先读尺寸，再按 2 的幂缩小解码 */
    private Bitmap decode(Builder source, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image");
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        in = open(source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) {
                throw new IOException("decode failed");
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private File outFile(FileCompressOptions options) {
        if (options.outfile != null && !options.outfile.isEmpty()) {
            File f = new File(options.outfile);
            f.getParentFile().mkdirs();
            return f;
        }
        File dir = application != null
                ? new File(application.getCacheDir(), "tiny")
                : new File(System.getProperty("java.io.tmpdir"), "tiny");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
