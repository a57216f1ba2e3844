/*
 * Prepares and uploads a chat picture. A null or oversized file is rejected. Otherwise the picture
 * is decoded twice: a scaled full bitmap compressed with limit 524288, and a thumbnail at most 200
 * px wide compressed with limit 16384. The full version is posted as the header file, with the
 * page's request JSON and group id, through ImageUploader. ImageUploader's static listener is set
 * before the call and its result fields are read after it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priravan.usercenter.sdk.activity.OnlineChatPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class UploadPictureTask implements Runnable {
    final OnlineChatPage page;
    private final File file;
    private final ChatMessage message;
    private final String path;

    public UploadPictureTask(OnlineChatPage page, File file, ChatMessage message, String path) {
        this.page = page;
        this.file = file;
        this.message = message;
        this.path = path;
    }

    @Override
    public final void run() {
        // Pictures larger than 6 MB are rejected
        if (this.file == null || this.file.length() > 6291456.0f) {
            // A null file takes the same path as an oversized one: the uploading flag is cleared,
            // code 8 is posted with the message, and a failure toast follows.
            page.showToastSafe("图片最大为6M，请重新选择", 0);
            OnlineChatPage.clearUploading(page, false);
            this.page.sendHandlerMessageWithObject(8, this.message);
            this.page.showToastSafe("图片发送失败，请稍后重试");
            return;
        }
        this.page.showToastSafe("开始上传图片", 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the original width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        Bitmap bitmap = SystemInfo.loadScaledBitmap(this.page.getActivity(), this.path);
        // Thumbnail is at most 200 px wide, keeping the aspect ratio
        if (outWidth > 200.0f) {
            // An 800×600 picture gives a height of 600 × 200 / 800 = 150, so the thumbnail target
            // is 200×150; pictures 200 px wide or less keep their size.
            outHeight = (int) (outHeight * 200.0f / outWidth);
            outWidth = 200;
        }
        ByteArrayOutputStream bigPic = BitmapUtils.compressToSize(bitmap, 524288);
        String absPath = this.path;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absPath, options);
        // The sample size is computed from the original bounds and the thumbnail target, and
        // pixels are then decoded with inJustDecodeBounds switched off.
        options.inSampleSize = BitmapUtils.calculateSampleSize(options, outWidth, outHeight);
        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(absPath, options);
        // Sampling shrinks only by its factor, so when the factor is odd (including 1, meaning no
        // sampling) the result is rescaled to exactly outWidth×outHeight; an even factor keeps the
        // sampled size.
        if (b != null && options.inSampleSize % 2 != 0) {
            Bitmap cache = Bitmap.createScaledBitmap(b, outWidth, outHeight, false);
            // createScaledBitmap can return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (b != cache) {
                b.recycle();
            }
            b = cache;
        }
        ByteArrayOutputStream littlePic = BitmapUtils.compressToSize(b, 16384);
        // The full bitmap is recycled only after bigPic has been compressed from it.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // If either compression returned null, only the uploading flag is cleared and nothing is
        // sent.
        if (bigPic == null || littlePic == null) {
            OnlineChatPage.clearUploading(page, false);
            return;
        }
        String request = OnlineChatPage.getRequestBody(page);
        Logger.d("json = " + request);
        Map files = new HashMap();
        Map params = new HashMap();
        params.put("reqJson", request);
        params.put("phototype", "1");
        params.put("gid", OnlineChatPage.getGroupId(page));
        params.put("name", "header");
        files.put("header", bigPic);
        try {
            // The listener is a static field, so the callback for this upload must be installed
            // right before uploadPhoto; it is built with this task and the message.
            ImageUploader.listener = new UploadPictureCallback(this, this.message);
            ImageUploader.uploadPhoto(params, files, this.page);
            Logger.d("发送消息...");
            // After uploadPhoto returns, its static result fields are read. A forbidden code calls
            // onSessionExpired with the message, then the fields reset to 0 and an empty string so
            // a later upload does not see them again.
            if (BaseRequest2.isForbidden(ImageUploader.resultCode)) {
                this.page.onSessionExpired(ImageUploader.resultMsg);
                ImageUploader.resultCode = 0;
                ImageUploader.resultMsg = "";
            }
            // The streams are closed and the file map cleared only when no exception was thrown;
            // an exception is only logged.
            bigPic.close();
            littlePic.close();
            files.clear();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
