/*
 * Runs on its own thread to compare an installed package's apk with a task's downloaded file, and
 * removes the download through the manager singleton when they match. Only files of equal length
 * are compared. Over 10 MiB the text of their first blocks is compared, and smaller files are
 * compared by MD5. Any exception is logged and ends the check without removal.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * the thread comparing an installed apk with its downloaded file, and removing
 * the download when both are the same.
 */
final class ApkIntegrityCheckThread extends Thread {
    private final AnzhiDownloadInfo info;

    private final AppDownloadManager parent;

    private final String packageName;

    /**
     * construct a new apk integrity check thread.
     *
     * @param parent the parent download manager.
     * @param pkgName the aready installed package name.
     * @param task the download task.
     */
    ApkIntegrityCheckThread(AppDownloadManager parent, String pkgName, AnzhiDownloadInfo task) {
        super();
        this.parent = parent;
        this.packageName = pkgName;
        this.info = task;
    }

    @Override
    public final void run() {
        try {
            // A package that is not installed makes getApplicationInfo throw, and the outer catch
            // logs it.
            String original = parent.context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_SIGNATURES).sourceDir;

            if (original != null && FileUtil.exists(original)) {
                File f = new File(original);
                File download = null;

                String downloadpath = info.getFilePath();
                if (downloadpath != null && FileUtil.exists(downloadpath)) {
                    download = new File(downloadpath);
                }
                if (download != null) {
                    // Different lengths end the check here, so only same-size files are ever read.
                    if (f.length() == download.length()) {
                    	// The threshold is 10 * 1024 * 1024 = 10485760 bytes, so a file of exactly
                    	// that size takes the MD5 branch.
                    	if (download.length() > 10 * 1024 * 1024) {
                    		// large files: compare the first 20 blocks of both files.
                    		byte[] temp = new byte[6 * 1024];

                                StringBuffer localggbuf = new StringBuffer();
                                FileInputStream fs = null;

                                int fcount = 0;
                                int lcount = 20;
                                try {
                                    fs = new FileInputStream(f);
                                    // The read runs before the count test, so a 21st read is made
                                    // but not appended; at most 20 buffers of 6144 bytes, 122880
                                    // bytes in all, go into the string.
                                    while (fs.read(temp) != -1 && ((fcount++) < lcount)) {
                                        localggbuf.append(new String(temp));
                                    }
                                    // The first stream is closed here because fs is then reused,
                                    // and the finally block closes whichever stream fs last held.
                                    fs.close();

                                    // read the downloaded file.
                                    temp = new byte[6 * 1024];

                                    StringBuffer downloadbuf = new StringBuffer();

                                    fs = new FileInputStream(download);
                                    int pcount = 0;

                                    while (fs.read(temp) != -1 && ((pcount++) < lcount)) {
                                        downloadbuf.append(new String(temp));
                                    }

                                    // An empty downloaded prefix never counts as a match, even if
                                    // the installed prefix is empty too.
                                    if (!TextUtils.isEmpty(downloadbuf.toString()) && downloadbuf.toString().equals(localggbuf.toString())) {
                                        AppDownloadManager.getInstance(parent.context).removeDownload(info);
                                    }
                                } catch (IOException e) {
                                    Logger.error(e);
                                } finally {
                                    if (fs != null) {
                                        try {
                                            fs.close();
                                        } catch (IOException e) {
                                            Logger.error(e);
                                        }
                                    }
                                }
                    	} else {
                    		// Smaller files are compared by MD5. An empty
                    		// fingerprint on either side means no removal.
                    		String fc = Md5Hasher.hashFile(f);
                            String pc = Md5Hasher.hashFile(download);
                            if (!TextUtils.isEmpty(fc) && !TextUtils.isEmpty(pc)) {
                                if (fc.equals(pc)) {
                                    AppDownloadManager.getInstance(parent.context).removeDownload(info);
                                }
                            }
                    	}
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
