/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, phone, birthday with its
 * sign, area, and one more text field. Each resume fills the views from the account cached in
 * SdkPreferences. It then fetches fresh data on a background task and posts it back as message
 * 10000. Each edit goes through updateProfile, which sends the change off the UI thread and, on
 * success, posts a message whose what equals the edit type, so onHandleMessage updates the
 * matching view on the UI thread. A new avatar comes from the camera or gallery, passes through a
 * crop step, is compressed and is uploaded with PhotoUploader; message 10001 then shows it.
 */
package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.priravan.usercenter.plugin.R;

import unnamed.ApkSignatureUtil;
import unnamed.AuthTaskRunner;
import unnamed.BaseRequest;
import unnamed.CityListAdapter;
import unnamed.CustomDialog;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PhotoUploader;
import unnamed.PickerLayoutHelper;
import unnamed.ProvinceListAdapter;
import unnamed.RegionDao;
import unnamed.SdkPreferences;
import unnamed.StringUtils;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.UpdateUserInfoRequest;
import unnamed.UserAccount;
import unnamed.UserInfoRequest;
import unnamed.ViewStyles;

public class UserDetailPage extends ActionBarPage implements View.OnClickListener
{
	/**
	 * Static accessors hand private fields and methods to code outside the instance; they add no
	 * logic of their own.
	 */
	public static ImageView getAvatarView(UserDetailPage page) { return page.closeButton; }
	public static CustomDialog getCityDialog(UserDetailPage page) { return page.provinceDialog; }
	public static CustomDialog getBirthdayDialog(UserDetailPage page) { return page.birthdayDialog; }

	public static ProvinceListAdapter getProvinceAdapter(UserDetailPage page) { return page.provinceAdapter; }
	public static CityListAdapter getLoader(UserDetailPage page) { return page.cityAdapter; }
	public static void setLoader(UserDetailPage page, CityListAdapter adapter) { page.cityAdapter = adapter; }
	public static ListView getCityList(UserDetailPage page) { return page.cityListView; }
	public static TextView getAreaText(UserDetailPage page) { return page.tvArea; }
	public static TextView getSexText(UserDetailPage page) { return page.tvSex; }
	public static CustomDialog getSexDialog(UserDetailPage page) { return page.sexDialog; }
	/**
	 * Returns the same upload request string that uploadAvatarFromBundle sends.
	 */
	public static String getRequestBody(UserDetailPage page) { return page.buildUploadJson(); }
	/**
	 * Wraps the private getConstellation so other classes can get the sign for a zero-padded month
	 * and day string.
	 */
	public static String getZodiac(String month, String day) { return getConstellation(month, day); }
	/**
	 * Starts the same background update that the dialogs use, so its result comes back as a
	 * message whose what is type.
	 */
	public static void updateInfoAsync(UserDetailPage page, int type, String value) { page.updateProfile(type, value); }

	public View rootView;
	private LinearLayout llHeader;
	private LinearLayout llNick;
	private LinearLayout llSex;
	private LinearLayout llTel;
	private LinearLayout llQq;
	private LinearLayout llBirthday;
	private LinearLayout llStar;
	private LinearLayout llArea;
	private ImageView imgHeader;
	private TextView tvNick;
	private TextView tvSex;
	private TextView tvTel;
	private TextView tvQq;
	private TextView tvBirthday;
	private TextView tvStar;
	private TextView tvArea;
	private CustomDialog sexDialog;
	private TextView tvStarLabel;
	private TextView tvBirthdayLabel;
	private TextView tvTelLabel;
	private ProvinceListAdapter provinceAdapter;
	private CityListAdapter cityAdapter;
	private View provinceCityView;
	private ListView provinceListView;
	private ListView cityListView;
	/**
	 * Area text in "province-city" form, set from the server's "province|city" value.
	 * showProvinceCityDialog prefixes it with a space and uses it as the dialog title.
	 */
	private String selectedArea;
	/**
	 * The three dialogs are created on first use and then reused, so their views and listeners are
	 * built only once per page instance.
	 */
	CustomDialog headDialog;
	CustomDialog provinceDialog;
	CustomDialog birthdayDialog;
	/**
	 * Upper limit for the compressed avatar stream: 50 * 1024 = 51200 bytes.
	 */
	private int maxImageBytes = 50 * 1024;
	/**
	 * Request code for CorpBitmapPage. It sits beside the fixed codes 1 (gallery), 2 (system crop)
	 * and 3 (camera) that onPageResult checks.
	 */
	private int requestCropCode = 4;
	/**
	 * Request code shared by both UpdateNickPage launches. The result's KEY_TYPE extra tells which
	 * field was edited.
	 */
	private int requestNickCode = 5;
	/**
	 * Mirrors isVerified on the account. After a birthday is saved, message 3 sets it back to
	 * false, so the birthday can be set only once.
	 */
	private boolean canEditBirthday = false;

	@Override
	public void onPageCreate(Intent intent) {
		super.onPageCreate(intent);
	}
	
	@Override
	public void onPageResume() {
		super.onPageResume();
		// Runs on every resume: cached values are shown first, then refreshed from the server.
		// copyCityDatabase copies only when its file is absent, so later resumes skip it.
		loadUserInfo();
		copyCityDatabase();
	}
	
	/**
	 * Runs in two stages. First it fills the views synchronously from the cached UserAccount. Then
	 * it starts a background UserInfoRequest whose results reach the UI only through postMessage.
	 * Any exception in the synchronous part is logged, and the rest of the method is skipped.
	 */
	private void loadUserInfo()
	{
		try
		{
			SdkPreferences sp = SdkPreferences.getInstance(this.getApplicationContext());
			final UserAccount pi = sp.getUserInfo();
			// Shows the avatar the proxy kept from an earlier message 10001, so the image appears
			// before the network reload finishes.
			final Bitmap bm=this.getMainActivityProxy().getBitmap();	
			canEditBirthday=pi.isVerified();
			if(bm!=null)imgHeader.setImageBitmap(AuthTaskRunner.toRoundBitmap(bm));
			// The value from getVersionCode holds sex: 1 shows 男, 2 shows 女. Any other value
			// leaves the text unchanged.
			if(pi.getVersionCode() == 1)
			{
				tvSex.setText("男");
			}
			else if(pi.getVersionCode() == 2)
			{
				tvSex.setText("女");
			}
			// The area is stored as "province|city" and shown with a space, for example "A|B"
			// shows as "A B".
			tvArea.setText(pi.getSessionKey().replace("|", " "));
			tvBirthday.setText(pi.getDeviceId());
			tvStar.setText(pi.getSecret());
			// When no sign is stored but a date is, the sign is derived from month and day. For
			// example "1990-07-30" splits into "07" and "30"; arr[7] is 23 and 30 >= 23, so index
			// 7 gives 狮子座.
			if(StringUtils.isEmpty((CharSequence)pi.getSecret()) && !StringUtils.isEmpty((CharSequence)pi.getDeviceId()))
			{
				String dates[] = pi.getDeviceId().split("-");
				if(dates != null && dates.length >= 3)
				{
					String star = getConstellation(dates[1], dates[2]);
					tvStar.setText(star);
				}
			}
			tvQq.setText(pi.getNonce());
			tvNick.setText(pi.getPassword());
			// A bound number of at least 11 characters is masked and greyed, and its row loses the
			// clickable background. For example "12345678901" keeps characters 0–2 and 8 onward:
			// "123*****901".
			if (!StringUtils.isEmpty(pi.getChannel()) && pi.getChannel().length() >= 11)
			{
				llTel.setBackgroundDrawable(null);
				StringBuffer s = new StringBuffer();
				s.append(pi.getChannel().substring(0, 3)).append("*****").append(pi.getChannel().substring(8));
				tvTel.setText(s.toString());
				tvTel.setTextColor(0x66888888);
			}
			else
			{
				llTel.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
			}
			// Unverified accounts get the birthday and sign rows greyed without a background.
			// showBirthdayDialog also refuses them through canEditBirthday.
			if(!pi.isVerified()){
				llBirthday.setBackgroundDrawable(null);
				llStar.setBackgroundDrawable(null);
				tvStar.setTextColor(0x66888888);
				tvBirthday.setTextColor(0x66888888);
			}else{
				llBirthday.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
				llStar.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
			}
			
			// The network call runs off the UI thread. View changes are posted as messages instead
			// of made here.
			TaskRunner.execute(new Runnable() {
				public void run() {
					UserInfoRequest req = new UserInfoRequest(UserDetailPage.this.getMainActivityProxy());
					int code = req.execute();
					if (200 == code) {
						// Message 10000 carries the fetched account to onHandleMessage, which
						// saves it and redraws every field. The account is then read back from
						// SdkPreferences to get the avatar URL from getSalt.
						UserDetailPage.this.postMessage(10000, req.getData());
						SdkPreferences sp = SdkPreferences.getInstance(UserDetailPage.this.getApplicationContext());
						final UserAccount pi = sp.getUserInfo();
						// Both loader callbacks do the same work: they ignore URLs other than the
						// requested one, cache the bitmap on the account, and post 10001 to show
						// it.
						ImageLoader.getInstance(UserDetailPage.this.getActivity()).load(pi.getSalt(), new ImageLoadListener() {
							@Override
							public void onImageLoaded(Drawable backup, final String url) {
								if(url.equals(pi.getSalt()))
								{
										BitmapDrawable dr = ((BitmapDrawable)backup);
										if(dr != null)
										{
											Bitmap bm = dr.getBitmap();
											if(bm != null)
											{
												pi.setAvatarBitmap(bm);
												UserDetailPage.this.postMessage(10001, bm);
											}
										}
								}
							}
							@Override
							public void onImageDisplayed(Drawable icon, final String url) {
								if(url.equals(pi.getSalt()))
								{
										BitmapDrawable dr = ((BitmapDrawable)icon);
										if(dr != null)
										{
											Bitmap bm = dr.getBitmap();
											if(bm != null)
											{
												pi.setAvatarBitmap(bm);
												UserDetailPage.this.postMessage(10001, bm);
											}
										}
								}
							}
						});
					} else {
						// A code other than 200 is passed to onSessionExpired with the server
						// message, except -1, which is ignored here.
						if(code != -1) {
							UserDetailPage.this.onSessionExpired(req.getMessage());
						}
					}

				}
			});
		}
		catch(Exception e)
		{
			Logger.logException(e);
		}
	}

	@Override
	public View createContentView()
	{
		// Views are looked up by tag rather than by id. The tags in the azuc_user_detail layout
		// must match these strings.
		rootView = this.inflate(R.layout.azuc_user_detail);
        rootView.setBackgroundDrawable(this.getDrawable(R.drawable.bg1));
		llHeader = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_header");
		llNick = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_nick");
		llSex = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_sex");
		llTel = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_tel");
		llQq = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_qq");
		llBirthday = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_birthday");
		llStar = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_star");
		llArea = (LinearLayout) rootView.findViewWithTag("azplg_detail_ll_area");
		
		// Every row sends its click to this page's onClick, which dispatches by view identity.
		llHeader.setOnClickListener(this);
		llNick.setOnClickListener(this);
		llSex.setOnClickListener(this);		
		llTel.setOnClickListener(this);
		llBirthday.setOnClickListener(this);
		llStar.setOnClickListener(this);
		llArea.setOnClickListener(this);
		llQq.setOnClickListener(this);
		
		llQq.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
		llHeader.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
		llNick.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
		llSex.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
		llArea.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
		
		
		imgHeader = (ImageView) rootView.findViewWithTag("azplg_detail_img_header");
		tvNick = (TextView) rootView.findViewWithTag("azplg_detail_txt_nick");
		tvSex = (TextView) rootView.findViewWithTag("azplg_detail_txt_sex");
		tvTel = (TextView) rootView.findViewWithTag("azplg_detail_txt_tel");
		tvQq = (TextView) rootView.findViewWithTag("azplg_detail_txt_qq");
		tvBirthday = (TextView) rootView.findViewWithTag("azplg_detail_txt_birthday");
		tvStar = (TextView) rootView.findViewWithTag("azplg_detail_txt_star");
		tvArea = (TextView) rootView.findViewWithTag("azplg_detail_txt_area");
		tvNick = (TextView) rootView.findViewWithTag("azplg_detail_txt_nick");
		// The phone, birthday and sign values and labels use the color_c6 state list. loadUserInfo
		// and message 10000 later override the value colors with fixed grey when those rows are
		// locked.
		tvTel.setTextColor(this.getColorStateList(R.drawable.color_c6));
		tvBirthday.setTextColor(this.getColorStateList(R.drawable.color_c6));
		tvStar.setTextColor(this.getColorStateList(R.drawable.color_c6));
		tvBirthdayLabel=(TextView) rootView.findViewWithTag("azplg_detail_tv_bir");
		tvStarLabel=(TextView) rootView.findViewWithTag("azplg_detail_tv_star");
		tvTelLabel = (TextView) rootView.findViewWithTag("azplg_detail_tv_tel");
		tvTelLabel.setTextColor(this.getColorStateList(R.drawable.color_c6));
		tvBirthdayLabel.setTextColor(this.getColorStateList(R.drawable.color_c6));
		tvStarLabel.setTextColor(this.getColorStateList(R.drawable.color_c6));
		imgHeader.setBackgroundDrawable(this.getDrawable(R.drawable.ic_head));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_head_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_nick_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_sex_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_tel_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_tel_qq")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_birthday")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_star_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		((ImageView)rootView.findViewWithTag("azplg_detail_iv_tel_area")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// The base class sees the click first; the checks below compare the view against each row
		// reference.
		super.onClick(v);
		if (v == llHeader)
		{
			showAvatarDialog();
		}
		else if (v == llNick)
		{
			// UpdateNickPage is opened with a label, the edit type (0 for nickname) and the
			// current text. Its result returns under requestNickCode.
			Intent intent = new Intent();
			intent.putExtra("qq_Nick", "昵称");
			intent.putExtra("KEY_TYPE", 0);
			intent.putExtra("Nick", "" + tvNick.getText());
			startPageForResult(UpdateNickPage.class, intent, requestNickCode);
		}
		else if (v == this.closeButton)
		{
			finishPage();
		}
		else if (v == llSex)
		{
			showSexDialog();
		}
		else if (v == llQq)
		{
			// Same edit page as the nickname, with KEY_TYPE 5. The returned value is then shown in
			// tvQq through message 5.
			Intent intent = new Intent();
			intent.putExtra("qq_Nick", "QQ");
			intent.putExtra("KEY_TYPE", 5);
			intent.putExtra("Nick", "" + tvQq.getText());
			startPageForResult(UpdateNickPage.class, intent, requestNickCode);
		}
		else if (v == llBirthday)
		{
			showBirthdayDialog();
		}
		else if (v == llStar)
		{
			// The sign row opens the birthday dialog, because the sign is always derived from the
			// chosen date.
			showBirthdayDialog();
		}
		else if (v == llArea)
		{
			showProvinceCityDialog();
		}
		else if (v == llTel)
		{
			SdkPreferences sp = SdkPreferences.getInstance(this.getApplicationContext());
			UserAccount pi = sp.getUserInfo();
			// Any non-empty bound number blocks editing here and shows a toast pointing to the
			// account security feature. Only an empty value opens BindWebPage to bind a number.
			if (!"".equals(pi.getChannel()))
			{
				showToastSafe("请通过账号安全功能进行手机号修改");
	
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra(BindWebPage.NEXT_KEY, "tel");
				intent.putExtra(BindWebPage.DATA_SOURCE_KEY, 3);
				startPage(BindWebPage.class, intent);
			}
		}
	}

	private void showAvatarDialog()
	{
		// The chooser is built once. Both buttons start an external activity through the host
		// activity and then dismiss the dialog.
		if (headDialog == null)
		{
			View view = inflate(R.layout.azuc_dialog_head);
			headDialog = new CustomDialog(this, " 选择头像", view, false);
			headDialog.setCanceledOnTouchOutside(false);
			Button btn_open_camera = (Button) view.findViewWithTag("azplg_detail_btn_open_camera");
			Button btn_open_pic = (Button) view.findViewWithTag("azplg_detail_btn_open_pic");
			ViewStyles.applyGreenButton(btn_open_camera, this);
			ViewStyles.applyBlueButton(btn_open_pic, this);
			// Request code 3 tells onPageResult that the camera wrote a photo to getHeadImageFile.
			final int cameraRequestCode = 3;
			btn_open_camera.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full photo to this fixed file instead of returning it.
					// onPageResult rebuilds the same path for request 3.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getHeadImageFile()));
					getActivity().startActivityForResult(intent, cameraRequestCode);
					headDialog.dismiss();
				}
			});
			// Request code 1 marks a gallery pick; onPageResult reads the chosen image URI from
			// the result data.
			final int pictureRequestCode = 1;
			btn_open_pic.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

					getActivity().startActivityForResult(intent, pictureRequestCode);
					headDialog.dismiss();
				}
			});
		}
		headDialog.show();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, Intent data) {
		super.onPageResult(requestCode, resultCode, data);
		Logger.debug("detail onActivityResult requestCode = "+requestCode);
		// Gallery result: if the device has an activity for the crop action, the URI goes there
		// under request 2. Otherwise CorpBitmapPage crops it under requestCropCode.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			if(data == null)
			{
				this.showToastSafe("无效文件");
			} else {
				Intent intent = new Intent("com.android.camera.action.CROP");
				if(SystemInfo.hasActivityFor(this.getApplicationContext(), intent)) {
					setCropExtras(data.getData(), intent);
					this.getActivity().startActivityForResult(intent, 2);
				} else {
					Intent intent2 = buildImageIntent(data.getData());
					Logger.debug("图库 " + intent2.toString());
					this.startPageForResult(CorpBitmapPage.class, intent2, requestCropCode);
				}
			}
		}
		else if(requestCode == 2)
		{
			// Result of the system crop. setCropExtras asked for return-data, so the cropped
			// bitmap arrives as the "data" parcelable in the extras. resultCode is not checked
			// here; a missing intent or extras just ends the branch.
			if(data != null)
			{
				Bundle extras = data.getExtras();
				if(extras != null)
				{
					final Bitmap bm = (Bitmap) extras.getParcelable("data");
					final Bitmap rounded = AuthTaskRunner.toRoundBitmap(bm);
					this.showToastSafe("requestCode == 2");
					imgHeader.setImageBitmap(rounded);
					// Compression first tries PNG, which ignores the quality value. While the
					// output exceeds maxImageBytes, it retries as JPEG at 90, 80 and so on, down
					// to 0. For example, a 120000-byte PNG moves to JPEG at quality 90, then 80,
					// and stops at the first size of 51200 bytes or less.
					int quality = 100;
					final ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, quality, stream);
					int len = stream.size();
					Logger.debug("bitmap size normal:" + len);
					if(len > maxImageBytes) {
						while(len > maxImageBytes) {
							quality -= 10;
							if(quality < 0) {
								quality = 0;
							}
							stream.reset();
							bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
							len = stream.toByteArray().length;
							Logger.debug("bitmap size compress:" + len + "," + maxImageBytes);
						}
					}
					// The upload runs in the background with buildUpdateRequestJson as reqJson.
					// The compressed stream is passed under both the "header" and "headersrc"
					// keys.
					TaskRunner.execute(new Runnable() {
						@Override
						public void run() {
							String json = UserDetailPage.this.buildUpdateRequestJson();
							Logger.debug("json = " + json);
							Map headers = new HashMap();
							Map postParams = new HashMap();
							postParams.put("reqJson", json);
							postParams.put("phototype", "0");
							headers.put("header", stream);
							headers.put("headersrc", stream);
							try {
								PhotoUploader.upload(postParams, headers, UserDetailPage.this);
								// The rounded bitmap is posted once upload returns without
								// throwing; an exception is only logged.
								UserDetailPage.this.postMessage(10001, rounded);
							} catch (Exception e) {
								Logger.error("", e);
							}

						}
					});
				}
			}
		}
		else if(requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			File cameraFile = getHeadImageFile();
			Intent intent = this.buildImageIntent(Uri.parse("file://" + cameraFile.getAbsolutePath()));
			Logger.debug("照相机 " + intent.toString());
			this.startPageForResult(CorpBitmapPage.class, intent, requestCropCode);
		}
		else if(requestCode == requestCropCode && resultCode == Activity.RESULT_OK)
		{
			// CorpBitmapPage's result holds a Bundle under "data", whose "BITMAPPATH" entry
			// uploadAvatarFromBundle decodes.
			if(data != null) {
				Bundle bundle = data.getBundleExtra("data");
				uploadAvatarFromBundle(bundle);
			}
		} else if(requestCode == requestNickCode && resultCode == Activity.RESULT_OK && data != null) {
			this.postMessage(data.getIntExtra("KEY_TYPE", 0), (Object) data.getStringExtra("KEY_PARAMS"));
		}
	}

	/**
	 * CorpBitmapPage receives the image location only as a Uri extra named "URI".
	 */
	private Intent buildImageIntent(Uri uri) {
		Intent intent = new Intent();
		intent.putExtra("URI", uri);
		return intent;
	}

	/**
	 * Requests a square 180x180 crop returned inline ("return-data"). That inline bitmap is what
	 * request 2 reads from the extras.
	 */
	private void setCropExtras(Uri data, Intent intent) {
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
	}

	/**
	 * The directory is on external storage when available, otherwise under the app's files
	 * directory. The fixed name "ucenter_head" lets the camera launch and the later result
	 * handling agree on one file.
	 */
	private File getHeadImageFile() {
		File dir;
		if(ApkSignatureUtil.hasExternalStorage()) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter/image_cache");
			if(!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = new File(this.getApplicationContext().getFilesDir().getAbsolutePath() + "/usercenter/image_cache");
		}

		File file = new File(dir.getAbsolutePath(), "ucenter_head");
		return file;
	}

	private void showProvinceCityDialog() {
		String province;
		StringBuilder sb;
		// Province rows come as [name, id] pairs; the id is used to fetch cities.
		RegionDao db = new RegionDao(this.getActivity());
		final String[][] provinces = db.getProvinces();
		if(provinces != null) {
			String[] names = new String[provinces.length];

			// Long names are shortened for the list: more than 4 characters keeps the first 2, and
			// 内蒙古自治区 becomes 内蒙古 as a special case. The shortened value also replaces the entry in
			// provinces, so it is what gets saved.
			for(int i = 0; i < provinces.length; ++i) {
				if(provinces[i][0].equals("内蒙古自治区")) {
					provinces[i][0] = "内蒙古";
				} else {
					provinces[i][0] = provinces[i][0].length() > 4?provinces[i][0].substring(0, 2):provinces[i][0];
				}

				names[i] = provinces[i][0];
			}

			// The leading space matches the spacing used in the other dialog titles. The check
			// stops a second space being added on a reopen.
			if(selectedArea != null && !selectedArea.startsWith(" ")) {
				selectedArea = " " + selectedArea;
			}

			// The dialog and its inflated view are kept between openings. Later openings only
			// retitle it, while the adapters and listeners below are rebuilt each time.
			if(provinceDialog == null) {
				provinceCityView = inflate(R.layout.azuc_province_city);
				provinceDialog = new CustomDialog(this, selectedArea, provinceCityView, false);
			} else {
				provinceDialog.titleView.setText(selectedArea);
			}

			provinceDialog.setCanceledOnTouchOutside(false);
			Button confirmButton = (Button)provinceCityView.findViewWithTag("azplg_province_city_btn_ok");
			ViewStyles.applyBlueButton(confirmButton, this);
			ViewStyles.applyWhiteButtonText(confirmButton);
			View bgView1 = provinceCityView.findViewWithTag("azplg_province_city_listbg_1");
			View bgView2 = provinceCityView.findViewWithTag("azplg_province_city_listbg_2");
			bgView1.setBackgroundDrawable(this.getDrawable(R.drawable.bg_fuzzy));
			bgView2.setBackgroundDrawable(this.getDrawable(R.drawable.bg_fuzzyy));
			this.provinceListView = (ListView)provinceCityView.findViewWithTag("azplg_province_city_listView");
			this.cityListView = (ListView)provinceCityView.findViewWithTag("azplg_province_city_subListView");
			// The city list stays hidden until a province is picked.
			this.cityListView.setVisibility(View.INVISIBLE);
			this.provinceAdapter = new ProvinceListAdapter(this , names);
			this.provinceListView.setAdapter(this.provinceAdapter);
			sb = new StringBuilder();
			// sb starts as the current area in "province|city" form. Confirming without touching
			// the lists therefore resends the shown value.
			province = this.tvArea.getText().toString().replace(" ", "|");
			sb.append(province);
			this.provinceListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
					// A province click restarts sb with the province name. Its length is kept so a
					// later city click can cut back to it.
					sb.setLength(0);
					UserDetailPage.this.provinceAdapter.setSelectedIndex(arg2);
					provinceAdapter.notifyDataSetInvalidated();
					sb.append(provinces[arg2][0]);
					// The province id from column 1 selects that province's cities. Confirm stays
					// disabled until a city or zone is picked.
					int province_id = Integer.parseInt(provinces[arg2][1]);
					int provinceNameLength = provinces[arg2][0].length();
					cityListView.setVisibility(View.VISIBLE);
					final String[][] citys = db.getCities(province_id);
					confirmButton.setClickable(false);
					// With more than one city, the cities are listed. With one city, that city's
					// zones are listed instead, looked up by the city's id. With neither, the
					// province alone can be confirmed.
					if(citys != null && citys.length > 1) {
						cityAdapter = new CityListAdapter(UserDetailPage.this , citys, arg2);
						cityListView.setAdapter(cityAdapter);
						cityListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
								cityAdapter.setSelectedIndex(arg2);
								cityAdapter.notifyDataSetInvalidated();
								// Trims sb back to the province name before appending, so picking
								// several cities in turn leaves only the last one, for example
								// "P|C2" and not "P|C1|C2".
								sb.setLength(provinceNameLength);
								sb.append("|");
								sb.append(citys[arg2][0]);
								confirmButton.setClickable(true);
							}
						});
					} else if(citys != null && citys[0] != null && citys[0].length > 0) {
						final String[] zones = db.getZones(Integer.parseInt(citys[0][1]));
						if(zones != null && zones.length > 0) {
							cityAdapter = new CityListAdapter(UserDetailPage.this , zones , arg2);
							cityListView.setAdapter(cityAdapter);
							cityListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
									cityAdapter.setSelectedIndex(arg2);
									cityAdapter.notifyDataSetInvalidated();
									sb.setLength(provinceNameLength);
									sb.append("|");
									sb.append(zones[arg2]);
									confirmButton.setClickable(true);
								}
							});
						} else {
							// No sub-entries: confirm is enabled with just the province in sb, and
							// the empty list is hidden again.
							confirmButton.setClickable(true);
							tvArea.getLayoutParams().width = 40;
							cityListView.setVisibility(View.INVISIBLE);
						}
					}

				}
			});
			confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View arg0) {
					// Sends the area as update type 2. Message 2 then shows it with spaces and
					// stores it in selectedArea with dashes.
					if(!android.text.TextUtils.isEmpty(sb.toString())) {
						updateProfile(2, sb.toString());
						provinceDialog.dismiss();
					}

				}
			});
			provinceDialog.show();
		}
	}

	private void showBirthdayDialog()
	{
		final int updateType = 3;
		// Only verified accounts may set a birthday, per canEditBirthday. The warning toast
		// follows because a saved birthday locks editing.
		if(!canEditBirthday){
			showToastSafe("生日与星座不可修改，如需修改请联系客服");
			return;
		}
		showToastSafe("生日添加后不可修改，请认真填写");
		// Default picker date when the birthday text is empty or has fewer than three
		// dash-separated parts. The dialog title uses 1970-01-01 in that case.
		int y = 2014;
		int m = 1;
		int d = 1;
		String tvBirth=tvBirthday.getText().toString();
		String title = " 1970-01-01";
		if(!StringUtils.isEmpty((CharSequence)tvBirth)) title = " " + tvBirth;
		if (birthdayDialog == null)
		{
			View v = inflate(R.layout.azuc_birthday_dialog);
			birthdayDialog = new CustomDialog(this, title, v, false);
			birthdayDialog.setCanceledOnTouchOutside(false);
			final Button ok=(Button) v.findViewWithTag("azplg_birth_btn_ok");
			ViewStyles.applyWhiteButtonText(ok);
			ViewStyles.applyBlueButton(ok, this);
			final DatePicker datePicker= (DatePicker) v.findViewWithTag("azplg_birth_datepicker_dp");
			
			PickerLayoutHelper.adjustLayout(datePicker,this);
			// The shown birthday is parsed only when the dialog is first built. Reopening reuses
			// the picker with whatever date it last held.
			CharSequence charSequence = tvBirthday.getText();
			if ((charSequence != null) && !(charSequence.equals("")))
			{
				String[] split = charSequence.toString().split("-");
				if ((split != null) && (split.length >= 3))
				{
					y = Integer.parseInt(split[0]);
					m = Integer.parseInt(split[1]);
					d = Integer.parseInt(split[2]);
				}
			}
			try
			{
				//场景一，需要修改的时候，日期面板已经生成，直接从文本框中获得原日期，显示日期
				//场景二，需要填写时候，无内容，直接显示默认日期
				datePicker.init(y, m-1, d, null);
			}
			catch (Exception e)
			{
				Logger.warn("");
			}
			ok.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					String month= "";
					// DatePicker months are 0-based, so getMonth() below 9 means months 1–9 and
					// gets a leading zero. Days below 10 are padded the same way. For example,
					// March 5 gives "03" and "05".
					if (datePicker.getMonth()<9)
					{
						 month+=0+""+(datePicker.getMonth()+1);
					}else {
						month+=""+(datePicker.getMonth()+1);
					}
					String day="";
					if (datePicker.getDayOfMonth()<10)
					{
						day+=0+""+datePicker.getDayOfMonth();
					}else {
						day+=""+datePicker.getDayOfMonth();
					}
					String star=getConstellation(month, day);
					// Sends birthday and sign together as "yyyy-MM-dd|sign", for example
					// "2014-03-05|双鱼座". Message 3 splits the value on "|".
					String 	cache=datePicker.getYear()+"-"+month+"-"+day+"|"+star;
					updateProfile(updateType, cache);
					birthdayDialog.dismiss();
				}

			});
			
		}
		birthdayDialog.show();
	}
	
	/**
	 * Picks a sign from numeric month and day strings. Non-numeric input returns an empty string.
	 */
	private static String getConstellation(String month,String day){  
	    String shuxiang = "";  
	    Pattern p = Pattern.compile("[0-9]*");
	    if(p.matcher(month).matches()&&p.matcher(day).matches()){
		    String[] xingzuoName = { "魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座",  
		            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };  
		    // day of each month on which the next sign begins
		    int[] arr = { 22, 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };  
		    int start = 0;  
		    int month1=Integer.parseInt(month);
		    int day1=Integer.parseInt(day);
		    // If the day is before the month's boundary day, the previous sign is used, otherwise
		    // this month's. For example, "03","05": arr[3] is 21 and 5 < 21, so index 2 gives 双鱼座.
		    // For "03","25", index 3 gives 牡羊座.
		    if (day1 < arr[month1])  
		        start = month1 - 1;  
		    else  
		        start = month1;  
	
		    if (start >= 0)  
		        shuxiang = xingzuoName[start];  
		    else  
		        shuxiang = xingzuoName[0];  
	    }
	    return shuxiang;  
	} 
	
	private void showSexDialog()
	{
		// The two buttons update the text at once, before the server answers, and send "1" or "2"
		// as update type 1.
		if (sexDialog == null)
		{
			View view = inflate(R.layout.azuc_dialog_sex);
			sexDialog = new CustomDialog(this, " 选择性别", view, false);
			sexDialog.setCanceledOnTouchOutside(false);
			Button btn_man = (Button) view.findViewWithTag("azplg_sex_btn_man");
			Button btn_woman = (Button) view.findViewWithTag("azplg_sex_btn_woman");
			ViewStyles.applyGreenButton(btn_man, this);
			ViewStyles.applyBlueButton(btn_woman, this);
			final int updateType = 1;
			
			btn_man.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tvSex.setText("男");
					updateProfile(updateType, "1");
					sexDialog.cancel();
					closeInput();
				}
			});
			btn_woman.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tvSex.setText("女");
					updateProfile(updateType, "2");
					sexDialog.cancel();
					closeInput();
				}
			});
		}
		sexDialog.show();
	}

	private void uploadAvatarFromBundle(Bundle bundle) {
		// A null bundle does nothing. Otherwise the file at BITMAPPATH is decoded, rounded for
		// display, and compressed by the same PNG-then-JPEG loop as the request-2 branch.
		if(bundle != null) {
			String path = bundle.getString("BITMAPPATH");
			Bitmap bm = BitmapFactory.decodeFile(path);
			final Bitmap rounded = AuthTaskRunner.toRoundBitmap(bm);
			int quality = 100;
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, quality, stream);
			int len = stream.size();
			Logger.debug("bitmap size normal:" + len);
			if(len > maxImageBytes) {
				while(len > maxImageBytes) {
					quality -= 10;
					if(quality < 0) {
						quality = 0;
					}
					stream.reset();
					bm.compress(Bitmap.CompressFormat.JPEG, quality, stream);
					len = stream.toByteArray().length;
					Logger.debug("bitmap size compress:" + len + "," + maxImageBytes);
				}
			}
			// Unlike the request-2 path, this upload uses buildUploadJson and sends only the
			// "header" stream key plus a "name" field.
			TaskRunner.execute(new Runnable() {
				public void run() {
					String json = UserDetailPage.this.buildUploadJson();
					Logger.debug("json = " + json);
					Map headers = new HashMap();
					Map postParams = new HashMap();
					postParams.put("reqJson", json);
					postParams.put("phototype", "0");
					postParams.put("name", "header");
					headers.put("header", stream);
					try {
						// The callback is registered before upload is called. It shows the new
						// avatar only on result 200 and toasts success or failure either way.
						PhotoUploader.setCallback(new PhotoUploader.UploadCallback() {
							public void onResult(int result, String msg) {
								if(result == 200) {
									UserDetailPage.this.postMessage(10001, rounded);
									UserDetailPage.this.showToastSafe("头像上传成功");
								} else {
									UserDetailPage.this.showToastSafe("头像上传失败");
								}

								// The close button is made visible after either outcome.
								closeButton.setVisibility(View.VISIBLE);
							}
						});
						PhotoUploader.upload(postParams, headers, UserDetailPage.this);
					} catch (Exception e) {
						Logger.error("", e);
					}

				}
			});
		}

	}

	/**
	 * Upload request: service "022" with the shared header and device blocks. data joins the user
	 * JSON and the app secret (getCipherKey) through encryptIfNotEmpty.
	 */
	public String buildUploadJson() {
		// Any exception while filling the JSON is logged, and the partly filled object is still
		// returned as text.
		JSONObject reqJson = new JSONObject();

		try {
			reqJson.put("serviceId", "022");
			reqJson.put("serviceType", 1);
			reqJson.put("header", BaseRequest.buildHeader(this.getMainActivityProxy()));
			reqJson.put("device", BaseRequest.buildDeviceInfo(this.getMainActivityProxy()));
			String data = SystemInfo.encryptIfNotEmpty(this.buildUserDataJson().toString(), this.getCipherKey());
			reqJson.put("data", data);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return reqJson.toString();
	}

	/**
	 * User fields come from the cached account: getUid as cSid, getDisplayName as cPid and
	 * getAccount as cLoginName, plus the CPS code as cAppchannel. Exceptions are swallowed, so a
	 * partial object can be returned.
	 */
	private JSONObject buildUserDataJson() {
		JSONObject reqJson = new JSONObject();

		try {
			reqJson.put("cSid", SdkPreferences.getInstance(this.getActivity()).getUserInfo().getUid());
			reqJson.put("cAppchannel", SystemInfo.getCpsCode(this.getActivity()));
			reqJson.put("cPid", SdkPreferences.getInstance(this.getActivity()).getUserInfo().getDisplayName());
			reqJson.put("cLoginName", SdkPreferences.getInstance(this.getActivity()).getUserInfo().getAccount());
			new JSONObject();
			Logger.info("reqData:  " + reqJson);
		} catch (Exception e) {
		}
		return reqJson;
	}

	/**
	 * Used by the sex, area and birthday dialogs and by updateInfoAsync. The request runs on a
	 * background task, and only on 200 is a message posted with what = type and obj = val, so
	 * onHandleMessage applies the value.
	 */
	private void updateProfile(final int type, final String val)
	{
		TaskRunner.execute(new Runnable()
		{
			public void run()
			{
				UpdateUserInfoRequest req = new UpdateUserInfoRequest(UserDetailPage.this.getMainActivityProxy(), type, val);
				int code = req.execute();
				if (code == 200)
				{
					UserDetailPage.this.showToastSafe(req.getMessage(), 0);
					UserDetailPage.this.postMessage(type, (Object) val);
				}
				else if (TextUtils.isEmpty(req.getMessage()))
				{
					UserDetailPage.this.showToastSafe("个人资料修改失败", 0);
				}
				else
				{
					if(code != -1) {
						UserDetailPage.this.showToastSafe(req.getMessage(), 0);
					}
				}

			}
		});
	}

	@Override
	public void onHandleMessage(Message msg)
	{
		// The what values follow the update types (0 nickname, 1 sex, 2 area, 3 birthday|sign, 5
		// the second text field). 10000 carries a fetched account and 10001 an avatar bitmap.
		switch (msg.what)
		{
			case 0:
				if(msg.obj != null)
				{
					String nick = (String) msg.obj;
					tvNick.setText(nick);
				}
				break;
			// Payload "1" or "2" from the sex dialog. Any other string leaves the text as it is.
			case 1:
				if(msg.obj != null)
				{
					String strSex = (String) msg.obj;
					
					if (!TextUtils.isEmpty(strSex))
					{
						if ("1".equals(strSex))
						{
							tvSex.setText("男");
						}
						else if ("2".equals(strSex))
						{
							tvSex.setText("女");
						}
					}
				}
				break;
			case 2:
				if(msg.obj != null)
				{
					String area = (String) msg.obj;
					tvArea.setText(area.toString().replace("|", " "));
					// Keeps the dash form for the area dialog title. For example "A|B" shows as "A
					// B" and is stored as "A-B".
					selectedArea =  area.toString().replace("|", "-");
				}
				break;
			case 3:
				if(msg.obj != null)
				{
					// Payload is "date|sign". Both parts are shown, the rows are greyed, and
					// canEditBirthday becomes false, so the birthday dialog refuses any further
					// edits.
					String[] star = ((String) msg.obj).split("\\|");
					if(star != null && star.length >= 2)
					{
						llBirthday.setBackgroundDrawable(null);
						llStar.setBackgroundDrawable(null);
						tvBirthday.setText(star[0]);
						tvStar.setText(star[1]);
						tvStar.setTextColor(0x66888888);
						tvBirthday.setTextColor(0x66888888);
						this.canEditBirthday = false;
					}
				}
				break;
			case 5:
				if(msg.obj != null)
				{
					String qq = (String) msg.obj;
					tvQq.setText(qq);
				}
				break;
			// Redraws every field from the fetched account with the same rules as loadUserInfo:
			// verification gates the birthday rows, a number of 11 or more characters is masked,
			// and the sign is derived from the date when none is stored.
			case 10000:
				if(msg.obj != null)
				{
					UserAccount pi = (UserAccount) msg.obj;
					String strSex="";
					if (pi.getVersionCode() == 1)
					{
						strSex = "男";
					}
					else if (pi.getVersionCode() == 2)
					{
						strSex = "女";
					}
					this.canEditBirthday=pi.isVerified();
					if(!pi.isVerified()){
						llBirthday.setBackgroundDrawable(null);
						llStar.setBackgroundDrawable(null);
						tvStar.setTextColor(0x66888888);
						tvBirthday.setTextColor(0x66888888);
					}else{
						llBirthday.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
						llStar.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
						((ImageView)rootView.findViewWithTag("azplg_detail_iv_birthday")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
						((ImageView)rootView.findViewWithTag("azplg_detail_iv_star_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
					}
					if (!StringUtils.isEmpty(pi.getChannel()) && pi.getChannel().length() >=11)
					{
						llTel.setBackgroundDrawable(null);
						StringBuffer s = new StringBuffer();
						s.append(pi.getChannel().substring(0, 3)).append("*****").append(pi.getChannel().substring(8));
						tvTel.setText(s.toString());
						tvTel.setTextColor(0x66888888);
					}else{
						llTel.setBackgroundDrawable(this.getDrawable(R.drawable.bg_grid_item));
						((ImageView)rootView.findViewWithTag("azplg_detail_iv_tel_ar")).setImageDrawable(this.getDrawable(R.drawable.anzhi_arrow_right));
						
					}
					// The stored account with the fetched fields (UserInfoRequest filled them in)
					// is saved to SdkPreferences.
					SdkPreferences sp = SdkPreferences.getInstance(this.getApplicationContext());
					sp.saveUserInfo(pi);
					// selectedArea is refreshed here too, so the area dialog title follows the
					// server value.
					this.selectedArea = pi.getSessionKey().replace("|", "-");
					tvSex.setText(strSex);
					tvArea.setText(pi.getSessionKey().replace("|", " "));
					tvBirthday.setText(pi.getDeviceId());
					tvStar.setText(pi.getSecret());
					tvQq.setText(pi.getNonce());
					tvNick.setText(pi.getPassword());
					if(StringUtils.isEmpty((CharSequence)pi.getSecret()) && !StringUtils.isEmpty((CharSequence)pi.getDeviceId()))
					{
						String dates[] = pi.getDeviceId().split("-");
						if(dates != null && dates.length >= 3)
						{
							String star = getConstellation(dates[1], dates[2]);
							tvStar.setText(star);
						}
					}
				}
				break;
			// Shows the avatar rounded and stores the unrounded bitmap on the proxy, where
			// loadUserInfo picks it up on the next resume.
			case 10001:
				imgHeader.setImageBitmap(AuthTaskRunner.toRoundBitmap((Bitmap)msg.obj));
				this.getMainActivityProxy().setBitmap((Bitmap)msg.obj);
				break;
			default:
				break;
		}

	}

	@Override
	public String getPageTitle()
	{
		return "个人资料";
	}

	@Override
	public void onPageNewIntent(Intent intent) {
	}
	/**
	 * Request body for the request-2 upload. The head holds the app key, version "1.0", an empty
	 * sign and a timestamp. The body holds the user's getUid as sessiontoken with the same
	 * timestamp, plus an empty ext object.
	 */
	private String buildUpdateRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject head = new JSONObject();
			head.put("appkey", this.getAppKey());
			head.put("version", "1.0");
			head.put("sign", "");
			String date = getTimestampString();
			head.put("time", date);
			jsonObject.put("head", head);
			JSONObject body = new JSONObject();
			JSONObject msg = new JSONObject();
			msg.put("sessiontoken", SdkPreferences.getInstance(this.getApplicationContext()).getUserInfo().getUid());
			msg.put("time", date);
			body.put("msg", msg);
			JSONObject ext = new JSONObject();
			body.put("ext", ext);
			jsonObject.put("body", body);
		} catch (Exception e) {
			Logger.error("", e);
		}

		return jsonObject.toString();
	}
	/**
	 * Formats the current local time with the pattern below, using a new formatter on each call.
	 */
	private String getTimestampString() {
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmsss");
		Date nowDate = new Date(System.currentTimeMillis());
		String date = d.format(nowDate);
		return date;
	}
	/**
	 * Copies the bundled city_db raw resource into a file in the app's data directory, but only
	 * when that file does not exist yet.
	 */
	public void copyCityDatabase() {
		// The app's data directory, giving "<dataDir>/anChina_Province_city_zone".
		String path = this.getActivity().getApplicationInfo().dataDir + "/anChina_Province_city_zone";
		File f = new File(path);
		if(f != null && !f.exists()) {
			InputStream input = null;
			FileOutputStream fos = null;
			try {
				input = getRaw(R.raw.city_db);
				fos = new FileOutputStream(f);
				// Copies in 32-byte chunks until read returns -1.
				byte[] buf = new byte[32];

				int length;
				while((length = input.read(buf)) != -1) {
					fos.write(buf, 0, length);
				}

				fos.close();
				fos = null;
			} catch (Exception e) {
				Logger.logException(e);
				// A failed copy deletes the partial file, so the next resume sees it missing and
				// copies it again.
				f.delete();
			} finally {
				try {
					if(input != null) input.close();
				} catch (Exception e) {
				}
				try {
					if(fos != null) fos.close();
				} catch (Exception e) {
				}
			}
		}

	}
}
