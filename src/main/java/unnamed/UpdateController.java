/*
 * Holds the progress listeners that UpdateTask and SecondaryUpdateTask notify, and starts an
 * UpdateTask for a certificate detail. It also has a helper that crops a bitmap to a square and
 * masks it into a circle.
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

public final class UpdateController {

    /**
     * Package-private so that the tasks can read it in onPostExecute. addListener and
     * removeListener lock on the list itself and keep each listener in it at most once.
     */
    List<ProgressListener> listeners = new ArrayList<ProgressListener>();

    /**
     * 转换成圆形的图片
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        Logger.trace("toRoundBitmap :" + width + "," + height);
        // Portrait or square input keeps its top width-by-width square. For example, 100x150 keeps
        // rows 0 to 100 and makes a 100x100 output.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;

        } else {
            roundPx = height / 2;

            // Landscape input is cut equally from both sides: 150x100 gives a clip of 25, source
            // columns 25 to 125, and a 100x100 output. The division is done on integers before the
            // float conversion, so an odd difference loses the half pixel.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // The output starts fully transparent. The filled rounded rectangle, with a radius of half
        // the side, draws an opaque circle, and SRC_IN then keeps source pixels only inside that
        // circle, leaving the corners transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 在后台发起请求，成功后通知监听者
     *
     * @param proxy
     * @param req
     */
    @SuppressLint("NewApi")
    public final void startUpdate(final MainActivityProxy proxy, final CertificateDetail req) {
        // Passes this controller so that the task can reach the listeners when it finishes. As
        // with any AsyncTask, execute must be called on the main thread.
        new UpdateTask(UpdateController.this, proxy, req).execute();
    }

    public final void addListener(ProgressListener listener) {
        synchronized (listeners) {
            // The contains check makes a second registration of the same listener do nothing.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    public final void removeListener(ProgressListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

}
