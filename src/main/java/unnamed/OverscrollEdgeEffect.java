/*
 * Draws an overscroll glow at the top of a canvas with two platform drawables, driven by a state
 * machine of idle, pull, pull decay, absorb and recede. onPull adds up the pull distance and sets
 * alpha and stretch values directly. onRelease, or the end of a timed phase, starts a fade from
 * the current values to zero. draw interpolates those values with a decelerating curve, sizes and
 * paints the glow and the edge, and returns whether more frames are needed. Callers obtain it
 * through create, which can return null, set the size before drawing and keep redrawing while draw
 * returns true.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class OverscrollEdgeEffect {

    private static final int ST_IDLE = 0;
    private static final int ST_PULL = 1;
    private static final int ST_ABSORB = 2;
    private static final int ST_RECEDE = 3;
    private static final int ST_PULL_DECAY = 4;
    private int state = ST_IDLE;
    private int width;
    private int height;

    /**
     * Minimum drawn width: in a narrower view both drawables are centred and widened to this size.
     * It is 300 dp rounded, for example 600 px at density 2.
     */
    private int widthThreshold;
    private float overscrollDistance;
    private float edgeAlpha;
    private float edgeStretch;
    private float glowAlpha;
    private float glowStretch;

    /**
     * Each animated value has a start and an end, and updateAnimation moves it between them.
     * During a pull the two are equal, so the values hold until the pull phase times out.
     */
    private float edgeAlphaStart;
    private float edgeAlphaEnd;
    private float edgeStretchStart;
    private float edgeStretchEnd;
    private float glowAlphaStart;
    private float glowAlphaEnd;
    private float glowStretchStart;
    private float glowStretchEnd;

    private long animStartTime;
    private float animDuration;

    private final Interpolator interpolator;
    private final int edgeHeight;
    private final int glowHeight;
    private final int glowWidth;
    private final int maxGlowHeight;
    private final Rect bounds = new Rect();
    private final Drawable edgeDrawable;
    private final Drawable glowDrawable;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private OverscrollEdgeEffect(Context context) {
        Resources resources = context.getResources();
        // Resource ids come from the platform's internal drawable class by reflection. If the
        // lookup fails the id stays 0, getDrawable then throws Resources.NotFoundException, and
        // create returns null.
        int edgeEffectDrawableId = getResourceId("overscroll_edge");
        int glowId = getResourceId("overscroll_glow");
        edgeDrawable = resources.getDrawable(edgeEffectDrawableId);
        glowDrawable = resources.getDrawable(glowId);
        edgeHeight = edgeDrawable.getIntrinsicHeight();
        glowHeight = glowDrawable.getIntrinsicHeight();
        glowWidth = glowDrawable.getIntrinsicWidth();
        float pixelsDp = resources.getDisplayMetrics().density;
        // With glowHeight 40 and glowWidth 200, 4*40*40/200*0.6 = 19.2, which is below the cap of
        // 4*40 = 160, so maxGlowHeight rounds to 19.
        float maxGlowHeight = 4.0f * glowHeight * glowHeight / glowWidth * 0.6f;
        maxGlowHeight = Math.min(maxGlowHeight, 4.0f * glowHeight);
        this.maxGlowHeight = (int) (0.5f + maxGlowHeight);

        widthThreshold = (int) (0.5f + 300.0f * pixelsDp);

        interpolator = new DecelerateInterpolator();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static OverscrollEdgeEffect create(final Context context) {
        OverscrollEdgeEffect edgeEffect = null;
        // Returns null below Gingerbread or when the platform drawables cannot be loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                edgeEffect = new OverscrollEdgeEffect(context);
            } catch (Resources.NotFoundException e) {
                Logger.debug("Viewpager EdgeEffect resource not found");
                Logger.error(e);
            }
        }
        return edgeEffect;
    }

    private int getResourceId(String resName) {
        int id = 0;

        try {
            Class<?> clazz = Class.forName("com.android.internal.R$drawable");
            id = (Integer) clazz.getField(resName).get(null);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        return id;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isFinished() {
        return state == ST_IDLE;
    }

    public void onPull(float deltaDistance) {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        // New pulls are ignored while a pull decay is still fading, that is within 1000 ms of its
        // start.
        if (state == ST_PULL_DECAY && now - animStartTime < animDuration) {
            return;
        }
        // A new pull starts the glow stretch from 1 rather than from whatever an earlier fade
        // left.
        if (state != ST_PULL) {
            glowStretch = 1.0f;
        }
        state = ST_PULL;
        animStartTime = now;
        animDuration = 167.0f;

        overscrollDistance += deltaDistance;

        // Example from idle with overscrollDistance 0, glowAlpha 0 and deltaDistance 0.05:
        // edgeAlpha = max(0.6, 0.05) = 0.6, edgeStretch = max(0.5, 0.35) = 0.5, glowAlpha = 0.055,
        // and glowStretch = 0.35 + 1 = 1.35.
        float absdd = Math.abs(overscrollDistance);
        edgeAlphaStart = edgeAlpha = Math.max(0.6f, Math.min(absdd, 1.0f));
        edgeStretchStart = edgeStretch = Math.max(0.5f, Math.min(absdd * 7, 1.0f));
        glowAlphaStart = glowAlpha = Math.min(1.0f, glowAlpha + Math.abs(deltaDistance) * 1.1f);
        float absd = Math.abs(deltaDistance);
        // A positive delta while the total is still negative eases the pull back, so it shrinks
        // the glow stretch instead of growing it. The result is clamped to 0..4.
        absd = deltaDistance > 0 && overscrollDistance < 0 ? -absd : absd;
        if (overscrollDistance == 0) {
            glowStretch = 0;
        }
        glowStretchStart = glowStretch = Math.min(4.0f, Math.max(0.0f, absd * 7 + glowStretch));

        // The end values equal the start values, so interpolation holds them steady. After 167 ms
        // without another pull, updateAnimation switches to pull decay.
        edgeAlphaEnd = edgeAlpha;
        edgeStretchEnd = edgeStretch;
        glowAlphaEnd = glowAlpha;
        glowStretchEnd = glowStretch;
    }

    /**
     * Always sets the accumulated distance back to zero. Only a pulling state starts a 1000 ms
     * recede to zero; any other state is left as it is.
     */
    public void onRelease() {
        overscrollDistance = 0.0f;
        if (state == ST_PULL || state == ST_PULL_DECAY) {
            state = ST_RECEDE;
            edgeAlphaStart = edgeAlpha;
            edgeStretchStart = edgeStretch;
            glowAlphaStart = glowAlpha;
            glowStretchStart = glowStretch;

            edgeAlphaEnd = 0.0f;
            edgeStretchEnd = 0.0f;
            glowAlphaEnd = 0.0f;
            glowStretchEnd = 0.0f;

            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            animDuration = 1000.0f;
        }
    }

    public boolean draw(Canvas canvas) {
        updateAnimation();

        glowDrawable.setAlpha((int) (Math.max(0, Math.min(glowAlpha, 1)) * 255));
        // Glow height grows with stretch and is capped at four glow heights. With glowHeight 40,
        // glowWidth 200 and stretch 1.35 it is (int) 6.48 = 6 px.
        int i = (int) Math.min(glowHeight * glowStretch * glowHeight / glowWidth * 0.6f, glowHeight * 4.0f);

        // In a narrow view k is negative: width 400 with threshold 600 gives k = -100 and bounds
        // -100..500. The drawable is then centred and drawn 600 px wide, past both sides of the
        // view.
        if (width < widthThreshold) {
            int k = (width - widthThreshold) / 2;
            glowDrawable.setBounds(k, 0, width - k, i);
        } else {
            glowDrawable.setBounds(0, 0, width, i);
        }
        glowDrawable.draw(canvas);

        edgeDrawable.setAlpha((int) (Math.max(0, Math.min(edgeAlpha, 1)) * 255));
        int j = (int) (edgeHeight * edgeStretch);
        if (width < widthThreshold) {
            int k = (width - widthThreshold) / 2;
            edgeDrawable.setBounds(k, 0, width - k, j);
        } else {
            edgeDrawable.setBounds(0, 0, width, j);
        }
        edgeDrawable.draw(canvas);

        // Recede ends early once the glow and the edge have both shrunk to zero height.
        if (state == ST_RECEDE && i == 0 && j == 0) {
            state = ST_IDLE;
        }

        return state != ST_IDLE;
    }

    private void updateAnimation() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The time fraction is clamped at 1, so each value rests at its end once the duration has
        // passed.
        float time = Math.min((now - animStartTime) / animDuration, 1.0f);
        float t = interpolator.getInterpolation(time);

        edgeAlpha = edgeAlphaStart + (edgeAlphaEnd - edgeAlphaStart) * t;
        edgeStretch = edgeStretchStart + (edgeStretchEnd - edgeStretchStart) * t;
        glowAlpha = glowAlphaStart + (glowAlphaEnd - glowAlphaStart) * t;
        glowStretch = glowStretchStart + (glowStretchEnd - glowStretchStart) * t;

        // A phase change happens within 0.1% of the end. A pull turns into a 1000 ms pull decay to
        // zero, absorb turns into a 1000 ms recede to zero, and recede goes idle.
        if (time >= 0.999f) {
            switch (state) {
                case ST_PULL:
                    state = ST_PULL_DECAY;
                    animStartTime = AnimationUtils.currentAnimationTimeMillis();
                    animDuration = 1000.0f;

                    edgeAlphaStart = edgeAlpha;
                    edgeStretchStart = edgeStretch;
                    glowAlphaStart = glowAlpha;
                    glowStretchStart = glowStretch;

                    edgeAlphaEnd = 0.0f;
                    edgeStretchEnd = 0.0f;
                    glowAlphaEnd = 0.0f;
                    glowStretchEnd = 0.0f;
                    break;
                case ST_ABSORB:
                    state = ST_RECEDE;
                    animStartTime = AnimationUtils.currentAnimationTimeMillis();
                    animDuration = 1000.0f;

                    edgeAlphaStart = edgeAlpha;
                    edgeStretchStart = edgeStretch;
                    glowAlphaStart = glowAlpha;
                    glowStretchStart = glowStretch;

                    edgeAlphaEnd = 0.0f;
                    edgeStretchEnd = 0.0f;
                    glowAlphaEnd = 0.0f;
                    glowStretchEnd = 0.0f;
                    break;
                case ST_RECEDE:
                    state = ST_IDLE;
                    break;
                // Pull decay hands over to recede. The start time is unchanged and still past the
                // end, so the next update moves the state to idle.
                case ST_PULL_DECAY: {
                    float factor = glowStretchEnd != 0.0f ? 1.0f / (glowStretchEnd * glowStretchEnd) : Float.MAX_VALUE;
                    edgeStretch = factor * (t * (edgeStretchEnd - edgeStretchStart)) + edgeStretchStart;
                    state = ST_RECEDE;
                    break;
                }
                default:
                    break;
            }
        }
    }
}
