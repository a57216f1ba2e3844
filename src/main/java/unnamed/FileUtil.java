package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * File checks of the download code (the callers also name it FileUtils and FileHelper): does
 * a path exist, its length, delete, readable or writable, free space, external storage state,
 * and the mode of a file handed to the installer.
 */
public final class FileUtil {

    private FileUtil() {
    }

    private static File file(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists(String path) {
        File f = file(path);
        return f != null && f.exists();
    }

    public static boolean existsAt(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Length in bytes, 0 when the file does not exist. */
    public static long getFileSize(String path) {
        File f = file(path);
        return f != null && f.isFile() ? f.length() : 0;
    }

    public static long getLength(String path) {
        return getFileSize(path);
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** Deletes the file; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        File f = file(path);
        if (f == null) {
            return false;
        }
        return f.delete() || !f.exists();
    }

    public static boolean isWritable(String path) {
        File f = file(path);
        return f != null && f.canWrite();
    }

    public static boolean isReadable(String path) {
        File f = file(path);
        return f != null && f.canRead();
    }

    /** Sets the file's mode (octal text, e.g. "604") so that other apps may read it. */
    public static void writeTag(String path, String mode) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
            process.waitFor();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static boolean isSdCardMounted() {
        return SystemInfo.isSdCardMounted();
    }

    public static boolean isExternalStorageAvailable() {
        return isSdCardMounted();
    }

    /** Free bytes on the file system holding the path, 0 when it cannot be read. */
    public static long getAvailableSize(String path) {
        return ApkSignatureUtil.getAvailableBytes(path);
    }

    /** Free bytes on the external storage, 0 when it is not mounted. */
    public static long getExternalAvailableSize() {
        if (!isSdCardMounted()) {
            return 0;
        }
        return getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
