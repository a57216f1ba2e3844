package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image under CropOverlayView: it can be dragged with one finger and zoomed with two, and it
 * always covers the centered square of side width − 2 × horizontalPadding. getCroppedBitmap cuts
 * that square out of the image.
 */
public class CropImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private int horizontalPadding;
	private float minScale = 1f;
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	/** In pixels, the same as the overlay's. */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		fitSquare();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		fitSquare();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitSquare();
	}

	private RectF square() {
		float side = getWidth() - horizontalPadding * 2;
		float top = (getHeight() - side) / 2;
		return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
	}

	/** Scales the image so that its shorter side fills the square, and centers it. */
	private void fitSquare() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF square = square();
		minScale = square.width() / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * minScale) / 2,
				(getHeight() - bitmap.getHeight() * minScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Moves the image back so that it covers the square again. */
	private void keepSquareCovered() {
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(image);
		RectF square = square();
		float dx = 0;
		float dy = 0;
		if (image.left > square.left) {
			dx = square.left - image.left;
		} else if (image.right < square.right) {
			dx = square.right - image.right;
		}
		if (image.top > square.top) {
			dy = square.top - image.top;
		} else if (image.bottom < square.bottom) {
			dy = square.bottom - image.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// A change in the number of fingers starts a new drag from the new center.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			keepSquareCovered();
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = currentScale();
		float factor = detector.getScaleFactor();
		if (scale * factor < minScale) {
			factor = minScale / scale;
		} else if (scale * factor > minScale * MAX_SCALE) {
			factor = minScale * MAX_SCALE / scale;
		}
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepSquareCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** The part of the image inside the square, scaled to width × height. */
	public Bitmap getCroppedBitmap(int width, int height) {
		if (bitmap == null) {
			return null;
		}
		RectF square = square();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Matrix crop = new Matrix(matrix);
		crop.postTranslate(-square.left, -square.top);
		crop.postScale(width / square.width(), height / square.height());
		canvas.drawBitmap(bitmap, crop, null);
		return result;
	}
}
