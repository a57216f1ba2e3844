/*
 * Downloads a new plugin package through the shared download manager, installs it into the app's
 * private plugin directory, and passes download events on to the caller. startDownload gives the
 * download an ID equal to the negated version code and picks either a patch (delta) download or a
 * full one. The constructor has already registered this object as a listener. Events for that ID
 * go to a target object by reflection when one was given, and otherwise to listener. On completion
 * the file is patched if needed, MD5-checked, moved into place and reported. A preference entry
 * keeps a download ID whose patch failed, so the next attempt uses the full package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.priravan.download.lib.model.AnzhiAppInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;
import com.priravan.market.util.BSDiff;
import com.priravan.plugin.loader.PluginManager;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

// 通过按照游戏下载的下载管线进行监听
public class PluginUpdater implements DownloadManager2.DownloadListener2
{
    /**
     * Callbacks used when no reflective target was given; unlike the target path, the created,
     * progress and deleted callbacks also receive events for downloads other than the plugin's.
     */
    public interface DownloadListener2
    {
        public void onDownloadCreated(AnzhiDownloadInfo info);// 创建某个下载项目

        public void onDownloadStateChanged(AnzhiDownloadInfo info, int changedState);

        public void onDownloadProgressed(AnzhiDownloadInfo info, long downloadedSize, long totalSize);

        public void onDownloadDeleted(AnzhiDownloadInfo info);// 删除某个下载项目
    }

    Context context;

    /**
     * Object whose public onDownloadCreated, onDownloadStateChanged, onDownloadProgressed and
     * onDownloadDeleted methods are called by reflection; when non-null it takes precedence over
     * listener for the plugin's own download.
     */
    private Object target;

    /**
     * Update description: its version code fixes the download ID, and its MD5 is the checksum the
     * installed package must match.
     */
    UpdateInfo updateInfo;

    private DownloadListener2 listener;

    public PluginUpdater(Context context, UpdateInfo updateInfo, Object target)
    {
        this.context = context;
        this.target = target;
        this.updateInfo = updateInfo;
        // Registration happens on construction, so events can arrive before startDownload;
        // unregister is where the listener is removed.
        DownloadManager2.getInstance(context).addListener(this);// 在下载管理器中添加数据监听
    }

    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    /**
     * Builds the download request and hands it to the download manager; a delta download is chosen
     * only when the patch library is loaded, this ID is not the one stored by
     * setRefuseDeltaUpdate, and the update info offers a delta.
     */
    public void startDownload()
    {
        AnzhiAppInfo downloadInfo = new AnzhiAppInfo();// 存放下载的相关信息
        // 以负的插件版本号作为下载ID
        downloadInfo.setId(updateInfo.getVersionCode() * -1);
        downloadInfo.setName("游戏用户中心");
        downloadInfo.setIconUrl(updateInfo.getIconUrl());
        downloadInfo.setSource("10000001");

        boolean shouldDeltaUpdate = false;
        // Example: version code 25 gives ID -25; if an earlier patch for version 25 failed, -25 is
        // stored and this test forces a full download.
        if (BSDiff.getInstance(context).isLoaded() && getRefuseDeltaUpdate() != downloadInfo.getId())
        {// 支持差分，并且这次下载没有被记录为拒绝差分更新
            shouldDeltaUpdate = true;
        }

        if (shouldDeltaUpdate && updateInfo.isDeltaUpdate())
        {
            downloadInfo.setDeltaMode(true);// 差分升级
            downloadInfo.setDeltaSize(updateInfo.getDeltaSize());
            downloadInfo.setDownloadUrl(updateInfo.getDeltaUrl());// 要下载的差量更新包的url
            Logger.info("start download delta update plugin");
        }
        else
        {
            downloadInfo.setDeltaMode(false);// 全量更新
            downloadInfo.setDeltaSize(0L);
            downloadInfo.setDownloadUrl(updateInfo.getUrl());
            Logger.info("start download integer update plugin");
        }
        /* 设置其他的 */
        downloadInfo.setSize(updateInfo.getSize());
        // The version code is narrowed to int here, while the ID above is computed from the full
        // value.
        downloadInfo.setVersionCode((int) updateInfo.getVersionCode());
        downloadInfo.setPackageName(updateInfo.getPackageName());
        downloadInfo.setVersionName(updateInfo.getVersionName());

        // 数据量设置完成，下面提交给下载模块控制
        DownloadManager2.getInstance(context).startDownload(downloadInfo);
    }

    /**
     * Events for the plugin's ID go to the target as onDownloadCreated(long); every other added
     * download, and the plugin's own when there is no target, goes to listener.
     */
    @Override
    public void onAdded(AnzhiDownloadInfo info)
    {
        if (info == null)
            return;

        // 调用下载项目
        if (info.getId() == updateInfo.getVersionCode() * -1 && target != null)
        {
            invokeCallback("onDownloadCreated", new Class[] { long.class }, new Object[] { info.getId() });
        }
        else if (listener != null)
        {
            listener.onDownloadCreated(info);
        }
    }

    /**
     * Ignores every download except the plugin's. State 5 triggers installation; on an
     * installation failure state 4 is sent instead and the method returns, so the caller does not
     * see 5 for a package that failed to install. Other states, and 5 after a successful install,
     * are forwarded unchanged at the end.
     */
    @Override
    public void onStateChanged(AnzhiDownloadInfo info, int changedState)
    {

        if (info == null || info.getId() != updateInfo.getVersionCode() * (-1))
            return;

        Logger.debug("Plugin onDownloadStateChanged " + changedState);

        // 对下载出现的不同状态进行处理(比如，完成，删除、)
        if (changedState == 5)// 下载完成
        {// 下载模块那边处理完，这边即将进行升级
            try
            {
                // For a delta download this file is the patch, otherwise it is the full package.
                File orgFile = new File(info.getFilePath());
                Logger.info("plugin download completed isDeltaMode= " + info.isDeltaMode() + ", deltaFile exists=" + orgFile.exists());
                if (info.isDeltaMode())
                {
                    // The currently installed package is the base the patch is applied to.
                    File oldPackageFile = new File(context.getDir("plugin", 0).getAbsolutePath() + "/com.priravan.usercenter.plugin.apk");
                    String newPackageFilePath = info.getFilePath() + ".tmp";
                    File root = new File(newPackageFilePath);
                    // A leftover output from an earlier attempt is removed before patching writes
                    // to the same path.
                    if (root.exists())
                    {
                        root.delete();
                    }
                    try
                    {
                        // Arguments are old file, output file, patch file; the patch is deleted
                        // once applied because only the rebuilt package is verified.
                        BSDiff.getInstance(context).applyPatch(oldPackageFile.getAbsolutePath(), root.getAbsolutePath(), orgFile.getAbsolutePath());
                        orgFile.delete();
                        // The rebuilt package is checked against the full-package MD5 from the
                        // update info.
                        if (!verifyAndInstall(root, false))
                        {
                            {
                                // 以状态4通知失败
                                if (target != null)
                                {
                                    invokeCallback("onDownloadStateChanged", new Class[] { long.class, int.class }, new Object[] { info.getId(),
                                            4 });
                                }
                                else if (listener != null)
                                {
                                    listener.onDownloadStateChanged(info, 4);
                                }
                            }
                            return;
                        }
                    }
                    catch (Throwable e)
                    {
                        orgFile.delete();
                        // Marks the download as failed with state 7 and records the error with
                        // current network info before asking for a full redownload.
                        info.setState(7);
                        info.addErrorInfo(-1, "", e.getMessage(), NetworkManager.getInstance(context).getApnInfo());
                        // 全量重启下载
                        DownloadManager2.getInstance(context).redownload(info.getAppId(), true);
                        // 记录本次出错的更新升级，下次更新采用完整包下载
                        setRefuseDeltaUpdate(info.getId());
                        {
                            if (target != null)
                            {
                                invokeCallback("onDownloadStateChanged", new Class[] { long.class, int.class }, new Object[] { info.getId(),
                                        4 });
                            }
                            else if (listener != null)
                            {
                                listener.onDownloadStateChanged(info, 4);
                            }
                        }
                        return;
                    }
                }
                else
                {
                    // 校验插件包
                    if (!verifyAndInstall(orgFile, false))
                    {
                        if (target != null)
                        {
                            invokeCallback("onDownloadStateChanged", new Class[] { long.class, int.class }, new Object[] { info.getId(),
                                    4 });
                        }
                        else if (listener != null)
                        {
                            listener.onDownloadStateChanged(info, 4);
                        }
                        return;
                    }
                }

            }
            catch (Exception e)
            {
                // An exception here is only logged, and execution continues to reporting and
                // saving the version.
                Logger.exception(e);
            }

            // Passes the MD5 recorded by the download manager for the downloaded file.
            reportResult(info.getMd5());// 上报结果()

            // Reached only when no install path above returned early with state 4.
            savePluginUpdateVer((int) updateInfo.getVersionCode());
        }

        // Runs for every state of the plugin download; for state 5 it runs only after the install
        // steps above.
        if (target != null)
        {
            invokeCallback("onDownloadStateChanged", new Class[] { long.class, int.class }, new Object[] { info.getId(), changedState });
        }
        else if (listener != null)
        {
            listener.onDownloadStateChanged(info, changedState);
        }
    }

    /**
     * Runs on TaskRunner because it parses the package archive and may hash the file. It reads the
     * installed package's version code and signature value; when the archive cannot be parsed,
     * version stays -1 and signature null. The request carries the installed and expected version
     * and MD5 together with result, which is either the computed MD5 of a mismatched file or the
     * download's MD5.
     */
    private void reportResult(final String result)
    {
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(PluginManager.getInstance(context).getPluginPath(PluginInfo.pluginPackage), 0);
                int ver = -1;
                String sign = null;
                if (pi != null)
                {
                    ver = pi.versionCode;
                    sign = PluginInfo.pluginSign;
                    // When no signature value is known, the installed file's MD5 is sent in its
                    // place.
                    if (StringUtils.isEmpty(sign))
                    {
                        sign = Md5Hasher.hashFile(new File(PluginManager.getInstance(context).getPluginPath(PluginInfo.pluginPackage)));
                    }
                }

                new PluginCheckStateRequest(context, SystemInfo.getAppChannelId(context), ver, sign, (int) updateInfo.getVersionCode(), updateInfo.getMd5(), result, -3).execute();
            }
        });
    }

    /**
     * Copies the installed plugin package into a Download folder on external storage, named with
     * the given version code and replacing any earlier copy; errors are only logged.
     */
    @SuppressWarnings("unused")
    private void copyPluginToSdcard(int versionCode)
    {
        try
        {
            File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
            if (!sdPath.exists())
            {
                sdPath.mkdirs();
            }

            File copyFile = new File(sdPath.getAbsolutePath() + "/azuc_plugin_" + versionCode);
            if (copyFile.exists())
            {
                copyFile.delete();
            }

            FileOutputStream os = new FileOutputStream(copyFile);
            FileInputStream is = new FileInputStream(new File(context.getDir("plugin", 0).getAbsolutePath() + "/com.priravan.usercenter.plugin.apk"));

            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }

            is.close();
            os.close();

            Logger.info("copy plugin to sd ok!");
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * 校验并安装插件包
     * 
     * @param downloadedPackageFile
     * @param ignoreMD5
     */
    private boolean verifyAndInstall(File downloadedPackageFile, boolean ignoreMD5)
    {
        // Returns true only when the package was moved or copied into the plugin path; an MD5
        // mismatch or any exception leaves it false.
        boolean ret = false;
        try
        {
            File orgFile = new File(downloadedPackageFile.getAbsolutePath());
            String downedPluginMd5 = Md5Hasher.hashFile(orgFile);
            Logger.verbose("Downloaded plugin md5=" + downedPluginMd5 + ", plugin update protocol md5=" + updateInfo.getMd5());

            // With ignoreMD5 false, as in every call here, a mismatch passes the computed MD5 to
            // reportResult and deletes the file without touching the installed plugin.
            if (!ignoreMD5 && !updateInfo.getMd5().equals(downedPluginMd5))
            {
                reportResult(downedPluginMd5);
                orgFile.delete();
                Logger.error("Plugin MD5 not match!!");
            }
            else
            {
                // ---------下载的是正确的文件，然后进行插件的更新-----------------
                File apkFile = new File(context.getDir("plugin", 0).getAbsolutePath() + "/com.priravan.usercenter.plugin.apk");
                Logger.verbose("plugin File: " + apkFile.getAbsolutePath());

                // The old package and its dex file are deleted before the move, so until the
                // rename or copy succeeds no package exists at that path.
                if (apkFile.exists())
                {
                    // 删除旧插件包
                    boolean delRet = apkFile.delete();
                    Logger.debug("del old plugin: " + delRet);
                }
                // 删除旧的dex文件
                File dexFile = new File(context.getDir("dex", 0).getAbsolutePath() + "/com.priravan.usercenter.plugin.dex");
                Logger.verbose("dexFile File: " + dexFile.getAbsolutePath());
                if (dexFile.exists())
                {
                    boolean delRet = dexFile.delete();
                    Logger.debug("del old dex: " + delRet);
                }

                // 安装新插件包
                File file = new File(downloadedPackageFile.getAbsolutePath());
                boolean t = file.renameTo(apkFile);// 把file 下载的文件移动，重新命名为apkFile的文件
                // renameTo can fail, for example across file systems, so a byte copy is the
                // fallback.
                if (!t)
                {
                    t = copyPackageFile(file, apkFile);
                }
                Logger.info("replace old plugin to new plugin " + t);
                ret = t;
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return ret;
    }

    /**
     * Copies src to dst in 4 KB chunks, closing both streams even on error; on success the source
     * is deleted, on failure the partial destination is deleted and false returned.
     */
    private boolean copyPackageFile(File src, File dst)
    {
        try
        {
            FileInputStream is = new FileInputStream(src);
            FileOutputStream os = new FileOutputStream(dst);
            try
            {
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = is.read(buffer)) != -1)
                {
                    os.write(buffer, 0, len);
                }
            }
            finally
            {
                is.close();
                os.close();
            }
            src.delete();
            return true;
        }
        catch (Exception e)
        {
            Logger.exception(e);
            dst.delete();
            return false;
        }
    }

    /**
     * Same routing as onAdded: the plugin's progress goes to the target as three longs, anything
     * else to listener.
     */
    @Override
    public void onProgress(AnzhiDownloadInfo info, long downloadedSize, long totalSize)
    {

        if (info == null)
            return;

        if (info.getId() == -1 * updateInfo.getVersionCode() && target != null)
        {
            invokeCallback("onDownloadProgressed", new Class[] { long.class, long.class, long.class }, new Object[] { info.getId(), downloadedSize, totalSize });
        }
        else if (listener != null)
        {
            listener.onDownloadProgressed(info, downloadedSize, totalSize);
        }
    }

    /**
     * Same routing as onAdded, using onDownloadDeleted(long) on the target.
     */
    @Override
    public void onRemoved(AnzhiDownloadInfo info)
    {
        if (info == null)
            return;

        if (info.getId() == -1 * updateInfo.getVersionCode() && target != null)
        {
            invokeCallback("onDownloadDeleted", new Class[] { long.class }, new Object[] { info.getId() });
        }
        else if (listener != null)
        {
            listener.onDownloadDeleted(info);
        }
    }

    /**
     * getMethod finds only public methods whose parameter types match exactly, so the target must
     * declare primitive long and int parameters; the boxed arguments are unboxed by invoke. A
     * missing method or an exception thrown by it is logged and null returned.
     */
    @SuppressWarnings("unchecked")
    private <T> T invokeCallback(String methodName, Class[] argsType, Object[] args)
    {
        T ret = null;
        try
        {
            if (target != null)
            {
                Method m = target.getClass().getMethod(methodName, argsType);
                if (m != null)
                {
                    ret = (T) m.invoke(target, args);// 在target上调用名为methodName的方法
                }
            }

        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return ret;
    }

    /**
     * 设置拒绝差分更新的下载ID
     * 
     * @param id
     */
    private void setRefuseDeltaUpdate(long id)
    {
        Logger.error("setRefuseDeltaUpdate: " + id);
        // Only one refused ID is kept, so a later failure overwrites it; commit writes
        // synchronously.
        context.getSharedPreferences("azuc_config.xml", 0).edit().putLong("refuse_plugin_delta_update", id).commit();
    }

    /**
     * 获取拒绝差分更新的下载ID，若id相同，则拒绝下载差分更新包
     * 
     * @return
     */
    public long getRefuseDeltaUpdate()
    {
        // Returns 0 when nothing has been stored.
        return context.getSharedPreferences("azuc_config.xml", 0).getLong("refuse_plugin_delta_update", 0);
    }

    private void savePluginUpdateVer(int ver)
    {
        // Records the version code of the last completed plugin update in the same preferences
        // file.
        context.getSharedPreferences("azuc_config.xml", 0).edit().putInt("plugin_update_ver", ver).commit();
    }

    /**
     * Pauses the plugin download and detaches this listener, so no further events reach target or
     * listener.
     */
    public void unregister()
    {
        DownloadManager2.getInstance(context).pauseDownload(updateInfo.getVersionCode() * (-1));
        DownloadManager2.getInstance(context).removeListener(this);
    }
}
