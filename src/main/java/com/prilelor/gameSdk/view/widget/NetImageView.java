/*
 * Shows a picture loaded from a URL in the background, sized to the view. setImageUrl cancels any
 * running download, waits for layout if the view has no size yet, and starts a DownloadTask that
 * holds the view only through a weak reference. The task looks first in an LruCache shared across
 * the process, keyed by the URL's MD5. It then looks in a file of that name under the "imageCache"
 * folder of the cache directory. Otherwise it downloads with up to three attempts, downsamples,
 * and stores the result in both places. Detaching the view from its window cancels the task and
 * drops it.
 */
package com.prilelor.gameSdk.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.prilelor.gameSdk.utils.DcLogUtil;
import com.prilelor.gameSdk.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片
 */
public class NetImageView extends ImageView {

    /**
     * The current download. It is replaced on each setImageUrl call and cleared on detach.
     */
    private DownloadTask downloadTask;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)  {
    }

    public void setImageUrl(final String url) {
        if (downloadTask != null) {
            if (!downloadTask.isCancelled()) {
                // Cancelling the old task stops it from calling onPostExecute, so a slower,
                // earlier URL cannot overwrite a newer one.
                downloadTask.cancel(true);
            }
        }
        //如果宽高都小于0，就获取不到宽高信息
        if (getWidth() <= 0 && getHeight() <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    executeTask(url);
                }
            });
        } else {
            executeTask(url);
        }
    }

    private void executeTask(String url) {
        File picCacheDir = new File(getContext().getCacheDir(), "imageCache");
        // A new task is created for every call, because an AsyncTask instance can be executed only
        // once.
        downloadTask = new DownloadTask(picCacheDir.getAbsolutePath(), this);
        downloadTask.execute(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    /**
     * 采用静态内部类，防止内存泄漏
     */
    private final static class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String mFolder;
        private WeakReference<ImageView> weakReference;

        private static final int LRU_MAX_MEMORY = (int) (Runtime.getRuntime().maxMemory() / 1024);
        /**
         * maxMemory is converted to KB, and the cache gets one eighth of it. For example, a 256 MB
         * heap gives 262144 KB and a capacity of 32768 KB.
         */
        private static final int LRU_CACHE_SIZE = LRU_MAX_MEMORY / 8;
        private static final LruCache<String, Bitmap> BITMAP_LRU_CACHE = new LruCache<String, Bitmap>(LRU_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in KB to match the capacity units. For example, a 400x300
                // ARGB_8888 bitmap has 1600 row bytes, so 1600*300/1024 gives 468. Integer
                // division counts a bitmap under 1 KB as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // A bitmap leaving the cache may still be shown in a view, so it is not recycled
                // here; the garbage collector frees it once no view holds it.
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };

        DownloadTask(String folder, ImageView imageView) {
            this.mFolder = folder;
            this.weakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first URL passed to execute is used.
            String url = strings[0];
            File file = new File(mFolder);
            // 文件夹不存在时，重新创建文件夹
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    DcLogUtil.e("文件夹创建失败：" + mFolder);
                }
            }
            //生成md5
            String md5 = MD5Util.encode(url);
            File localFile = new File(file, md5);
            //本地存在，返回本地的图片
            Bitmap bitmap = getImage(localFile, md5);
            if (bitmap != null) {
                DcLogUtil.d("图片已存在：" + localFile.getAbsolutePath());
                return bitmap;
            }
            //文件存在，删除文件
            if (localFile.exists()) {
                if (!localFile.delete()) {
                    DcLogUtil.e("文件删除失败：" + localFile.getAbsolutePath());
                }
            }
            //创建文件
            try {
                if (!localFile.createNewFile()) {
                    DcLogUtil.e("文件创建失败：" + localFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                DcLogUtil.e("文件创建失败：" + localFile.getAbsolutePath());
            }
            // A non-200 response uses up an attempt without pausing, while an IOException uses one
            // up and sleeps for one second. The loop also stops once the task is cancelled, and it
            // then returns null.
            int tryTime = 3;
            //在允许的尝试次数内，循环尝试加载
            while (tryTime > 0 && !isCancelled()) {
                HttpURLConnection connection = null;
                try {
                    //创建URL
                    URL netUrl = new URL(url);
                    //打开连接
                    connection = (HttpURLConnection) netUrl.openConnection();
                    //响应码=200
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //获得正确的图片资源
                        bitmap = resetBitmap(connection.getInputStream());
                        connection.disconnect();
                        //保存到本地
                        saveImage(bitmap, localFile, md5);
                        return bitmap;
                    }
                    connection.disconnect();
                    //响应码错误也计入尝试次数
                    tryTime --;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    //错误则休息一秒
                    tryTime --;
                    try {
                        // cancel(true) interrupts this thread, so the sleep can end early. The
                        // isCancelled check then ends the loop.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (tryTime == 0) {
                        DcLogUtil.e("图片下载失败：" + url);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The view may have been collected, or the task cancelled, while the download ran.
            if (bitmap == null || weakReference.get() == null || isCancelled()) {
                return;
            }
            weakReference.get().setImageBitmap(bitmap);
        }

        /**
         * 获取图片
         * @param file 文件地址
         * @param md5 文件名
         * @return 返回bitmap
         */
        private Bitmap getImage(File file, String md5) {
            //查询缓存
            Bitmap bitmap = BITMAP_LRU_CACHE.get(md5);
            if (bitmap != null) {
                return bitmap;
            }
            //未缓存，查询文件
            if (!file.exists()) {
                return null;
            }
            //解码
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass reads only the dimensions. BitmapFactory reports -1 when the file
            // cannot be decoded, and an empty file gives no size, so both cases return null here.
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            //图片解析错误
            if (options.outWidth == 0 || options.outHeight == 0
                    || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            //图片有效
            BITMAP_LRU_CACHE.put(md5, bitmap);
            return bitmap;
        }

        /**
         * 保存图片
         * @param bitmap 图片
         * @param localFile 文件
         * @param md5 文件名
         */
        private void saveImage(Bitmap bitmap, File localFile, String md5) {
            // A null bitmap leaves the empty file created earlier. On the next request, getImage
            // fails to decode it, and the file is deleted and fetched again.
            if (bitmap == null) {
                return;
            }
            BITMAP_LRU_CACHE.put(md5, bitmap);
            try {
                OutputStream ous = new FileOutputStream(localFile);
                // The disk copy holds the downsampled bitmap, not the original bytes. PNG is
                // lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ous);
                ous.flush();
                ous.close();
            } catch (IOException e) {
                e.printStackTrace();
                DcLogUtil.e("图片缓存失败：" + e.toString());
            }
        }

        /**
         * 重新设置图片的大小
         * @param inputStream 网络流
         * @return Bitmap
         * @throws IOException 异常
         */
        private Bitmap resetBitmap(InputStream inputStream) throws IOException {
            //获取ImageView的弱引用
            ImageView imageView = weakReference.get();
            if (imageView == null) {
                // With the view gone, there is no target size, so the stream is decoded at full
                // size without buffering.
                return BitmapFactory.decodeStream(inputStream);
            }

            //读取流到字节数组
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes, 0, 1024)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byteArrayOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            //close
            byteArrayOutputStream.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            //目标宽高
            int reqWidth = imageView.getWidth();
            int reqHeight = imageView.getHeight();
            int halfWidth = options.outWidth / 2;
            int halfHeight = options.outHeight / 2;

            int inSampleSize = 1;

            if (reqWidth > 0 && reqHeight > 0) {
                // inSampleSize doubles while half the image still covers the view. For example, a
                // 2000x1500 image in a 300x200 view gives halves of 1000x750. The value goes from
                // 1 to 2 to 4, and stops at 4 because 1000/4 = 250 is less than 300. The decoded
                // image is then 500x375, still at least the view's size.
                while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                    inSampleSize *= 2;
                }
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
    }
}
