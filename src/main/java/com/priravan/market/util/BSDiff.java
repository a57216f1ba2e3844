/*
 * Loads a native patch library once per process and exposes it through a lazily built single
 * instance. Callers can check isLoaded, then call applyPatch, which hands old, new and patch file
 * paths to the native bspatch routine and turns a nonzero result into an exception.
 */
package com.priravan.market.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import unnamed.Logger;

public class BSDiff {

	private static BSDiff instance;
	/**
	 * Becomes true only after System.load returns; any Throwable while loading leaves it false.
	 */
	private boolean loaded = false;
	private BSDiff(Context context){
		try {
		    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
		    File file = new File(pi.applicationInfo.dataDir,"lib");
		    Logger.log("load lib " + file.getAbsolutePath());
		    // Loads by absolute path under the app's data directory, so the library must sit in
		    // its lib folder under exactly this name.
		    System.load( file.getAbsolutePath() + "/libbspatch_az.so" );
		    loaded = true;
		} catch (Throwable e) {
			loaded = false;
			Logger.error(e);
		}
	}
	
	public static BSDiff getInstance(Context context){
		// Only the first caller's context is used; later calls get the same instance even if
		// loading failed.
		if(instance == null){
			instance = new BSDiff(context);
		}
		return instance;
	}

	public final boolean isLoaded(){
		return loaded;
	}
	/**
	 * Throws when the library did not load or when patching fails; errors raised while patching
	 * are logged and rethrown.
	 */
	public final void applyPatch(String oldFile, String newFile, String patchFile) throws Throwable{
		Logger.debug("sNativeLoaded " + loaded);
		if(loaded){
			try {
				Logger.start("");
		        // The native routine receives the paths in this order: old, new, patch.
		        String args[] = new String[3];
		        args[0] = oldFile;
		        args[1] = newFile;
		        args[2] = patchFile;
				int ret = bspatch(args);
				// Zero means success; any other code becomes an exception, which the catch logs
				// and rethrows.
				if (ret != 0) {
					throw new Exception("Native bspatch failed with code " + ret);
				}
				Logger.finish("Native Patch Over!");
			} catch (Throwable e) {
				Logger.error(e);
				throw e;
			}
		}else{
			throw new Exception("Failed to load native bspatch lib!");
		}
	}

    public static native int bspatch(String[] args) throws Throwable;
}
