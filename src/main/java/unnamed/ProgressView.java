/*
 * Draws a horizontal progress bar with a percentage or custom label, an optional thumb icon beside
 * the text, and a pulsing highlight over the fill. Callers set a max and a value; updateProgress
 * turns these into a clamped 0–1 target and records when an animation starts. Each onDraw then
 * interpolates displayedProgress toward the target and keeps invalidating itself until the
 * animation ends. onMeasure computes trackBounds, which onDraw uses for the fill, the text
 * colouring and the thumb split. Setters may be called off the UI thread because invalidateSafely
 * picks invalidate or postInvalidate by thread id.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.priravan.plugin.framework.PluginPage;

@RemoteViews.RemoteView
public final class ProgressView extends View {

	/**
	 * Appended after the integer percent when no label is set.
	 */
	private static final char STR_PERCENT = '%';

	/**
	 * Reused buffer that is cleared and refilled each frame.
	 */
	private StringBuilder textBuilder;

	private Drawable background;

	private Drawable progressDrawable;

	private Drawable trackDrawable;

	private Drawable thumbDrawable;

	private Drawable thumbPressedDrawable;

	/**
	 * Reserved width in the fill formula, so the fill is already thumbWidth wide at zero progress.
	 */
	private int thumbWidth;

	private ColorStateList textColors;

	private int textColor;

	private int textSize;

	/**
	 * Displayed value when the target last changed; the starting point of the interpolation.
	 */
	private float animFromProgress;

	/**
	 * targetProgress is the clamped fraction; displayedProgress is recomputed in every onDraw.
	 */
	private float targetProgress;
	private float displayedProgress;

	/**
	 * Wall-clock milliseconds when the current target was set.
	 */
	private long animStartTime;

	/**
	 * Animation length in ms; 0 means the bar jumps straight to the target.
	 */
	private int animDuration;

	/**
	 * Start of the current one-second highlight cycle; 0 makes the next draw start a new cycle.
	 */
	private long holdStartTime;
	private boolean highlightEnabled = false;
	private Drawable highlightDrawable;
	private boolean showText;

	/**
	 * Shown instead of the percent when non-null; cleared whenever the target changes.
	 */
	private String label;

	private Typeface typeface = Typeface.DEFAULT;
	
	private ProgressBarView.ProgressChangeListener listener;

	/**
	 * Divisor for setProgressValue; defaults to 100.
	 */
	private int maxValue;

	private Paint paint;

	private PluginPage page;
	private int textGravity = Gravity.LEFT;
	/**
	 * The thumb slot size is set lazily on the first draw that has both text and a thumb.
	 */
	private int thumbSlotHeight =0;
	private int thumbSlotWidth = 0;

	/**
	 * The constructing thread's id is treated as the UI thread by invalidateSafely, so construct
	 * this view on the thread that draws it.
	 */
	public ProgressView(PluginPage activity) {
		super(activity.getActivity());
		this.maxValue  = 100;
		this.showText = true;
		this.animFromProgress = 0;
		this.displayedProgress = 0;
		this.textBuilder = new StringBuilder(4);
		this.page = activity;
		setFocusable(false);
		setClickable(false);
		setFocusableInTouchMode(false);
		uiThreadId = android.os.Process.myTid();
		paint = new Paint();
	}

	public final void setProgressDrawable(Drawable d) {
		try {
			progressDrawable = d;
		} catch (Exception e) {}
		invalidate();
	}

	/**
	 * Content area inside the padding, refreshed on every onMeasure.
	 */
	private Rect trackBounds = new Rect();
	/**
	 * Left edge of the fill and the right edge of the track drawable; 0 unless centered.
	 */
	private int thumbX = 0;

	private boolean centered = false;
	/**
	 * Position of thumbX along the track when centered is set.
	 */
	private float fillFraction = 0;

	public final void setThumbWidth(int w) {
		this.thumbWidth = w;
		if (centered) {
			// Example: left 10, width 200, thumbWidth 20, fraction 0.5 gives 10 + 90 + 10 = 110.
			thumbX = trackBounds.left + (int) (fillFraction * (trackBounds.width() - thumbWidth)) + (thumbWidth >> 1);
		} else {
			thumbX = 0;
		}
		invalidateSafely();
	}

	public final void setMaxValue(int max) {
		// Only affects later setProgress calls; the current target is not rescaled.
		maxValue = max;
	}

	public final void setProgress(int value) {
		setProgressValue(value, false);
	}

	public final void setProgressValue(int value, boolean smoothly) {
		// Example: 30 with max 100 becomes a 0.3 target.
		updateProgress((float) value / (float) maxValue, smoothly);
	}

	/**
	 * Values are clamped to 0–1; an unchanged target returns early, so it neither restarts the
	 * animation nor clears the label.
	 */
	private synchronized void updateProgress(float value, boolean smoothly) {
		if (value < 0) {
			value = 0;
		}
		if (value > 1) {
			value = 1;
		}
		if (targetProgress != value) {
			targetProgress = value;
			label = null;
			animStartTime = System.currentTimeMillis();
			if (smoothly) {
				// Duration shrinks as the target nears full: target 0.5 animates for 1000 ms.
				animDuration = (int) (2000 * (1 - targetProgress));
			} else {
				animDuration = 0;
				// A jump sets the displayed value first, so animFromProgress below equals the
				// target and no movement remains.
				displayedProgress = targetProgress;
			}
			// Starts from the last drawn value, so a new target set mid-animation continues from
			// where the bar visibly is.
			animFromProgress = displayedProgress;
			invalidateSafely();
		}
	}

	/**
	 * Pixels, passed directly to Paint.setTextSize.
	 */
	public final void setTextSizePx(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Dropping the state list stops drawableStateChanged from overriding this color.
	 */
	public final void resetTextColor(int defaultTextColor) {
		textColors = null;
		textColor = defaultTextColor;
	}

	public final void setShowText(boolean showText) {
		this.showText = showText;
	}

	public final void setText(String text) {
		label = text;
		invalidateSafely();
	}

	private long uiThreadId;

	/**
	 * invalidate is only allowed on the UI thread; other threads must use postInvalidate.
	 */
	private void invalidateSafely() {
		if (uiThreadId == android.os.Process.myTid()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize;
		int heightSize;
		int w;
		int h;
		int heightReserve;
		// An EXACTLY spec uses the given size; otherwise the background's intrinsic size is used,
		// capped under AT_MOST. With no background it is 0, e.g. AT_MOST 300 with a 200-wide
		// background gives 200.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthReserve = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			widthSize = widthReserve;
		} else {
			w = background == null ? 0 : background.getIntrinsicWidth();
			if (widthMode == MeasureSpec.AT_MOST) {
				widthSize = Math.min(w, widthReserve);
			} else {
				widthSize = w;
			}
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			heightSize = h;
		} else {
			heightReserve = background == null ? 0 : background.getIntrinsicHeight();
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(heightReserve, h);
			} else {
				heightSize = heightReserve;
			}
		}

		if (background != null) {
			background.setBounds(0, 0, widthSize, heightSize);
		}

		// Example: width 200 with padding 10 on each side gives a track from 10 to 190.
		trackBounds.set(getPaddingLeft(), getPaddingTop(), widthSize - getPaddingRight(), heightSize - getPaddingBottom());
		thumbX = centered ? trackBounds.left + (int) (fillFraction * (trackBounds.width() - thumbWidth)) + (thumbWidth >> 1) : 0;

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public final void setPressed(boolean pressed) {
		// Ignores a pressed=true that arrives while the parent view is pressed, so pressing the
		// parent does not show this bar as pressed; un-pressing always goes through.
		if (!pressed || !(getParent() instanceof View) || !((View) getParent()).isPressed()) {
			super.setPressed(pressed);
		}
	}

	private void drawHighlight(Canvas canvas, Drawable drawableToDraw, float holdPercent) {
		// -1 means the target is full and no highlight is drawn.
		if (holdPercent == -1) {
			return;
		}
		// The highlight grows from nothing to the full fill width over each one-second cycle.
		highlightDrawable.setBounds(0, 0, (int) (drawableToDraw.getBounds().width() * holdPercent), trackBounds.bottom);
		highlightDrawable.draw(canvas);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		long progressTime = System.currentTimeMillis();
		float holdPercent = 0;
		float progressPercent;
		// Highlight timing: the first draw starts a cycle at 0, then 250 ms later gives 0.25; past
		// 1000 ms it draws fully once and resets holdStartTime.
		if (holdStartTime == 0) {
			holdStartTime = progressTime;
			holdPercent = 0;
		} else {
			if (targetProgress != 1) {
				long holdTime = System.currentTimeMillis() - holdStartTime;
				if (holdTime < 0) {
					holdPercent = 0;
				} else if (holdTime > 1000) {
					holdStartTime = 0;
					holdPercent = 1;
				} else {
					holdPercent = holdTime  / 1000f;
				}
			} else {
				holdPercent = -1;
			}
		}

		// A target of 0 or 1 snaps the display to the target with no easing, which also lets the
		// redraw loop stop.
		if (targetProgress == 0 || targetProgress == 1) {
			progressPercent = 1.0F;
		} else {
			long animTime = System.currentTimeMillis() - animStartTime;
			if (animTime < 0) {
				progressPercent = 0;
			} else if (animTime > animDuration) {
				progressPercent = 1;
			} else {
				// Example: 400 ms into a 1000 ms animation gives 0.4, so moving from 0.2 to 0.7
				// displays 0.2 + 0.5 × 0.4 = 0.4.
				progressPercent = (float) animTime / (float) animDuration;

			}
		}

		displayedProgress = animFromProgress + (targetProgress - animFromProgress) * progressPercent;

		if (background != null) {
			background.draw(canvas);
		}
		if (trackDrawable != null) {
			// The track is drawn only when fillFraction is positive, from the track's left edge to
			// thumbX.
			if (fillFraction > 0) {
				trackDrawable.setBounds(trackBounds.left, trackBounds.top, thumbX, trackBounds.bottom);
				trackDrawable.draw(canvas);
			}

		}
		if (progressDrawable != null) {
			if (displayedProgress != 0) {
				int x = thumbX;
				// Example: left 10, width 200, thumbWidth 20 and progress 0.5 gives a right edge
				// of 10 + 90 + 20 = 120. If thumbX has reached that edge, the fill is drawn empty.
				int right = (int) (trackBounds.left + (trackBounds.width() - thumbWidth) * displayedProgress) + thumbWidth;
				if (x < right) {
					progressDrawable.setBounds(x, trackBounds.top, right, trackBounds.bottom);
				} else {
					progressDrawable.setBounds(0, 0, 0, 0);
				}
			} else {
				progressDrawable.setBounds(0, 0, 0, 0);
			}
			progressDrawable.draw(canvas);
		}

		if (highlightEnabled && highlightDrawable != null) {
			drawHighlight(canvas, progressDrawable, holdPercent);
		}
		
		// The text is centred on the view by default. tumnbX is the thumb slot's left edge and
		// equals the margin: SystemInfo.dipToPx of 8 for CENTER gravity, otherwise of 4.
		int textOffsetX = getWidth() >> 1;
		int tumnbX = 0;
		int margin = 0;
		if (textGravity == Gravity.CENTER) { // 居中
			margin = SystemInfo.dipToPx(page.getActivity(), 8);
			tumnbX = margin ;
		} else {
			margin = SystemInfo.dipToPx(page.getActivity(), 4);
			tumnbX = margin ;
		}
		if (showText) {
			textBuilder.delete(0, textBuilder.length());
			int percent;
			if (label == null) {
				// The percent is truncated, so 0.999 shows 99%.
				percent = (int) (displayedProgress * 100);
				textBuilder.append(percent).append(STR_PERCENT);
			} else {
				textBuilder.append(label);
			}
			String text = textBuilder.toString();

			paint.setAntiAlias(true);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(typeface);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Used below to place the baseline vertically.
			int textHeight = (int) Math.abs(fontMetrics.bottom - fontMetrics.top);
			// Clears any gradient from the previous frame, so uncovered text uses the plain color.
			paint.setShader(null);

			// 文字宽度: 各字符宽度向上取整后求和
			int textWidth = 0;
			if (text != null && text.length() > 0) {
				int length = text.length();
				float[] widths = new float[length];
				paint.getTextWidths(text, widths);
				for (int index = 0; index < length; index++) {
					// Example: widths 7.2, 7.2 and 10.5 add up to 8 + 8 + 11 = 27.
					textWidth += (int) Math.ceil(widths[index]);
				}
			}
			if (thumbDrawable != null) {

				if( thumbSlotWidth == 0 || thumbSlotHeight == 0){ // 如果没有初始化过，就用大小14的拇指为标准
					thumbSlotWidth = thumbSlotHeight = SystemInfo.dipToPx(page.getActivity(), 14);
				}
				
				// 拇指、间距和文字总宽度超过 view 宽度时, 文字紧跟拇指
				if (thumbSlotWidth + margin + textWidth > getWidth() ) {
					textOffsetX = tumnbX + thumbSlotWidth + (  textWidth / 2);
				} else {
					// Centres the text in the space right of the slot: width 200, slot 14 and
					// margin 4 give 14 + 91 = 105.
					textOffsetX = thumbSlotWidth + (getWidth() - margin - thumbSlotWidth) / 2;
				}
			
			}
			if (progressDrawable != null) {
				// Same fill edge as the progress drawable; the covered share of the text turns
				// white. Two equal stop positions make a hard edge: with textLeft 100, width 40
				// and edge 120, the left half is white and the rest uses textColor.
				float rightOffset = trackBounds.left + (trackBounds.width() - thumbWidth) * displayedProgress + thumbWidth;
				float leftOffset = fontMetrics.leading;
				float textLeft = textOffsetX - textWidth / 2 + leftOffset;
				float textRight = textOffsetX + textWidth / 2 + leftOffset;
				if (rightOffset >= textLeft) {
					float textCover = (rightOffset - textLeft) / textWidth;
					if (textCover > 1) {
						textCover = 1;
					}
					int colors[] = new int[] { Color.WHITE, textColor };
					float positions[] = new float[] { textCover, textCover };
					LinearGradient lg = new LinearGradient(textLeft, 0, textRight, 0, colors, positions, Shader.TileMode.CLAMP);
					paint.setShader(lg);
				}
			}

			// The baseline sits at half the padded content height plus a third of the text height.
			canvas.drawText(text, textOffsetX, (getHeight() - getPaddingTop() - getPaddingBottom() >> 1) + (textHeight / 3), paint);
		} else {
			// 不显示文字时拇指从中间开始
			tumnbX = getWidth() >> 1;
		}


		if (thumbDrawable != null) {
			// Centres the slot vertically; CENTER gravity raises it by SystemInfo.dipToPx of 2.
			int top = (getHeight() - thumbSlotHeight) / 2;
			if (textGravity == Gravity.CENTER) { // 居中
				top = (getHeight() - thumbSlotHeight) / 2 - SystemInfo.dipToPx(page.getActivity(), 2);
			}
			
			int right = (int) (trackBounds.left + (trackBounds.width() - thumbWidth) * displayedProgress) + thumbWidth;
			// Once the fill reaches the slot and both drawables exist, a fill past the slot shows
			// the whole pressed image. Otherwise the slot is split: with tumnbX 4, slot 14 and
			// right edge 10, pressedLen is 6, so 6 px are pressed and the right 8 px are normal.
			if (thumbPressedDrawable != null && progressDrawable != null && right >= tumnbX) {
				if (right < tumnbX || right > thumbSlotWidth +  tumnbX  ) {
					thumbPressedDrawable.setBounds(tumnbX, top, tumnbX + thumbSlotWidth, top + thumbSlotHeight);
					thumbPressedDrawable.draw(canvas);
				} else {

					int pressedLen = ((right - tumnbX ) > thumbSlotWidth ? thumbSlotWidth : (right - tumnbX ));
					if(  thumbSlotWidth  > pressedLen ){
						Drawable normalDrawable = sliceDrawable(thumbDrawable, pressedLen, 0   ,  thumbSlotWidth - pressedLen);
						normalDrawable.setBounds(tumnbX + pressedLen , top, tumnbX + thumbSlotWidth, top + thumbSlotHeight);
						normalDrawable.draw(canvas);
					}
					if( pressedLen > 0 ){
						Drawable pressedDrawable = sliceDrawable(thumbPressedDrawable, 0, 0   , pressedLen );
						pressedDrawable.setBounds(tumnbX, top, tumnbX + pressedLen, top + thumbSlotHeight);
						pressedDrawable.draw(canvas);
					}
				}
			} else {
				thumbDrawable.setBounds(tumnbX , top, tumnbX + thumbSlotWidth, top + thumbSlotHeight);
				thumbDrawable.draw(canvas);
			}
		}


		// Keeps redrawing while the animation runs, or while a highlight cycle is active and
		// enabled.
		if (progressPercent != 1 || holdPercent != -1 && highlightEnabled && highlightDrawable != null) {
			invalidate();
		}
	}

	/**
	 * 截取 drawable 的一部分
	 */
	private Drawable sliceDrawable(Drawable d, int x, int y, int w) {
		// Renders d at slot size into an offscreen bitmap, with alpha unless d is opaque, then
		// crops columns x to x+w at full height.
		Bitmap iop = Bitmap.createBitmap(thumbSlotWidth, thumbSlotHeight, d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas nc = new Canvas(iop);
		d.setBounds(0, 0, thumbSlotWidth, thumbSlotHeight);
		d.draw(nc);
		return new BitmapDrawable(Bitmap.createBitmap(iop, x, 0, w, iop.getHeight() ));
	}

	@Override
	protected final void drawableStateChanged() {
		super.drawableStateChanged();
		// Pushes the new state to each stateful drawable and picks the text color from the state
		// list, keeping the current color as the fallback.
		int[] state = getDrawableState();

		if (background != null && background.isStateful()) {
			background.setState(state);
		}

		if (progressDrawable != null && progressDrawable.isStateful()) {
			progressDrawable.setState(state);
		}

		if (textColors != null) {
			textColor = textColors.getColorForState(state, textColor);
		}

		if (thumbDrawable != null && thumbDrawable.isStateful()) {
			thumbDrawable.setState(state);
		}

		if (thumbPressedDrawable != null && thumbPressedDrawable.isStateful()) {
			thumbPressedDrawable.setState(state);
		}

		invalidate();
	}
}
