/*
 * Background task that loads one image through ImageLoader, caches it under its URL as a soft
 * reference, moves it to the tail of one of the loader's two recent queues and reports it to the
 * listener from the worker thread. Cancel matching and equals both key on the URL string and on
 * the listener's identity.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Process;

import java.lang.ref.SoftReference;

public final class ImageLoadTask extends Task {
    private String url;
    private ImageLoadListener listener;
    private boolean useFirstTarget;
    final ImageLoader loader;

    public ImageLoadTask(final ImageLoader imgLoader, final String imgUrl, final ImageLoadListener callback,
            final boolean firstTarget) {
        loader = imgLoader;
        url = imgUrl;
        listener = callback;
        useFirstTarget = firstTarget;
    }

    @Override
    protected final Object doInBackground() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            Drawable drawable = loader.loadDrawable(url);
            if (drawable != null) {
                loader.drawableCache.put(url, new SoftReference<Drawable>(drawable));
                // The constructor flag picks primaryQueue when true; moveToTail removes an earlier
                // entry first, so the drawable is not queued twice.
                if (useFirstTarget) {
                    loader.primaryQueue.moveToTail(drawable);
                } else {
                    loader.secondaryQueue.moveToTail(drawable);
                }
                if (listener != null) {
                    listener.onImageDisplayed(drawable, url);
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
    }

    @Override
    protected final boolean matches(Object... params) {
        // Used by TaskPool.cancelTasks with arguments (url, listener), e.g. cancelTasks(false,
        // url, listener); a different listener object with the same URL does not match.
        return params != null && params.length >= 2 && url.equals(params[0]) && params[1] == listener;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof ImageLoadTask) {
            ImageLoadTask other = (ImageLoadTask) object;
            result = other.url != null && other.url.equals(url) && other.listener == listener;
        } else {
            result = super.equals(object);
        }
        return result;
    }
}
