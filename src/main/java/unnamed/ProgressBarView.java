/*
 * Draws a horizontal progress bar: a background, an optional initial segment, a fill drawable, an
 * optional sweeping highlight, a percentage or custom centre text, and an optional icon. Progress
 * is held as a fraction from 0 to 1, and integer setters divide by maxProgress. applyProgress
 * records the target, the time of the change and the value shown at that moment. onDraw then
 * interpolates displayedProgress toward the target and keeps invalidating until the animation
 * ends, reporting to the listener on every frame. onMeasure fills progressBounds and
 * initialProgressEnd, which all drawing and the initial-segment setters depend on; before the
 * first measure those bounds are empty.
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
import com.priravan.usercenter.sdk.activity.ActionBarPage;

@RemoteViews.RemoteView
public class ProgressBarView extends View {

    /**
     * Called at the end of every onDraw with the displayed and target values, so it fires on each
     * animation frame and on any redraw, even when nothing changed.
     */
    public static interface ProgressChangeListener {
        public void onProgressChanged(float oldProgress, float newProgress);
    }

    private boolean animProgressEnabled = false; // 是否启用 Progress Bar 增长动画效果
    private Drawable animProgressDrawable;//动画效果
    private Typeface progressTextFont = Typeface.DEFAULT;

    private PluginPage page;
    private boolean progressTextVisible = true;
    private int maxProgress = 100;
    /**
     * The fraction actually drawn, which moves from previousProgress toward progress during an
     * animation.
     */
    private float displayedProgress = 0f;
    private float previousProgress = 0f; // 记录界面上一次Progress
    private float progress; // 当前Progress
    /**
     * A fraction of the track, kept separately from the fill; it sets where the initial segment
     * ends.
     */
    private float initialProgress = 0f; // 初始Progress

    private int progressBackgroundResId;
    private Drawable progressBackground;
    /**
     * Set in onMeasure to the measured size minus padding.
     */
    private Rect progressBounds = new Rect(); // Progress绘制区域
    /**
     * The x pixel where the initial segment ends and the fill begins; 0 when the initial segment
     * is disabled.
     */
    private int initialProgressEnd = 0;
    private int progressTextSize;
    private Paint textPaint;
    private ColorStateList progressTextColors;
    private int progressTextColor;
    
    /**
     * Reused on every draw to build the centre text without allocating a new builder.
     */
    private StringBuilder textBuilder = new StringBuilder(4);
    private String centerText; // 显示在Progress中间的文字

    /**
     * The start time of the current one-second sweep cycle; 0 makes the next draw start a new
     * cycle.
     */
    private long animStartTime;
    private long progressChangeTime;
    
    /**
     * In milliseconds; stays 0 for changes that are not animated.
     */
    private int animDuration;

    private long uiThreadId;
    private ProgressChangeListener progressListener;

    public ProgressBarView(PluginPage pluginPage) {
        super(pluginPage.getActivity());
        this.page = pluginPage;
        init();
    }

    private void init() {
        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
        // refresh treats the thread that constructed the view as the UI thread, comparing kernel
        // thread ids.
        uiThreadId = android.os.Process.myTid();
        textPaint=new Paint();
    }

    /**
     * Shares a lock with applyProgress, so callers on other threads read a value written under the
     * same monitor.
     */
    public synchronized float getProgress() {
        return progress;
    }

    public void setActivty(ActionBarPage actionBarPage) {
        this.page = actionBarPage;
    }

    /**
     * Reloads only when the id changes. On failure the id is reset to -1, so a later call with the
     * same id tries again. onMeasure resets these bounds to the measured size.
     */
    public void setProgressBackgroundResource(int resId) {
        boolean needInvalidate = false;
        if (this.progressBackgroundResId != resId) {
            this.progressBackgroundResId = resId;
            // 设置背景
            try {
                this.progressBackground = page.getDrawable(resId);
                if (this.progressBackground != null) {
                    this.progressBackground.setBounds(0, 0, getWidth(), getHeight());
                }
            } catch (Exception e) {
                Logger.error("Unable to find resource: " + resId, e);
                this.progressBackground = null;
                this.progressBackgroundResId = -1;
            }
            needInvalidate = true;
        }

        if (needInvalidate) {
            invalidate();
        }

    }

    private Drawable progressDrawable;
    private Drawable iconDrawable;//图标
    private Drawable iconPressedDrawable;
    
    private int progressResId;
    
    public void setProgressResource(int resId) {
        applyProgressResource(resId, false);
    }

    /**
     * force reloads the drawable even when the id is unchanged; a failed load clears the drawable
     * and resets the id to -1.
     */
    public void applyProgressResource(int resId, boolean force) {
        if (progressResId != resId || force) {
            this.progressResId = resId;
            try {
                this.progressDrawable = page.getDrawable(resId);
            } catch (Exception e) {
                Logger.error("Unable to find resource: " + resId, e);
                this.progressDrawable = null;
                this.progressResId = -1;
            }
            invalidate();
        }
    }
    
    public void setAnimProgressDrawable(Drawable animDrawable) {
        try {
            this.animProgressDrawable = animDrawable;
        } catch (Exception e) { }
        invalidate();
    }
    
    public void setAnimProgressEnabled(boolean enbaled) {
        this.animProgressEnabled = enbaled;
    }
    
    public void setProgressDrawable(Drawable drawable) {
        try {
            this.progressDrawable = drawable;
        } catch (Exception e) { }
        invalidate();
    }

    public void setDrawableIcon(Drawable dra) {
        try {
            this.iconDrawable = dra;
        } catch (Exception e) { }
        invalidate();
    }
    
    public void setDrawableIconPress(Drawable dra) {
        try {
            this.iconPressedDrawable = dra;
        } catch (Exception e) { }
        invalidate();
    }
    
    private int initialProgressResId;
    private Drawable initialProgressDrawable;
    private boolean initialProgressEnabled = false;
    
    /**
     * Same reload-on-change pattern as the background, but failures are not logged.
     */
    public void setInitialProgressResource(int resId) {
        boolean needInvalidate = false;
        if (this.initialProgressResId != resId) {
            this.initialProgressResId = resId;
            try {
                this.initialProgressDrawable = page.getDrawable(resId);
            } catch (Exception e) {
                this.initialProgressDrawable = null;
                this.initialProgressResId = -1;
            }
            needInvalidate = true;
        }
        if (needInvalidate) {
            invalidate();
        }
    }
    
    public void setInitialProgressEnabled(boolean enabled) {
        if (initialProgressEnabled != enabled) {
            // Example: with left 10, width 200, minProgressWidth 20 and initialProgress 0.5, the
            // end is 10 + 0.5 × 180 + 10 = 110.
            initialProgressEnabled = enabled;
            // 重置最小Progress宽度
            initialProgressEnd = initialProgressEnabled
                    ? progressBounds.left
                            + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                            + (minProgressWidth >> 1) : 0;
            // refresh is used instead of invalidate so these setters also work from a background
            // thread.
            refresh();
        }
    }
    // 最小Progress宽度
    private int minProgressWidth;
    
    /**
     * The fill is always at least this many pixels wide, and the length used to scale fractions
     * shrinks by the same amount.
     */
    public void setMinProgressWidth(int pixel) {
        minProgressWidth = pixel;
        // 重置最小Progress宽度
        initialProgressEnd = initialProgressEnabled
                ? progressBounds.left
                        + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                        + (minProgressWidth >> 1) : 0;
        refresh();
    }
    
    public void setIndeterminate(boolean indeterminate) {
    }
    
    /**
     * Non-positive values are ignored. The stored fraction is not rescaled, so only later integer
     * setters use the new maximum.
     */
    public void setMax(int max) {
        if (max > 0)
            maxProgress = max;
    }

    public void setProgress(int progress) {
        applyProgressValue(progress, false);
    }

    public void applyProgressValue(int progress, boolean animated) {
        // Example: 30 with a maximum of 100 becomes 0.3.
        applyProgress((float) progress / maxProgress, animated);
    }

    public void setProgress(float progress) {
        applyProgress(progress, false);
    }
    
    /**
     * Divides by the current maximum, so setMax must be called first for the fraction to be right.
     */
    public void setInitialProgress(int progress) {
        setInitialProgress((float) progress / maxProgress);
    }

    public void setInitialProgress(float progress) {
        if (progress >= 0) {
            initialProgress = progress;
            // 重置最小Progress宽度
            initialProgressEnd = initialProgressEnabled
                    ? progressBounds.left
                            + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                            + (minProgressWidth >> 1) : 0;
            // If the bar currently shows less than the new initial value, progress jumps up to it
            // without animation.
            if (displayedProgress < initialProgress) {
                applyProgress(progress, false);
            }
            refresh();
        }
    }

    /**
     * Clamps the value to the range 0 to 1 and ignores unchanged values; a change also clears
     * centerText, so the percentage shows again. An animated change lasts 2000 × (1 − target) ms;
     * for example, a target of 0.75 gives 500 ms. When not animated, displayedProgress is set
     * first, so previousProgress equals the target and onDraw's interpolation yields the target
     * whatever animRate is.
     */
    public synchronized void applyProgress(float progress, boolean animated) {
        if (progress < 0)
            progress = 0f;
        if (progress > 1.0f)
            progress = 1.0f;
        if (this.progress != progress) {
            this.progress = progress;
            this.centerText = null;
            this.progressChangeTime = System.currentTimeMillis();
            if (animated) // 设置增长变化时间，进度越大时间越短
                animDuration = (int) (2000 * (1.0f - this.progress));
            else {
                animDuration = 0;
                displayedProgress = this.progress;
            }

            previousProgress = displayedProgress;
            refresh();
        }
    }

    /**
     * This and the following text setters do not invalidate; their values take effect on the next
     * draw.
     */
    public void setProgressTextSize(int textSize) {
        this.progressTextSize = textSize;
    }

    public void setProgressTextColor(ColorStateList colors) {
        progressTextColors = colors;
        // Picks the colour for the current drawable state, falling back to the previous colour.
        progressTextColor = progressTextColors.getColorForState(getDrawableState(),
                progressTextColor);
    }

    /**
     * Clearing the colour list stops drawableStateChanged from replacing this fixed colour.
     */
    public void setProgressTextColor(int color) {
        progressTextColors = null;
        progressTextColor = color;
    }
    
    public void setProgressTextFont(Typeface typeface) {
        progressTextFont = typeface;
    }

    public void setProgressTextVisible(boolean visible) {
        progressTextVisible = visible;
    }

    /**
     * Shown in place of the percentage until the next real progress change clears it.
     */
    public void setCenterText(String text) {
        centerText = text;
        refresh();
    }

    public void setOnProgressChangeListener(ProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    // 刷新界面
    private void refresh() {
        // postInvalidate posts the redraw to the UI thread when called from any other thread.
        if (uiThreadId == android.os.Process.myTid()) // just in ui thread
            invalidate();
        else
            postInvalidate();
    }

    private void notifyProgressChanged(float oldProgress, float newProgress) {
        if (progressListener != null)
            progressListener.onProgressChanged(oldProgress, newProgress);
    }

    /**
     * onMeasure 进行View的自身填充和Progress布局填充
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        /*********** 设置View的自身宽高 begin ***********/
        int width = 0;
        int height = 0;
        // EXACTLY uses the given size; otherwise the background's intrinsic size is used, capped
        // by the limit under AT_MOST, or 0 when there is no background.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (progressBackground == null) 
                width = 0;
            else
                width = progressBackground.getIntrinsicWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (progressBackground == null) 
                height = 0;
            else
                height = progressBackground.getIntrinsicHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        /*********** 设置View的自身宽高 end ***********/
        // 配置背景定位
        if (progressBackground != null) {
            // The background covers the whole view, while progressBounds is inset by the padding.
            progressBackground.setBounds(0, 0, width, height);
        }
        // 配置Progress定位
        progressBounds.set(getPaddingLeft(),
                getPaddingTop(),
                width
                        - getPaddingRight(),
                height - getPaddingBottom());
        // 配置Initial Progress定位
        initialProgressEnd = initialProgressEnabled
                ? progressBounds.left
                        + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                        + (minProgressWidth >> 1) : 0;
        // initialProgressEnd is recomputed here because it depends on the newly set bounds.
        setMeasuredDimension(width, height);
    }

    @Override
    public void setPressed(boolean pressed) { // 父View已按下时不跟随变为按下状态
        // The press is blocked only when becoming pressed while a parent View is pressed;
        // releasing always goes through.
        if (!pressed || !(getParent() instanceof View) || !((View) getParent()).isPressed())
            super.setPressed(pressed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // scaleRate is the sweep width fraction: 0 at the start of a cycle, rising linearly to 1
        // over 1000 ms (250 ms gives 0.25), and -1 at full progress, which hides the sweep.
        float scaleRate = 0;
        if (animStartTime == 0) {
            animStartTime = System.currentTimeMillis();
        } else {
            if(progress==1)
                scaleRate = -1f;
            else {
                long timePass = System.currentTimeMillis() - animStartTime;
                if (timePass < 0)
                    scaleRate = 0f;
                else if (timePass > 1000) {
                    // Resetting the start time makes the following draw begin a new cycle.
                    animStartTime = 0;
                    scaleRate = 1f;
                } else {
                    scaleRate = timePass / 1000f;
                }
            }
        }
        
        float animRate = 1.0f;
        // At exactly 0 or 1, animRate stays 1 and the target is drawn directly.
        if (progress != 0f && progress != 1f) {
            long timePass = System.currentTimeMillis() - progressChangeTime;
            if (timePass < 0) {
                animRate = 0f;
            } else if (timePass > animDuration) {
                animRate = 1f;
            } else {
                animRate = timePass / (float) animDuration;
            }
        }

        // Linear interpolation; for example, previous 0.2, target 0.6 and animRate 0.5 give 0.4.
        displayedProgress = previousProgress
                + (progress - previousProgress) * animRate;

        // 绘制背景
        if (progressBackground != null) {
            progressBackground.draw(canvas);
        }
        // 绘制最小宽度的Progress
        if (initialProgressDrawable != null && initialProgress > 0) {
            initialProgressDrawable.setBounds(progressBounds.left,
                    progressBounds.top,
                    initialProgressEnd,
                    progressBounds.bottom);
            initialProgressDrawable.draw(canvas);
        }
        
        if (progressDrawable != null) {
            // 绘制Progress
            if (displayedProgress == 0f) {
                progressDrawable.setBounds(0, 0, 0, 0);
            } else {
                // The fill starts where the initial segment ends, or at x 0 when that segment is
                // disabled.
                int left = initialProgressEnd;
                // Example: left 10, width 200, minProgressWidth 20 and displayed 0.5 give a right
                // edge of 10 + 90 + 20 = 120.
                int right = (int) (progressBounds.left
                        + (progressBounds.width() - minProgressWidth) * displayedProgress)
                        + minProgressWidth;
                // When the initial segment reaches past the fill's right edge, the fill is hidden.
                if (left < right)
                    progressDrawable.setBounds(left, progressBounds.top, right, progressBounds.bottom);
                else
                    progressDrawable.setBounds(0, 0, 0, 0);
            }

            progressDrawable.draw(canvas);
        }
        
        // The sweep width is a fraction of the fill's current bounds, so it is drawn only when
        // progressDrawable is set.
        if (animProgressEnabled && animProgressDrawable != null && progressDrawable != null && scaleRate != -1.0f) {
            // The sweep runs from x 0 to scaleRate times the fill's current width, so it grows
            // across the fill in each cycle.
            animProgressDrawable.setBounds(0, 0, (int)(progressDrawable.getBounds().width() * scaleRate), progressBounds.bottom);
            animProgressDrawable.draw(canvas);
        }
        
        // Without an icon, the text is centred in the view.
        int halfWidth = getWidth() >> 1;
        int textBaseX = halfWidth;
        // 图标左侧位置：显示文字时为左边距，否则为View中点
        int iconLeft;
        // CENTER gravity uses an 8 dp icon inset; any other gravity uses 4 dp.
        if (drbGravity == Gravity.CENTER) {
            iconLeft = SystemInfo.dipToPx(page.getActivity(), 8);
        }else{
            iconLeft = SystemInfo.dipToPx(page.getActivity(), 4);
        }
        // The icon size defaults to 14 dp square when either dimension is unset.
        if (iconDrawable != null && (drbIconWidth == 0 || drbIconHeight == 0)) {
            drbIconWidth = SystemInfo.dipToPx(page.getActivity(), 14);
            drbIconHeight = SystemInfo.dipToPx(page.getActivity(), 14);
        }
        // 绘制Progress百分比文字
        if (progressTextVisible) {
            textBuilder.delete(0, textBuilder.length());
            if (centerText == null) {
                // The percentage is truncated; for example, 0.456 becomes "45%".
                textBuilder.append((int) (displayedProgress * 100));
                textBuilder.append('%');
            } else
                textBuilder.append(centerText);
            String text = textBuilder.toString() ;

            textPaint.setAntiAlias(true);
            textPaint.setColor(progressTextColor);
            textPaint.setTextSize(progressTextSize);
            textPaint.setTypeface(progressTextFont);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // 计算文字的高度
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The font height is used below to place the baseline.
            int textHeight = (int)Math.abs(fontMetrics.bottom - fontMetrics.top);
            // The shader is cleared on every draw so a gradient from an earlier frame does not
            // stay once the fill no longer reaches the text.
            textPaint.setShader(null);
            int txtWidth = measureTextWidth(textPaint, text);
            if (iconDrawable != null) {
                // If the icon and text do not fit, the text's centre sits just right of the icon;
                // otherwise it is centred in the space after the icon inset.
                if(drbIconWidth+iconLeft+txtWidth>getWidth()){
                    textBaseX = drbIconWidth + iconLeft + txtWidth / 2;
                }else{//居中显示
                    textBaseX = (getWidth() - iconLeft - drbIconWidth) / 2 + drbIconWidth;
                }
            } else {
                iconLeft = halfWidth;
            }
            if (progressDrawable != null) {
                // Uses the same right-edge formula as the fill, kept as a float.
                float progressNodeRight = progressBounds.left
                        + (progressBounds.width() - minProgressWidth)
                                * displayedProgress + minProgressWidth;
                float _left = textBaseX - txtWidth/ 2 + fontMetrics.leading;
                float _right = txtWidth/ 2 + textBaseX + fontMetrics.leading;
                // Both gradient stops sit at p, giving a hard edge: white where the fill covers
                // the text and the text colour after it. Example: text spanning x 100 to 140 with
                // the fill ending at 120 gives p 0.5, so the left half is white.
                if (progressNodeRight >= _left) {
                    float p = (progressNodeRight - _left) / (txtWidth);
                    p = p > 1 ? 1 : p;
                    LinearGradient sweep = new LinearGradient(_left, 0, _right, 0,
                            new int[] {
                                    Color.WHITE, progressTextColor
                            }, new float[] {
                                    p, p
                            }, Shader.TileMode.CLAMP);

                    textPaint.setShader(sweep);
                }
            }
            
            // The baseline is half the padded height plus a third of the font height.
            canvas.drawText(text, textBaseX, (((getHeight() - getPaddingTop()
                    - getPaddingBottom()) >> 1) + textHeight/3), textPaint);
        } else {
            iconLeft = halfWidth;
        }
        if (iconDrawable != null ) {
            // The icon is centred vertically; CENTER gravity raises it by 2 dp.
            int top = (getHeight() - drbIconHeight) / 2;
            if (drbGravity == Gravity.CENTER) {
                top = (getHeight() - drbIconHeight) / 2 - SystemInfo.dipToPx(page.getActivity(), 2);
            }
            
            // With a pressed variant and a fill, the icon is split at the fill edge: the part
            // under the fill uses the pressed drawable and the rest uses the normal one.
            if (iconPressedDrawable != null && progressDrawable != null) {
                int progressRight = (int) (progressBounds.left
                        + (progressBounds.width() - minProgressWidth)
                                * displayedProgress) + minProgressWidth;
                if (progressRight < iconLeft) {
                    iconDrawable.setBounds(iconLeft, top, iconLeft + drbIconWidth, top + drbIconHeight);
                    iconDrawable.draw(canvas);
                } else if (progressRight >= iconLeft && progressRight <= iconLeft + drbIconWidth) {
                    // cropX is the number of icon columns the fill covers, capped at the icon
                    // width.
                    int cropX = progressRight - iconLeft > drbIconWidth ? drbIconWidth : progressRight - iconLeft;
                    if(drbIconWidth>cropX)
                    {
                        // Example: a 28-pixel icon with cropX 10 draws the pressed drawable in the
                        // left 10 pixels and the normal one in the remaining 18.
                        Drawable iDrawable = cropDrawable(iconDrawable, cropX, 0, drbIconWidth - cropX);
                        iDrawable.setBounds(iconLeft+cropX, top, iconLeft + drbIconWidth, top + drbIconHeight);
                        iDrawable.draw(canvas);
                    }
                    if (cropX > 0) {
                        Drawable iDrawable = cropDrawable(iconPressedDrawable, 0, 0, cropX);
                        iDrawable.setBounds(iconLeft, top, iconLeft + cropX, top + drbIconHeight);
                        iDrawable.draw(canvas);
                    }
                } else {
                    iconPressedDrawable.setBounds(iconLeft, top, iconLeft + drbIconWidth, top + drbIconHeight);
                    iconPressedDrawable.draw(canvas);
                }
            } else {
                iconDrawable.setBounds(iconLeft, top, iconLeft + drbIconWidth, top + drbIconHeight);
                iconDrawable.draw(canvas);
            }
        }
        // 执行动画
        if (animRate != 1f || (scaleRate != -1.0f && animProgressEnabled && animProgressDrawable != null))
            invalidate();

        notifyProgressChanged(displayedProgress, progress);
    }
    
    /**
     * Sums each character's width rounded up, so the result can exceed the exact width; for
     * example, two 7.2 widths give 16. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {  
        
        int iRet = 0;  
        if (text != null && text.length() > 0)  
        {  
            int len = text.length();  
            float[] widths = new float[len];  
            paint.getTextWidths(text, widths);  
            for (int j = 0; j < len; j++)  
            {  
                iRet += (int) Math.ceil(widths[j]);  
            }  
        }  
        return iRet;  
    }
    
    /**
     * The new bitmap takes the full source height, so y must be 0 for createBitmap to succeed.
     */
    private Drawable cropDrawable(Drawable oldD,int x,int y ,int width){
        Bitmap oldBt = drawableToBitmap(oldD);
        Bitmap nBitmap = Bitmap.createBitmap(oldBt, x, y, width, oldBt.getHeight());
        BitmapDrawable newD = new BitmapDrawable(nBitmap);
        return newD;
    }
    
    public Bitmap drawableToBitmap(Drawable drawable) {
        // Renders at the current icon size, using RGB_565 for opaque drawables and ARGB_8888
        // otherwise. It overwrites the drawable's bounds, which onDraw sets again before any
        // direct draw.
        Bitmap bitmap = Bitmap.createBitmap(drbIconWidth, drbIconHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drbIconWidth, drbIconHeight);
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * 0 until set by a setter or by the first draw with an icon, which sets 14 dp.
     */
    private int drbIconWidth=0;
    private int drbIconHeight=0;
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();

        // Forwards the new state to each stateful drawable and to the text colour list, then
        // redraws.
        if (progressBackground != null && progressBackground.isStateful())
            progressBackground.setState(state);
        if (progressDrawable != null && progressDrawable.isStateful())
            progressDrawable.setState(state);
        if (progressTextColors != null)
            progressTextColor = progressTextColors.getColorForState(state, progressTextColor);

        if (iconDrawable != null && iconDrawable.isStateful())
            iconDrawable.setState(state);
        if (iconPressedDrawable != null && iconPressedDrawable.isStateful())
            iconPressedDrawable.setState(state);

        invalidate();
    }

    /**
     * Only CENTER is tested; it gives an 8 dp inset and a 2 dp lift, and every other value gives a
     * 4 dp inset.
     */
    private int drbGravity = Gravity.LEFT;
    
    /**
     * @return the mDrbGravity
     */
    public int getmDrbGravity() {
        return drbGravity;
    }

    /**
     * @param mDrbGravity the mDrbGravity to set
     */
    public void setmDrbGravity(int mDrbGravity) {
        this.drbGravity = mDrbGravity;
    }

    /**
     * @return the mDrbIconWidth
     */
    public int getmDrbIconWidth() {
        return drbIconWidth;
    }

    /**
     * @param mDrbIconWidth the mDrbIconWidth to set
     */
    public void setmDrbIconWidth(int mDrbIconWidth) {
        this.drbIconWidth = mDrbIconWidth;
    }

    /**
     * @return the mDrbIconHeight
     */
    public int getmDrbIconHeight() {
        return drbIconHeight;
    }

    /**
     * @param mDrbIconHeight the mDrbIconHeight to set
     */
    public void setmDrbIconHeight(int mDrbIconHeight) {
        this.drbIconHeight = mDrbIconHeight;
    }

    
}
