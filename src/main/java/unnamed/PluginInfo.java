/*
 * Holds the plugin's version and signature as static fields. init replaces them with values read
 * from the plugin archive at the path PluginManager gives for pluginPackage.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.priravan.plugin.loader.PluginManager;

import java.io.File;

public class PluginInfo {
	//Plugin version info	
	 public static String versionName ="5.2.0.1";
     public static  int versionCode = 5211;
	//Plugin apk sign
	 public static String pluginSign = "";	 
	//Plugin package name
	 public static String pluginPackage = "com.priravan.usercenter.plugin";
	
	
	public static void init(Context c){
		
		PackageInfo info = c.getPackageManager().getPackageArchiveInfo(PluginManager.getInstance(c).getPluginPath(pluginPackage), 0);
		// If the archive cannot be parsed, the built-in versionCode and versionName stay, but
		// pluginSign is still recomputed from the file.
		if(info!=null){
			versionCode = info.versionCode;
			versionName = info.versionName;
		}

		pluginSign = Md5Hasher.hashFile(new File( PluginManager.getInstance(c).getPluginPath(pluginPackage)));	
		
		Logger.log("Init plugin params: vc=" + versionCode + "" + versionName + "" + pluginSign);


	}
}
