package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Loads images by URL. Drawables are kept in a memory cache of soft references, the most recent ones
 * also held in two bounded queues so that they stay, and the downloaded bytes in a file cache. A
 * cached image is handed to the listener at once (onImageLoaded, caller's thread); otherwise an
 * ImageLoadTask loads it on a worker and calls onImageDisplayed there.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    final Map<String, SoftReference<Drawable>> drawableCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    final RecentQueue primaryQueue = new RecentQueue(40);
    final RecentQueue secondaryQueue = new RecentQueue(20);
    private final Context context;
    private final File cacheDir;
    private final LoadPool pool = new LoadPool();

    private ImageLoader(Context context) {
        this.context = context;
        cacheDir = new File(context.getCacheDir(), "images");
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void load(String url, ImageLoadListener listener) {
        load(url, listener, true);
    }

    /**
     * @param primary which of the two recent queues keeps the image
     */
    public void load(String url, ImageLoadListener listener, boolean primary) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Drawable drawable = getCachedDrawable(url);
        if (drawable != null) {
            (primary ? primaryQueue : secondaryQueue).moveToTail(drawable);
            if (listener != null) {
                listener.onImageLoaded(drawable, url);
            }
            return;
        }
        pool.enqueue(new ImageLoadTask(this, url, listener, primary));
    }

    /** Drops the load of url for this listener, queued or running; its listener is not called. */
    public void cancel(String url, ImageLoadListener listener) {
        pool.cancelTasks(false, url, listener);
    }

    public Drawable getCachedDrawable(String url) {
        if (url == null) {
            return null;
        }
        SoftReference<Drawable> reference = drawableCache.get(url);
        return reference != null ? reference.get() : null;
    }

    /**
     * Loads the image now, on the calling thread: from memory, from the file cache, or from the
     * network (the bytes are then kept in the file cache). Null when it cannot be had.
     */
    public Drawable loadDrawable(String url) {
        Drawable drawable = getCachedDrawable(url);
        if (drawable != null || TextUtils.isEmpty(url)) {
            return drawable;
        }
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            bitmap = download(url);
        }
        if (bitmap == null) {
            return null;
        }
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawableCache.put(url, new SoftReference<Drawable>(drawable));
        return drawable;
    }

    public Bitmap loadBitmap(String url) {
        Drawable drawable = loadDrawable(url);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The image from memory or the file cache only, without a download; null when not cached. */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Drawable drawable = getCachedDrawable(url);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        File file = cacheFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                FileOutputStream file = new FileOutputStream(cacheFile(url));
                try {
                    file.write(bytes);
                } finally {
                    file.close();
                }
            }
            return bitmap;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The loader's own pool: up to three workers take the image tasks in order. */
    private static final class LoadPool extends TaskPool {
        private final LinkedList<Task> queue = new LinkedList<Task>();

        LoadPool() {
            TaskRegistry.register(this);
        }

        @Override
        public int getMaxWorkers() {
            return 3;
        }

        @Override
        public boolean isFreeWorkerAllowed() {
            return false;
        }

        @Override
        protected boolean offerTask(Task task) {
            synchronized (queue) {
                // The same image for the same listener is loaded once.
                return !queue.contains(task) && queue.add(task);
            }
        }

        @Override
        public Task pollTask() {
            synchronized (queue) {
                return queue.poll();
            }
        }

        @Override
        public boolean cancelTasks(boolean all, Object... param) {
            boolean canceled = false;
            synchronized (queue) {
                for (Iterator<Task> it = queue.iterator(); it.hasNext(); ) {
                    if (it.next().matches(param)) {
                        it.remove();
                        canceled = true;
                    }
                }
            }
            return super.cancelTasks(all, param) || canceled;
        }
    }
}
