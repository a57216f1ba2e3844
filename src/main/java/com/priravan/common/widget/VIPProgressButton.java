/*
 * Draws a text button in three states on top of TextView's own drawing. Default fills a rounded
 * rectangle with backgroundColor; ongoing splits both the fill and the centred label's colour at
 * the x position of the progress; completed draws the label plus two small circles. setState,
 * setProgress and setCurrentText store a value and redraw. drawButtonBackground must run before
 * drawButtonText, because it computes the progressRatio that the text pass reads. Progress, state
 * and label are kept across instance-state saving through SavedState.
 */
package com.priravan.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.SystemInfo;

/**
 * 三状态VIP进度按钮，状态可以是默认，进行中，完成，并且按钮的背景和按钮上的文字，在不同状态下颜色也不同
 */
public class VIPProgressButton extends TextView {
	
	//三种状态
	private static final int STATE_DEFAULT = 0x0;
	private static final int STATE_ONGOING = 0x1;
	private static final int STATE_COMPLETED = 0x2;
	
	/**
	 * One of the three STATE_ constants, switched on by both draw passes; any other value draws no
	 * background or label.
	 */
	private int state;
	
	//按钮背景的矩形
	private RectF buttonRect;

	//当前文字内容
	private CharSequence currentText;
	
	//背景颜色和渐变结束颜色
	private int backgroundColor;
	/**
	 * Colour of the unfilled part of the bar in the ongoing state, to the right of the progress
	 * edge.
	 */
	private int gradientEndColor;
	
	//文字颜色
	private int textColor;
	/**
	 * textCoverColor colours the label in the default and completed states and on the part the bar
	 * has already passed; textColor colours the part it has not reached yet.
	 */
	private int textCoverColor;
	
	//按钮默认圆角
	private float buttonRadius;
	
	//画笔
	private Paint fillPaint, textPaint;
	private Paint dot1Paint, dot2Paint;
	
	//着色器
	private LinearGradient fillGradient, textGradient;
	
	//进度
	private float progress = -1;
	/**
	 * Extra horizontal shift added to the two circles drawn in the completed state.
	 */
	private float dot1Offset, dot2Offset;
	
	//进度最大，最小值，默认0～100
	private int minProgress, maxProgress;
	/**
	 * Written by drawButtonBackground in the ongoing state and reused by drawButtonText in the
	 * same frame, so it reflects the last drawn progress.
	 */
	private float progressRatio;

	//直接new一个按钮不需要布局
	public VIPProgressButton(Context context, int backgroundColor, int gradientEndColor, int textColor, int textCoverColor) {
		// Delegating first runs initPaints; the colours are set afterwards, so the XML constructor
		// alone leaves all four colours at 0.
		this(context, null);
		this.backgroundColor = backgroundColor;
		this.gradientEndColor = gradientEndColor;
		this.textColor = textColor;
		this.textCoverColor = textCoverColor;
	}

	public VIPProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 判断是否在Layout Editor环境
		if (!isInEditMode()) {
			initPaints();
		}
	}

	// API 11 起文字画笔使用软件层绘制
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPaints() {
		// Default range is 0 to 100; setProgress compares against these bounds.
		maxProgress = 100;
		minProgress = 0;
		progress = 0;

		// 背景框画笔
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		//文字画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		textPaint.setTypeface(bold);
		textPaint.setTextSize(SystemInfo.dipToPx(getContext(), 12));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11
			// Gives the whole view a software layer, with textPaint passed as the paint used for
			// that layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
		}
		
		// 正在进行中点的画笔
		dot1Paint = new Paint();
		dot1Paint.setAntiAlias(true);
		dot1Paint.setTextSize(50);
		
		// 正在进行中点的画笔
		dot2Paint = new Paint();
		dot2Paint.setAntiAlias(true);
		dot2Paint.setTextSize(50);
		
		//开始初始化状态
		state = STATE_DEFAULT;
		
		//刷新
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 判断是否在Layout Editor环境，在环境中不显示内容
		if (!isInEditMode()) {
			drawContent(canvas);
		}
	}

	/**
	 * 画背景和文字
	 * 
	 * @param canvas
	 */
	private void drawContent(Canvas canvas) {
		drawButtonBackground(canvas);
		drawButtonText(canvas);
	}

	/**
	 * 绘制按钮背景
	 * 
	 * @param canvas
	 */
	private void drawButtonBackground(Canvas canvas) {
		// A radius of 0 means "not set", so the first draw fixes it at half the measured height,
		// giving round ends. Later size changes do not update it.
		buttonRect = new RectF();
		if (buttonRadius == 0) {
			buttonRadius = getMeasuredHeight() / 2;
		}
		// The rectangle is inset 2 px on every side.
		buttonRect.left = 2;
		buttonRect.top = 2;
		buttonRect.right = getMeasuredWidth() - 2;
		buttonRect.bottom = getMeasuredHeight() - 2;
		switch (state) {
		case STATE_DEFAULT:
			// 默认状态下，只画外框和填充背景色
			if (fillPaint.getShader() != null) {
				fillPaint.setShader(null);
			}
			fillPaint.setColor(backgroundColor);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		case STATE_ONGOING:
			// 进行中变色
			progressRatio = progress / (maxProgress + 0.0f);
			// Two stops 0.001 apart make a near-hard edge. On a 200 px button at ratio 0.4, x
			// below 80 gets backgroundColor and x above it gets gradientEndColor; CLAMP extends
			// both colours outward.
			fillGradient = new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f,
					new int[] { backgroundColor, gradientEndColor }, new float[] { progressRatio,
							progressRatio + 0.001f }, Shader.TileMode.CLAMP);
			fillPaint.setColor(backgroundColor);
			fillPaint.setShader(fillGradient);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		case STATE_COMPLETED:
			// 完成状态，用背景色填充
			fillPaint.setShader(null);
			fillPaint.setColor(backgroundColor);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		}
	}

	/**
	 * 绘制按钮上的文字
	 * 
	 * @param canvas
	 */
	private void drawButtonText(Canvas canvas) {
		float textY;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// Centres the text vertically by putting the baseline half the ascent-plus-descent
			// below the middle. Example: height 40, ascent -11, descent 3 gives 20 - (-4) = 24.
			textY = canvas.getHeight()/ 2 - (textPaint.descent() / 2.0f + textPaint.ascent() / 2.0f);
		}
		else {
			textY = this.getMeasuredHeight() / 2 - (textPaint.descent() / 2.0f + textPaint.ascent() / 2.0f);
		}
		
		// Null text is replaced so that measureText and drawText get a string.
		if(currentText == null){
			currentText = "";
		}
		
		float textLength = textPaint.measureText(currentText.toString());
		
		switch (state) {
		case STATE_DEFAULT:
			//默认状态下的按钮上的文字
			textPaint.setShader(null);
			textPaint.setColor(textCoverColor);
			canvas.drawText(currentText.toString(),
					(this.getMeasuredWidth() - textLength) / 2.0f, textY, textPaint);
			break;
		case STATE_ONGOING:
			//正在进行中，文字按进度位置分段变色
			float right = this.getMeasuredWidth() * progressRatio;
			float left = this.getMeasuredWidth() / 2 - textLength / 2.0f;
			float right1 = this.getMeasuredWidth() / 2 + textLength / 2.0f;
			float gradientPosition = (textLength / 2.0f - this.getMeasuredWidth() / 2 + right)
					/ textLength;
			// Before the label starts, the whole label uses textColor; past its end, it all uses
			// textCoverColor.
			if (right <= left) {
				textPaint.setShader(null);
				textPaint.setColor(textColor);
			} else if (left < right && right <= right1) {
				textGradient = new LinearGradient(
						(this.getMeasuredWidth() - textLength) / 2.0f, 0.0f,
						(this.getMeasuredWidth() + textLength) / 2.0f, 0.0f, new int[] {
								textCoverColor, textColor }, new float[] {
								gradientPosition, gradientPosition + 0.001f }, Shader.TileMode.CLAMP);
				textPaint.setColor(textColor);
				textPaint.setShader(textGradient);
			} else {
				textPaint.setShader(null);
				textPaint.setColor(textCoverColor);
			}
			canvas.drawText(currentText.toString(),
					(this.getMeasuredWidth() - textLength) / 2.0f, textY, textPaint);
			break;
		case STATE_COMPLETED:
			//完成状态，根据两个点的位置画两个点
			textPaint.setShader(null);
			textPaint.setColor(textCoverColor);
			canvas.drawText(currentText.toString(), (getMeasuredWidth() - textLength) / 2.0f,
					textY, textPaint);
			// The circles have radius 4, are centred on the baseline, and sit 4 px and 24 px past
			// the label's right end.
			canvas.drawCircle(
					(this.getMeasuredWidth() + textLength) / 2.0f + 4 + dot1Offset, textY, 4,
					dot1Paint);
			canvas.drawCircle((this.getMeasuredWidth() + textLength) / 2.0f + 24 + dot2Offset,
					textY, 4, dot2Paint);
			break;
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * 设置状态（默认，进行中，完成），然后刷新
	 * @param state
	 */
	public void setState(int state) {
		// Redraws only when the state actually changes.
		if (this.state != state) {
			this.state = state;
			invalidate();
		}
	}

	/**
	 * 设置当前按钮的文字
	 * @param charSequence
	 */
	public void setCurrentText(CharSequence charSequence) {
		currentText = charSequence;
		invalidate();
	}
	
	/**
	 * 获取当前进度
	 * @return
	 */
	public float getProgress() {
		return progress;
	}

	/**
	 * 设置当前进行中进度
	 * @param progress
	 */
	public void setProgress(float progress) {
		// Progress in [min, max) shows "x/max", truncated, so 37.6 shows "37/100". Exactly max
		// shows "x". Below min, progress is set to 0 and the text is kept. Above max, progress is
		// set to max and the text becomes "max/max". The view is then redrawn.
		this.progress = progress;
		if (progress >= minProgress && progress < maxProgress) {
			//正在进行中，显示x/最大值
			currentText = (int) progress + "/" + maxProgress;
		} else if (progress == maxProgress) {
			//进行到最大值，显示x
			currentText = ((int) progress) + "";
		} else if (progress < minProgress) {
			//进度小于最小值，将它归为0
			this.progress = 0;
		}
		else if (progress > maxProgress) {
			//进度大于最大值，将它归为最大值，并让文字显示最大值/最大值
			this.progress = maxProgress;
			currentText = (int) this.progress + "/" + maxProgress;
		}
		invalidate();
	}

	public float getButtonRadius() {
		return buttonRadius;
	}

	/**
	 * 设置按钮的圆角
	 * 
	 * @param buttonRadius
	 */
	public void setButtonRadius(float buttonRadius) {
		// Does not redraw; the new radius is used at the next draw, and 0 restores the half-height
		// default.
		this.buttonRadius = buttonRadius;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(int color) {
		// Stores the colour for this view's own drawing only and does not redraw; TextView's own
		// text colour is not changed.
		this.textColor = color;
	}

	public int getTextCoverColor() {
		return textCoverColor;
	}

	/**
	 * 设置文字未填充的颜色
	 * 
	 * @param color
	 */
	public void setTextCoverColor(int color) {
		this.textCoverColor = color;
	}

	public int getMinProgress() {
		return minProgress;
	}

	public void setMinProgress(int minProgress) {
		// The bounds take effect at the next setProgress call or draw; the current label is not
		// recomputed.
		this.minProgress = minProgress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * Progress is kept as an int, so a fractional value such as 37.6 is restored as 37.
	 */
	public static class SavedState extends BaseSavedState {
		private int progress;
		private int state;
		private String text;

		public SavedState(Parcelable superState, int progress, int state, String text) {
			super(superState);
			this.progress = progress;
			this.state = state;
			this.text = text;
		}

		/**
		 * Fields must be read in the same order that writeToParcel writes them: progress, state,
		 * then text.
		 */
		private SavedState(Parcel in) {
			super(in);
			this.progress = in.readInt();
			this.state = in.readInt();
			this.text = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
			out.writeInt(state);
			out.writeString(text);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		return new SavedState(parcelable, (int) progress, state, currentText.toString());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// Fields are assigned directly, without the checks in setState and setProgress; no redraw
		// is requested here.
		this.state = myState.state;
		this.progress = myState.progress;
		this.currentText = myState.text;
	}
}
