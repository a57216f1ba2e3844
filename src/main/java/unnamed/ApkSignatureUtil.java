package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Device and APK facts the requests send along (the callers also name it PhoneInfo): phone
 * ids, CPU ABI and info, screen size, memory, external storage, and the signing certificate of
 * an APK as the MD5 hex of the certificate.
 */
public final class ApkSignatureUtil {
    /** getAbi() codes. */
    private static final int ABI_OTHER = 0;
    private static final int ABI_ARMEABI = 1;
    private static final int ABI_ARMEABI_V7A = 2;
    private static final int ABI_X86 = 3;
    private static final int ABI_MIPS = 4;
    private static final int ABI_ARM64_V8A = 5;
    private static final int ABI_X86_64 = 6;

    private ApkSignatureUtil() {
    }

    public static String getImei(Context context) {
        return SystemInfo.getDeviceId(context);
    }

    public static String getImsi(Context context) {
        return SystemInfo.getImsi(context);
    }

    public static String getMac(Context context) {
        return SystemInfo.getMacAddress2(context);
    }

    public static String getSimSerial(Context context) {
        return SystemInfo.getSimSerialNumber2(context);
    }

    /** The line-1 number of the SIM, or "" when it cannot be read. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /** The primary CPU ABI as one of the ABI_ codes. */
    public static int getAbi() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if ("armeabi".equals(abi)) {
            return ABI_ARMEABI;
        } else if ("armeabi-v7a".equals(abi)) {
            return ABI_ARMEABI_V7A;
        } else if ("x86".equals(abi)) {
            return ABI_X86;
        } else if ("mips".equals(abi)) {
            return ABI_MIPS;
        } else if ("arm64-v8a".equals(abi)) {
            return ABI_ARM64_V8A;
        } else if ("x86_64".equals(abi)) {
            return ABI_X86_64;
        }
        return ABI_OTHER;
    }

    /** The "Hardware" (else "Processor") line of /proc/cpuinfo, or "". */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        String processor = "";
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if ("Hardware".equals(key)) {
                    return line.substring(colon + 1).trim();
                } else if ("Processor".equals(key) || "model name".equals(key)) {
                    processor = line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return processor;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getResolution(Context context) {
        return getScreenSize(context);
    }

    /** Total memory in MB. */
    public static int getTotalMemory() {
        return (int) SystemInfo.getTotalMemory();
    }

    public static boolean isExternalMounted() {
        return SystemInfo.isSdCardMounted();
    }

    public static boolean hasExternalStorage() {
        return isExternalMounted();
    }

    /** Free bytes on the file system holding the path, 0 when it cannot be read. */
    public static long getAvailableBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /** MD5 hex of the certificate this app is signed with, or null. */
    public static String getCertSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? null : md5Hex(signatures[0].toByteArray());
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** MD5 hex of the certificate that signed the APK file, or null when it is not signed. */
    public static String getSignature(String apkPath) {
        JarFile jar = null;
        try {
            jar = new JarFile(apkPath);
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            if (entry == null) {
                return null;
            }
            // The certificates are known only once the entry has been read through.
            InputStream in = jar.getInputStream(entry);
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // read to the end
            }
            in.close();
            Certificate[] certs = entry.getCertificates();
            return certs == null || certs.length == 0 ? null : md5Hex(certs[0].getEncoded());
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    private static String md5Hex(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
