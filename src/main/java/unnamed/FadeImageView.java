/*
 * An ImageView that, before an image change, undoes a pending fade, stops an outgoing frame
 * animation and blocks layout requests while the new drawable is installed. It starts a
 * frame-animation drawable when its window becomes visible and stops it otherwise. onDraw skips a
 * BitmapDrawable whose bitmap is recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class FadeImageView extends ImageView {
    private Animation animation;
    private long threadId = android.os.Process.myTid();
    private boolean layoutSuppressed;

    public FadeImageView(Context context) {
        super(context);
    }

    /**
     * Builds a new fade from fully transparent to opaque that lasts the platform's configured
     * short animation time, so the duration depends on the device.
     */
    protected Animation getFadeInAnimation() {
        Animation fadeIn = new android.view.animation.AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        return fadeIn;
    }

    /**
     * Does nothing unless animation is set; otherwise it clears the running view animation and
     * puts the current frame's alpha back to 255, so a fade cut short does not leave the drawable
     * partly transparent.
     */
    private void resetAnimation() {
        synchronized (this) {
            if (this.animation != null) {
                this.clearAnimation();
                Drawable drawable = getDrawable().getCurrent();
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
                this.animation = null;
            }
        }
    }

    @Override
    public void requestLayout() {
        // Set only around super.setImageDrawable in setImageDrawable, so a size change caused by
        // the swap does not trigger a layout pass.
        if (layoutSuppressed)
            return;

        super.requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable oldDrawable = super.getDrawable();
        // Setting the same drawable again is ignored entirely, with no reset or stop.
        if (oldDrawable != drawable) {
            resetAnimation();
            try {
                layoutSuppressed = true;
                // The outgoing frame animation is stopped before it is replaced, so it does not
                // keep scheduling frames.
                if (oldDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) oldDrawable).stop();
                }
                super.setImageDrawable(drawable);
                layoutSuppressed = false;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void setImageResource(int resource) {
        resetAnimation();
        super.setImageResource(resource);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
       
        Drawable drawable = this.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (visibility == View.VISIBLE) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // skip drawing a bitmap that has already been recycled
        if ((!(this.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) this.getDrawable()).getBitmap() == null
                || !((BitmapDrawable) this.getDrawable()).getBitmap().isRecycled())) {
            super.onDraw(canvas);
        }
    }

}
