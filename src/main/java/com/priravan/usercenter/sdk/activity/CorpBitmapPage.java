/*
 * Builds a crop screen entirely in code: a CropImageLayout filling a RelativeLayout, with a cancel
 * button at bottom left and a confirm button at bottom right. onPageCreate turns the "URI" extra
 * into a file path, decodes it, turns it upright from its EXIF orientation and hands the bitmap to
 * the crop layout. Confirm writes the cropped bitmap to a fixed cache file, records it in
 * avatarCacheFile and returns its path as the page result; cancel only finishes the page.
 */
package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import unnamed.CropImageLayout;
import unnamed.Logger;
import unnamed.SystemInfo;
import unnamed.ViewStyles;

/**
 * Lets the user crop a picture given by the "URI" extra. The 180x180 result is written to a cache
 * file, and its path is returned in the result intent.
 */
public class CorpBitmapPage extends ActionBarPage{
	/**
	 * Static accessors for avatarCacheFile, which stays null until confirm has run once.
	 */
	public static File getOutputFile(CorpBitmapPage page) { return page.avatarCacheFile; }
	public static void setOutputFile(CorpBitmapPage page, File file) { page.avatarCacheFile = file; }

	
	private RelativeLayout rootLayout2;
	private int requestCode;
	
	@Override
	public View createContentView() {
		// rootLayout2 is created in onPageCreate, so this returns null before that.
		return rootLayout2;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {}

	/**
	 * With an empty override, the base class's configuration-change handling never runs for this
	 * page.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {}
	
	/**
	 * Assigned only in the confirm handler, to the fixed-name file in whichever cache directory
	 * was chosen.
	 */
	private File avatarCacheFile;
	
	@Override
	public void onPageCreate(Intent data) {
		rootLayout2 = new RelativeLayout(getActivity());
		final CropImageLayout cropLayout = new CropImageLayout(getActivity());
		
		
		
		// The "URI" extra must be present, because toString is called on it without a null check.
		Uri uri = (Uri) data.getParcelableExtra("URI");
		requestCode = getRequestCode();
		if(uri.toString().contains("file://")){
			File file=null;
			try {
				file = new File(new URI(uri.toString()));
			} catch (Exception e) {
				Logger.e(e);
				// If the URI cannot become a File, the error is logged and onPageCreate returns
				// before any content view is set.
				return;
			}
			
			Bitmap bitmap = SystemInfo.loadScaledBitmap(getActivity(), file.getAbsolutePath());
			// key holds the rotation in degrees read from the file's EXIF data, for example 90 for
			// a photo taken in portrait.
			int key = getPrefixedKey(file.getAbsolutePath());
			// A degree of 0 uses the decoded bitmap as is, which avoids making a rotated copy.
			if(key == 0){
				cropLayout.setBitmap(bitmap);
			}else{
				cropLayout.setBitmap(rotateBitmap(key, bitmap));
			}
		}else{
			String path = SystemInfo.getFilePathFromUri(getActivity(), uri);
			Bitmap bitmap = SystemInfo.loadScaledBitmap(getActivity(), path);
			int key = getPrefixedKey(path);
			if(key == 0){
				cropLayout.setBitmap(bitmap);
			}else{
				cropLayout.setBitmap(rotateBitmap(key, bitmap));
			}
		}
		
		// The crop layout is added first so the two buttons added later draw above it.
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout2.addView(cropLayout, params6);
		
		
		Button cancelButton = new Button(getActivity());
		cancelButton.setText("取消");
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setPadding(0, 0, 0, 0);
		ViewStyles.applyGreyButton(cancelButton, this);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
		
		// The cancel button is 70x35 dp, sitting 20 dp from the left edge and 30 dp from the
		// bottom; dipToPx turns each size into pixels.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(SystemInfo.dipToPx(getActivity(), 70), SystemInfo.dipToPx(getActivity(), 35));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.leftMargin = SystemInfo.dipToPx(getActivity(), 20);
		params2.bottomMargin = SystemInfo.dipToPx(getActivity(), 30);
		rootLayout2.addView(cancelButton, params2);
		
		Button confirmButton = new Button(getActivity());
		confirmButton.setText("确认");
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setPadding(0, 0, 0, 0);
		ViewStyles.applyBlueButton(confirmButton, this);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The crop is scaled to 180x180 no matter how large the chosen region is.
				Bitmap croppedBitmap = cropLayout.getCroppedBitmap(180, 180);//得到头像缓存路径
    			String[] sPath = SystemInfo.getStoragePaths(getActivity());   
    			// A null first storage path falls back to the app cache directory. Either way the
    			// file name is fixed, so each crop replaces the previous one.
    			if(sPath[0] == null){
    				File file = new File(getActivity().getCacheDir() + "/image_cache");
    				if(!file.exists()){
    					file.mkdirs();
    				}
    				avatarCacheFile = new File(file, "avatar_corp_cache");
    			}else{
    				File file = new File(sPath[0] + "/usercenter/image_cache");
    				if(!file.exists()){
    					file.mkdirs();
    				}
    				avatarCacheFile = new File(file, "avatar_corp_cache");
    			}
    			// Deleting any older file and then calling createNewFile means each write starts
    			// from an empty file.
    			if(avatarCacheFile.exists()){
    				avatarCacheFile.delete();
    			}
    			FileOutputStream fos = null;
    		    	try {
    		    		avatarCacheFile.createNewFile();
    		    		fos = new FileOutputStream(avatarCacheFile);
    		    		// A false return from compress is turned into an exception, so the catch
    		    		// block logs it and returns with no result set and the page still open.
    		    		if (!croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
    		    			throw new java.io.IOException("compress failed");
    		    		}
    		    	} catch (Exception e) {
    		    		Logger.e(e);
    		    		return;
    		    	} finally {
    		    		if (fos != null) {
    		    			try {
    		    				fos.close();
    		    			} catch (Exception ignored) {
    		    			}
    		    		}
    		    	}
    		    	
    		    	// The path is returned under "BITMAPPATH" inside the "data" bundle of the
    		    	// page's own intent.
    		    	Bundle bundle = new Bundle();
    		    	bundle.putString("BITMAPPATH", avatarCacheFile.getAbsolutePath());
    		    	// The page's own launching intent is reused as the result, so its original
    		    	// extras, including "URI", go back along with the "data" bundle.
    		    	Intent intent1 = getIntent();
    		    	intent1.putExtra("data", bundle);
    		    	setResultCode(Activity.RESULT_OK);
    		    	setResultData(intent1);
    		    	finishPage();
			}
		});
		
		// Mirrors the cancel button's size and bottom margin, but is anchored to the right edge.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(SystemInfo.dipToPx(getActivity(), 70), SystemInfo.dipToPx(getActivity(), 35));
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.rightMargin = SystemInfo.dipToPx(getActivity(), 20);
		params3.bottomMargin = SystemInfo.dipToPx(getActivity(), 30);
		rootLayout2.addView(confirmButton, params3);
    		
    		Logger.d("打开截屏 ");
    		setPageContentView(rootLayout2);
	}
	
	/**
	 * Rotating by 90 or 270 degrees swaps the dimensions. For example, a 400x300 bitmap becomes
	 * 300x400.
	 */
	private Bitmap rotateBitmap(int key, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// postRotate turns the matrix clockwise by key degrees, matching the degrees that
		// getPrefixedKey returns.
		matrix.postRotate(key);
		// The copy spans the full source bitmap, and filter is false, so pixels are not smoothed
		// during the rotation.
		Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return rotateBitmap;
	}
	
	
	/**
	 * Maps the EXIF orientation to a clockwise rotation of 0, 90, 180 or 270 degrees. Other
	 * orientation values, or any failure reading the file, give 0.
	 */
	private int getPrefixedKey(String picFileFullPath) {
		// Starts at 0, which stays the result for normal, flipped or unknown orientations and when
		// reading fails.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(
					picFileFullPath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (Exception e) {
		}
		// Logged at error level on every call, whatever degree is found.
		Logger.e("readBitmapDegree "+picFileFullPath+", degree= "+degree);
		return degree;
	}

}
