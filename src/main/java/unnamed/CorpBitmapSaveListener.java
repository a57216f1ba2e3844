/*
 * Click handler that crops the image to 180 by 180 and writes it as a JPEG into an image cache
 * folder. It then sets the file's path as the page result and closes the page. The output file is
 * kept on the page, so later readers of getOutputFile see this save.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.priravan.usercenter.sdk.activity.CorpBitmapPage;

import java.io.File;
import java.io.FileOutputStream;

public final class CorpBitmapSaveListener implements View.OnClickListener {
    final CorpBitmapPage page;
    private final CropImageView bitmapSource;

    public CorpBitmapSaveListener(CorpBitmapPage corpbitmappage, CropImageView cropImageView) {
        page = corpbitmappage;
        bitmapSource = cropImageView;
    }

    public final void onClick(View view) {
        // The two arguments fix the saved avatar at 180 by 180.
        android.graphics.Bitmap bitmap = bitmapSource.getCroppedBitmap(180, 180);
        String as[] = SystemInfo.getStoragePaths(page.getActivity());
        
        // A null first storage path selects the app cache dir, giving <cacheDir>/image_cache.
        // Otherwise the file goes under <path>/usercenter/image_cache. Both places use the same
        // file name.
        if (as[0] == null) {
            File file = new File((new StringBuilder(String.valueOf(page.getActivity().getCacheDir())))
                        .append("/image_cache").toString());
            if (!file.exists())
                file.mkdirs();
            CorpBitmapPage.setOutputFile(page, new File(file, "avatar_corp_cache"));
        } else {
            File file1 = new File((new StringBuilder(String.valueOf(as[0]))).append("/usercenter/image_cache").toString());
            if (!file1.exists())
                file1.mkdirs();
            CorpBitmapPage.setOutputFile(page, new File(file1, "avatar_corp_cache"));
        }
        // Any earlier file is deleted and recreated, so each save replaces the previous crop.
        if (CorpBitmapPage.getOutputFile(page).exists())
            CorpBitmapPage.getOutputFile(page).delete();
        FileOutputStream fileoutputstream = null;
        try {
            CorpBitmapPage.getOutputFile(page).createNewFile();
            fileoutputstream = new FileOutputStream(CorpBitmapPage.getOutputFile(page));
            // 100 is the highest JPEG quality setting.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
        } catch (Exception exception) {
            Logger.error(exception);
        } finally {
            // Errors while closing the stream are ignored.
            try {
                if (fileoutputstream != null) {
                    fileoutputstream.close();
                }
            } catch (Exception exception1) {
            }
        }
        // The path goes into a Bundle under BITMAPPATH, which is stored as the data extra of the
        // page's own intent. Result code -1 equals Activity.RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("BITMAPPATH", CorpBitmapPage.getOutputFile(page).getAbsolutePath());
        Intent intent = page.getIntent();
        intent.putExtra("data", bundle);
        page.setResultCode(-1);
        page.setResultData(intent);
        page.finishPage();
    }
}
