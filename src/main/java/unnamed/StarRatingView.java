/*
 * Shows a rating as a horizontal row of five star images, each set to an off, half or on drawable
 * taken from the plugin page. The constructor builds the row once, and setProgress then maps a 0
 * to 10 value onto the stars, so each unit is half a star. Even values light progress/2 full
 * stars. Odd values light progress/2 full stars followed by one half star. The remaining stars are
 * off.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.plugin.framework.PluginPage;
import com.priravan.usercenter.plugin.R;

public class StarRatingView extends LinearLayout {
	private Activity activity;
	private ImageView[] stars;
	/**
	 * Supplies the star drawables in setProgress through getDrawable.
	 */
	private PluginPage page;
	public StarRatingView(PluginPage page) {
		super(page.getActivity());
		activity = page.getActivity();
		this.page = page;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// There are exactly five slots, and the per-case code in setProgress indexes 0 to 4
		// directly, so changing the count means rewriting every case.
		stars = new ImageView[5];
		stars[0] = new ImageView(activity);
		stars[1] = new ImageView(activity);
		stars[2] = new ImageView(activity);
		stars[3] = new ImageView(activity);
		stars[4] = new ImageView(activity);
		// The same LayoutParams object is passed for all five stars; its right margin is
		// SystemInfo.dipToPx(context, 2.0F) and its other margins are 0.
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, SystemInfo.dipToPx(getContext(), 2.0F), 0);
		addView(stars[0], lp);
		addView(stars[1], lp);
		addView(stars[2], lp);
		addView(stars[3], lp);
		addView(stars[4], lp);
	}

	// Progress is on a 0..10 scale; each step is half a star.
	public void setProgress(int progress) {
		// Any value outside 0 to 10 matches no case, so the stars keep whatever images they last
		// had.
		switch (progress) {
		case 0:
			// Only the all-off and all-on cases guard against a missing array and skip null slots;
			// the other cases index stars directly.
			if (stars == null || stars.length == 0) {
				return;
			}
			for (ImageView iv : stars) {
				if (iv == null) continue;
				iv.setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			}
			break;
		case 1:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_half_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));	
			break;
		case 2:
			// An even value has no half star, so 2 is exactly one whole star.
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		case 3:
			// Every partial case sets all five images, so a lower value after a higher one turns
			// off the stars it no longer reaches.
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_half_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		case 4:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		case 5:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_half_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));	
			break;
		case 6:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		// Example: 7 gives stars 0 to 2 on (six half-steps), star 3 half (the seventh) and star 4
		// off.
		case 7:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_half_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		case 8:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_off_little));
			break;
		// 9 is the last half-step: four stars on and the fifth half.
		case 9:
			stars[0].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[1].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[2].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[3].setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			stars[4].setImageDrawable(page.getDrawable(R.drawable.ic_star_half_little));
			break;
		// At full scale, ten half-steps fill all five stars, mirroring case 0.
		case 10:
			if (stars == null || stars.length == 0) {
				return;
			}
			for (ImageView iv : stars) {
				if (iv == null) continue;
				iv.setImageDrawable(page.getDrawable(R.drawable.ic_star_on_little));
			}
			break;
		}
	}
}
