/*
 * Holds a list of ProgressListener objects without duplicates and starts a SubmitTask that
 * notifies them once its request succeeds. The list is locked on itself while it is changed. A
 * static helper also crops a bitmap to a centred square and masks it to a circle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTracker {
    /**
     * Read by SubmitTask and SubmitTaskAlt in onPostExecute, where each entry is cast to
     * ProgressListener.
     */
    List listeners = new ArrayList();

    /**
     * 获取圆形图片
     * @param bitmap 原图片
     * @return 圆形图片
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        Logger.trace("toRoundBitmap :" + width + "," + height);
        // Squares on the shorter side: a 200x100 image takes the else branch with clip 50, so the
        // source spans x 50..150 and y 0..100, and the output is 100x100 with radius 50.
        if (width <= height) {
            // width / 2 is integer division, so a width of 101 gives a radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dstLeft = 0;
            dstTop = 0;
            dstRight = height;
            dstBottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source image only where the opaque rounded rectangle was painted, and
        // its pixels replace the grey fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 开始提交请求
     * @param proxy 上下文
     * @param status 请求参数
     */
    @SuppressLint("NewApi")
    public final void startDownload(MainActivityProxy proxy, CertificateDetail status) {
        // The task reports back on the main thread, where a 200 code calls onProgress on every
        // registered listener.
        new SubmitTask(this, proxy, status).execute();
    }

    /**
     * 添加进度监听器
     */
    public final void addListener(ProgressListener listener) {
        synchronized (listeners) {
            // The contains check stops a listener from being added twice, so it gets each
            // notification once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(ProgressListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

}
