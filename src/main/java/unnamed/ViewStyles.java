/*
 * Applies fixed text sizes, colors and backgrounds to Android text views and buttons, and loads
 * remote images into image views. Every styling method does nothing when given a null view, page
 * or proxy. Sizes are set in dip units and colors as opaque ARGB values. The button variants share
 * two private white-text helpers and differ in the background drawable they fetch from the page.
 * The image loaders use ImageLoader and post each result back through the page before touching the
 * view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;
import com.priravan.usercenter.sdk.activity.ActionBarPage;
import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public class ViewStyles {

	/**
	 * 说明字符样式
	 */
	public static void applyCaptionStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tv.setTextColor(0xff494949);
		}
	}

	/**
	 * 标题字符样式
	 */
	public static void applyTitleStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tv.setTextColor(0xff474747);
		}
	}

	/**
	 * 说明文字样式
	 */
	public static void applyWhiteCaptionStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tv.setTextColor(0xffffffff);
		}
	}

	/**
	 * 详细说明字符样式
	 */
	public static void applyBodyStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setTextColor(0xffb9b9b9);
		}
	}

	/**
	 * 白色标题字样式
	 */
	public static void applyWhiteTitleStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setTextColor(0xffffffff);
		}
	}

	/**
	 * 白色按钮文字样式
	 */
	public static void applyWhiteButtonText(Button button) {
		if (button != null) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			button.setTextColor(0xffffffff);
		}
	}

	/**
	 * 红色按钮样式
	 */
	public static void applyRedButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			// Text is styled before the background is set; the red, blue, grey and green variants
			// differ only in the drawable fetched from the page.
			applyWhiteLargeText(button);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_red));
		}
	}

	/**
	 * 蓝色按钮样式
	 */
	public static void applyBlueButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			applyWhiteLargeText(button);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_blue));
		}
	}

	/**
	 * 灰色按钮样式
	 */
	public static void applyGreyButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			applyWhiteLargeText(button);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_grey));
		}
	}

	/**
	 * 小蓝色按钮样式
	 */
	public static void applyBlueSmallButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			// The small variant uses 14 dip text instead of 15 but the same blue background as
			// applyBlueButton.
			applyWhiteSmallText(button);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_blue));
		}
	}

	/**
	 * 蓝色预订按钮样式
	 */
	public static void applyReserveButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			// Text color comes from a color state list, so it can change with the button's state
			// instead of staying a single fixed color.
			button.setTextColor(page
					.getColorStateList(R.drawable.status_btn_blue));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_reserve));
		}
	}

	/**
	 * 绿色按钮样式
	 */
	public static void applyGreenButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			applyWhiteLargeText(button);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_green));
		}
	}

	/**
	 * 橙色预订按钮样式
	 */
	public static void applyOrangeReserveButton(Button button, PluginPage page) {
		if (button != null && page != null) {
			button.setTextColor(page
					.getColorStateList(R.drawable.status_btn_orange));
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			button.setBackgroundDrawable(page
					.getDrawable(R.drawable.bg_btn_org_reserve));
		}
	}

	private static void applyWhiteLargeText(Button button) {
		if (button != null) {
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
	}

	private static void applyWhiteSmallText(Button button) {
		if (button != null) {
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	/**
	 * 蓝色按钮样式
	 */
	public static void applyProxyBlueButton(Button button, MainActivityProxy proxy) {
		// Same styling as applyBlueButton, but the drawable is resolved through the activity proxy
		// for callers without a PluginPage.
		if (button != null && proxy != null) {
			applyWhiteLargeText(button);
			button.setBackgroundDrawable(proxy
					.getDrawable(R.drawable.bg_btn_blue));
		}
	}

	public static void setAdaptiveText(TextView tv, String text) {
		// When the text is empty or the view is null, the view keeps its current text and size.
		if (StringUtils.isEmpty(text) || tv == null)
			return;
		tv.setText(text);
		// Shorter labels get bigger type: "abcdef" (6 chars) gets 24 dip, "abcdefgh" (8) gets 17,
		// and 9 or more characters get 15.
		if (text.length() <= 6)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		else if (text.length() <= 8)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		else
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

	}

	/**
	 * 提示文字样式
	 */
	public static void applyHintStyle(TextView tv) {
		if (tv != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setTextColor(0xff8c8c8c);
		}
	}

	public static void loadImage(final ActionBarPage page, final String url, final ImageView imageView) {
		ImageLoader iL = ImageLoader.getInstance(page.getApplicationContext());
		// Both callbacks only capture the drawable and post the view update through page.post, so
		// the image view is changed from the page's queue rather than from inside the loader
		// callback.
		iL.load(url, new ImageLoadListener() {
			@Override
			public void onImageLoaded(final Drawable d, String url) {
				// The drawable is passed through without a check, and setting a null drawable
				// clears the image view.
				page.post(new Runnable() {
					public void run() {
						imageView.setImageDrawable(d);
					}
				});
			}

			@Override
			public void onImageDisplayed(final Drawable d, String url) {
				page.post(new Runnable() {
					public void run() {
						imageView.setImageDrawable(d);
					}
				});
			}

		});
	}

	public static void loadRoundImage(final ActionBarPage page, final String url, final ImageView imageView) {
		ImageLoader iL = ImageLoader.getInstance(page.getApplicationContext());
		iL.load(url, new ImageLoadListener() {
			@Override
			public void onImageLoaded(final Drawable d, String url) {
				page.post(new Runnable() {
					public void run() {
						// A missing drawable leaves the current image in place; otherwise the
						// drawable is cast to BitmapDrawable so its bitmap can be rounded by
						// AuthTaskRunner.toRoundBitmap.
						if (d == null)
							return;
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						imageView.setImageBitmap(AuthTaskRunner.toRoundBitmap(bitmap));
					}
				});
			}

			@Override
			public void onImageDisplayed(final Drawable d, final String url2) {
				page.post(new Runnable() {
					public void run() {
						// 只显示当前请求地址对应的图片
						if (url2.equals(url)) {
							// The comparison calls equals on the address the loader reports, so
							// that value must be non-null; the requested url is the one captured
							// from the enclosing call.
							Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
							imageView.setImageBitmap(AuthTaskRunner.toRoundBitmap(bitmap));
						}
					}
				});
			}

		});

	}
}
