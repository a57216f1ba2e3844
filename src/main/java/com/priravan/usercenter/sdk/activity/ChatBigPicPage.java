/*
 * Shows one picture full screen on a black background, chosen from three intent extras: a local
 * file path, a small image URL and a large image URL. onPageCreate inflates the layout, starts the
 * matching load and sets the view as page content, and createContentView only hands back that same
 * view. Every load ends by putting a bitmap or drawable into the one shared ImageView, and the
 * local-file branch also keeps its decoded bitmap in bigBitmap.
 */
package com.priravan.usercenter.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.priravan.usercenter.plugin.R;

import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.StringUtils;
import unnamed.SystemInfo;
import unnamed.TaskRunner;

/**
 * Full-screen picture viewer. Tapping the image closes the page.
 */
public class ChatBigPicPage extends ActionBarPage{
	
	private View contentView;
	/**
	 * Written on the worker thread in the local-file branch and read by the runnable it posts; the
	 * URL branch never sets it, so it stays null there.
	 */
	private Bitmap bigBitmap;

	/**
	 * Static accessors read or replace bigBitmap on a given page; setting it does not change what
	 * the ImageView shows.
	 */
	public static Bitmap getBitmap(ChatBigPicPage page) { return page.bigBitmap; }
	public static void setBitmap(ChatBigPicPage page, Bitmap bitmap) { page.bigBitmap = bitmap; }
	@Override
	public void onPageCreate(Intent data) {
		final String stringExtra = data.getStringExtra("SMALLDRAWABLEURL");
		final String bigUrl = data.getStringExtra("BIGDRAWABLEURL");
		final String picPath = data.getStringExtra("SENDPICPATH");
		contentView = inflate(R.layout.chat_big_pic_layout);
		// The image view is looked up by its tag in the inflated layout, not by an id.
		final ImageView imageView = (ImageView)contentView.findViewWithTag("azplg_chat_big_pic_layout_iv_chat_big_pic");
	    
		imageView.setBackgroundColor(Color.BLACK);
		// The whole image area acts as the close control.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
	    
		// A local file path takes priority over the URLs. The file is decoded on a worker thread,
		// and the result is posted back so the ImageView is only touched on the UI thread.
		if(!StringUtils.isEmpty(picPath)){
			// The dialog is dismissed only inside the posted runnable, after the bitmap has been
			// set.
			showLoadingDialog(true);
			TaskRunner.execute(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the UI thread; the result is both stored in bigBitmap and shown.
					bigBitmap = SystemInfo.loadScaledBitmap(getActivity(), picPath);
					
					post(new Runnable() {
						
						@Override
						public void run() {
							imageView.setImageBitmap(bigBitmap);
							dismissLoadingDialog();
						}
					});
					
					
				}
			});
			
		}else{
			// Without a local path, the small image is loaded first as a placeholder. The large
			// image is requested only after that load reports back.
			ImageLoader.getInstance(getActivity()).load(stringExtra, new ImageLoadListener() {
				
				@Override
				public void onImageDisplayed(final Drawable drawable, String url) {
					// Only the callback for the small URL shows its drawable and starts the large
					// request; callbacks for any other URL do nothing.
					if(stringExtra.equals(url)){
						post(new Runnable() {
							
							@Override
							public void run() {
								imageView.setImageDrawable(drawable);
							}
						});
						// The large request starts from inside the small image's callback, so it
						// never begins before the small image has been reported.
						ImageLoader.getInstance(getActivity()).load(bigUrl, new ImageLoadListener() {
							
							@Override
							public void onImageDisplayed(final Drawable drawable, String url) {
								// Both a non-null bigUrl and a matching url are needed before the
								// large drawable replaces the placeholder.
								if(bigUrl != null && bigUrl.equals(url)){
									post(new Runnable() {
										
										@Override
										public void run() {
											imageView.setImageDrawable(drawable);
										}
									});
								}
							}
							
							@Override
							public void onImageLoaded(final Drawable drawable, String url) {
								if(bigUrl != null && bigUrl.equals(url)){
									post(new Runnable() {
										
										@Override
										public void run() {
											imageView.setImageDrawable(drawable);
										}
									});
								}
								
							}
						});
					}
				}
				@Override
				public void onImageLoaded(final Drawable drawable, String url) {
					// Unlike the displayed callback, this one sets the drawable directly, and it
					// requests the large image even when url does not match the small URL.
					if(stringExtra.equals(url)){
						imageView.setImageDrawable(drawable);
					}
					ImageLoader.getInstance(getActivity()).load(bigUrl, new ImageLoadListener() {
						
						@Override
						public void onImageDisplayed(final Drawable drawable, String url) {
							if(stringExtra != null && bigUrl.equals(url)){
								post(new Runnable() {
									
									@Override
									public void run() {
										imageView.setImageDrawable(drawable);
									}
								});
							}
						}
						
						@Override
						public void onImageLoaded(final Drawable drawable, String url) {
							if(stringExtra != null && bigUrl.equals(url)){
								post(new Runnable() {
									
									@Override
									public void run() {
										imageView.setImageDrawable(drawable);
									}
								});
							}
							
						}
					});
				}
			}, true);
		}
		
		// The view is built here rather than in createContentView, which only returns this
		// instance.
		setPageContentView(contentView);
	}

	/**
	 * contentView is assigned in onPageCreate, so this returns null if called before it.
	 */
	@Override
	public View createContentView() {
		return contentView;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public void onPageNewIntent(Intent intent) {
		 
	}

}
