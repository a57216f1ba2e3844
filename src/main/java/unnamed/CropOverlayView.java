/*
 * Draws a square crop frame over whatever lies beneath it. The square's side is the view width
 * minus twice the horizontal padding. It is centred vertically by a vertical padding that is
 * recomputed on every draw. The area outside the square is filled with translucent black, and the
 * square's edge is stroked in white.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropOverlayView extends View {
	private Paint paint;
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * One dp, converted to pixels in the constructor.
	 */
	private int borderWidth = 1;

	private int horizontalPadding;
	private int verticalPadding;
	private int squareSize;

	public CropOverlayView(Context context) {
		this(context, null);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts dp to pixels; for example, a display density of 2 gives a 2-pixel border.
		borderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
				.getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: width 400 and padding 20 give a 360 square; with height 600, verticalPadding is
		// 120, so the square spans y 120 to 480.
		squareSize = getWidth() - horizontalPadding * 2;
		verticalPadding = (getHeight() - squareSize) / 2;

		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);

		// The left and right bands cover the full height, while the top and bottom bands fill only
		// the space between them, so no area gets the translucent colour twice and turns darker.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);

		canvas.drawRect(getWidth() - horizontalPadding,
				0,
				getWidth(),
				getHeight(),
				paint);

		canvas
		.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
				verticalPadding, paint);

		canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
				getWidth() - horizontalPadding, getHeight(), paint);

		// The same Paint is reused, switched from fill to stroke for the border.
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth()
				- horizontalPadding, getHeight() - verticalPadding, paint);
	}

	/**
	 * This does not invalidate, so the new value shows on the next draw.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}
}
