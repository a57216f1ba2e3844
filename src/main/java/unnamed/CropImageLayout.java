/*
 * Stacks a CropImageView and a CropOverlayView, both full size, inside a RelativeLayout. It passes
 * the same horizontal padding to both, so they use one inset value. Loading a bitmap and producing
 * the cropped result are both handed to the image view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CropImageLayout extends RelativeLayout {



	private CropImageView imageView;
	private CropOverlayView overlayView;

	private int horizontalPadding = 20;

	public CropImageLayout(Context context) {
		super(context);

		imageView = new CropImageView(context);
		overlayView = new CropOverlayView(context);

		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		addView(imageView, lp);
		// Added after the image, so the overlay is drawn above it.
		addView(overlayView, lp);

		imageView.setHorizontalPadding(horizontalPadding);
		overlayView.setHorizontalPadding(horizontalPadding);
	}



	/**
	 * Updates both children so they keep the same padding value.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		imageView.setHorizontalPadding(horizontalPadding);
		overlayView.setHorizontalPadding(horizontalPadding);
	}



	public void setBitmap(final Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}



	/**
	 * The requested output size is passed straight to the image view.
	 */
	public Bitmap getCroppedBitmap(int width,int height) {
		return imageView.getCroppedBitmap(width,height);
	}


}
