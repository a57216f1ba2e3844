/*
 * Runs two background code requests, one SMS and one email, built from a CertificateDetail on an
 * AsyncTask. It stores each request's data in the detail's label, then on the main thread either
 * tells every registered ProgressListener (code 200) or toasts the request message. Listeners are
 * added and removed under a lock on the shared list. A static helper also crops a bitmap to a
 * circle.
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
import android.os.AsyncTask;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

import java.util.ArrayList;
import java.util.List;

public class AuthTaskRunner {

	/**
	 * 完成当前任务的百分比进度
	 */
	public interface ProgressListener {
		void onProgress(int current, int max);
	}

	/**
	 * Guarded by synchronized blocks in addListener and removeListener; duplicates are refused.
	 */
	private List<ProgressListener> listeners = new ArrayList<ProgressListener>();

	/**
	 * 请求验证码
	 */
	@SuppressLint("NewApi")
	public void startAuthTask(final MainActivityProxy proxy, final CertificateDetail info) {
		new AsyncTask<Void, Void, Object[]>() {

			@Override
			protected Object[] doInBackground(Void... params) {
				// doInBackground runs off the main thread, so execute() may block here.
				SmsCodeRequest request = new SmsCodeRequest(proxy, info.getHeader(), info.getBody(), info.getLink());
				Integer code = request.execute();
				// The cast requires getData to return a String or null; any other type throws in
				// the background task.
				info.setLabel((String) request.getData());
				Object[] objects = new Object[] { code, request.getMessage() };
				return objects;
			}

			@Override
			protected void onPostExecute(Object[] result) {
				onResult(result);
			}

			protected void onResult(Object[] result) {
				Integer code = (Integer) result[0];
				String message = (String) result[1];

				// code is unboxed here, so a null code would throw; -1 shows nothing, any other
				// non-200 code toasts the message.
				if (code == 200) {
					notifyProgress(1, 60);
				} else {
					if (code != -1)
						proxy.showToastSafe(message);
				}
			}
		}.execute();

	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Logger.d("toRoundBitmap :" + width + "," + height);

		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Takes the largest square: portrait images keep the top square, landscape images keep the
		// horizontally centred one. Example: 200x100 gives clip 50, source x 50 to 150, a 100x100
		// output and radius 50.
		if (width <= height) {
			// Integer division happens before the float conversion, so a width of 101 gives radius
			// 50.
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

		paint.setAntiAlias(true); // 设置画笔无锯齿

		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the grey paint
		// colour never shows and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
		canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

		return output;
	}

	/**
	 * 请求验证码
	 */
	@SuppressLint("NewApi")
	public void startPayTask(final MainActivityProxy proxy, final CertificateDetail info) {
		new AsyncTask<Void, Void, Object[]>() {

			@Override
			protected Object[] doInBackground(Void... params) {
				EmailCodeRequest request = new EmailCodeRequest(proxy, info.getIcon(), info.getLink());
				Integer code = request.execute();
				info.setLabel((String) request.getData());
				Object[] objects = new Object[] { code, request.getMessage() };
				return objects;
			}

			@Override
			protected void onPostExecute(Object[] result) {
				onResult(result);
			}

			protected void onResult(Object[] result) {
				Integer code = (Integer) result[0];
				String message = (String) result[1];

				if (code == 200) {
					notifyProgress(10, 60);
				} else {
					if (code != -1)
						proxy.showToastSafe(message);
				}
			}
		}.execute();
	}

	/**
	 * Not synchronized; it is called from onPostExecute while add and remove lock the list.
	 */
	private void notifyProgress(int current, int max) {
		for (ProgressListener listener : listeners) {
			listener.onProgress(current, max);
		}
	}

	public void addListener(ProgressListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(ProgressListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener))
				listeners.remove(listener);
		}
	}
}
